/*
 * Lists promotion banners as template thumbnails, inflating each cell from the remake template
 * dialog layout and binding it through TemplateThumbHolder. The constructor fixes four sizes
 * shared by all cells. Cell width and vertical scale are applied once per created view in
 * onCreateItemHolder. The preview width and height go to each holder for its own use.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemakeTemplateAdapter extends BaseRecyclerAdapter<PromotionBanner> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Vertical scale factor set on every created cell view; 1.0 leaves cells unscaled.
     */
    private final float itemScale;
    /**
     * Pixel width forced onto each cell's RecyclerView layout params.
     */
    private final int itemWidth;
    private final int previewHeight;
    private final int previewWidth;

    public RemakeTemplateAdapter(int previewWidth2, int previewHeight2, int itemWidth2, float itemScale2) {
        this.previewWidth = previewWidth2;
        this.previewHeight = previewHeight2;
        this.itemWidth = itemWidth2;
        this.itemScale = itemScale2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        PromotionBanner item = getItem(position);
        // A null item or a holder of any other type is left unbound.
        if (item != null && (viewHolder instanceof TemplateThumbHolder)) {
            ((TemplateThumbHolder) viewHolder).bindInfo(item);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        View view = getInflater(context).inflate(R.layout.item_dialog_remake_template, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width override is applied only when the inflated params are RecyclerView params;
        // otherwise the layout's own width stands.
        RecyclerView.LayoutParams it = layoutParams instanceof RecyclerView.LayoutParams ? (RecyclerView.LayoutParams) layoutParams : null;
        if (it != null) {
            it.width = this.itemWidth;
        }
        // Only the Y axis is scaled, so a scale of 0.9 shortens the drawn cell to 90 percent of
        // its height while its width stays itemWidth.
        view.setScaleY(this.itemScale);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        int i = this.previewWidth;
        return new TemplateThumbHolder(view, i, this.previewHeight);
    }
}
