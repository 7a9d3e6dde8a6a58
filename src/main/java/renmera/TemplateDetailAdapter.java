/*
 * Drives a list that mixes native ads with template resources. getItemViewType maps NativeAdBean
 * items to type 1 and every other item to 0. onCreateItemHolder inflates the matching layout,
 * forces its width to itemWidth and builds the holder. bindItem binds only when both the holder
 * class and the item class match that pairing. The ratio values and the favourite callback go to
 * template holders, while the delete listener goes to ad holders.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemplateDetailAdapter extends BaseRecyclerAdapter<Object> {
    public static final Companion Companion = new Companion(null);
    private final int ratioWidth;
    private final int ratioHeight;
    private final int itemWidth;
    private final ProgressListener deleteListener;
    private final Function1<Integer, Unit> favouriteClickListener;

    public TemplateDetailAdapter(int ratioWidth, int ratioHeight, int itemWidth, ProgressListener deleteListener, Function1<? super Integer, Unit> mOnFavouriteClick) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.itemWidth = itemWidth;
        this.deleteListener = deleteListener;
        // The unchecked cast narrows the wildcard parameter so it can be stored in this field. The
        // field is only passed on to new template holders.
        this.favouriteClickListener = (Function1<Integer, Unit>) mOnFavouriteClick;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        // A null item binds nothing, so the holder keeps whatever it showed before.
        Object item = getItem(position);
        if (item == null) {
            return;
        }
        // A holder that does not fit the item's class is left unbound instead of failing a cast.
        if (viewHolder instanceof NativeAdViewHolder) {
            if (item instanceof NativeAdBean) {
                NativeAdBean adBean = (NativeAdBean) item;
                ((NativeAdViewHolder) viewHolder).bindAd(adBean.getNativeAd(), adBean.getIndex(), position);
            }
        }
        if (viewHolder instanceof TemplateDetailViewHolder) {
            if (item instanceof ResourceItem) {
                ((TemplateDetailViewHolder) viewHolder).bind((ResourceItem) item, position);
            }
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = getInflater(parent.getContext()).inflate(R.layout.item_template_detail_ad, parent, false);
            RecyclerView.LayoutParams lp = null;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The width override applies only when the inflated view received RecyclerView layout
            // params. Otherwise the layout's own width stands.
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                lp = (RecyclerView.LayoutParams) layoutParams;
            }
            if (lp != null) {
                lp.width = itemWidth;
            }
            return new NativeAdViewHolder(view, deleteListener);
        } else {
            View view = getInflater(parent.getContext()).inflate(R.layout.item_template_detail, parent, false);
            RecyclerView.LayoutParams lp = null;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                lp = (RecyclerView.LayoutParams) layoutParams;
            }
            if (lp != null) {
                lp.width = itemWidth;
            }
            // Template holders get the aspect ratio parts and the favourite callback, but not the
            // delete listener.
            return new TemplateDetailViewHolder(view, ratioWidth, ratioHeight, this.favouriteClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof NativeAdBean) {
            return 1;
        } else if (item instanceof ResourceItem) {
            return 0;
        }
        // Null items and unknown classes also map to 0, the template layout.
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
