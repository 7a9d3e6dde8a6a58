/*
 * Shows template thumbnails in a list; each view holder draws its own tags and reports taps by the
 * position it was last bound to. The adapter keeps the list and the selected position and passes
 * both to OperationTemplateViewHolder.bind. Taps go from the holder to the onItemTemplateClick
 * callback. A tap alone never changes selectedPosition; moving the highlight needs a
 * setSelectedPosition call.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class OperationTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final Function1<Integer, Unit> onItemTemplateClick;
    /**
     * Set to -1 at construction, so no item is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private List<? extends ResourceItem> templates;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new OperationTemplateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_operation_template_view, parent, false), onItemTemplateClick);
    }

    /**
     * Rebinds every row so the previously selected holder is cleared too.
     */
    public final void setSelectedPosition(int position) {
                selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void setTemplates(List<? extends ResourceItem> data) {
                templates = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
                return templates == null ? 0 : ((List)templates).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final List<? extends ResourceItem> data = templates;
        // getOrNull returns null for an out-of-range position, in which case the holder is left as
        // it was.
        final ResourceItem dataBean = data == null ? null : (ResourceItem)CollectionsKt.getOrNull(data, position);
        if (dataBean == null) {
            return;
        }
        if (holder instanceof OperationTemplateViewHolder) {
            ((OperationTemplateViewHolder)holder).bind(selectedPosition == position, dataBean, position);
        }
    }
    
    public OperationTemplateAdapter(Context mContext, Function1<? super Integer, Unit> onItemTemplateClick) {
        super();
        this.mContext = mContext;
        this.onItemTemplateClick = (Function1<Integer, Unit>) onItemTemplateClick;
        selectedPosition = -1;
    }
    public static final class OperationTemplateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageView newTag;
        private final ImageView needBuyTip;
        private final View selectView;
        private final View unlockLayout;
        private final View insTip;
        private final Function1<Integer, Unit> onItemTemplateClick;
        /**
         * Last bound position, read at click time; -1 until the first bind.
         */
        private int position;

        public final void bind(boolean isSelected, ResourceItem dataBean, int position) {
            // Every view is reset here because holders are recycled between items.
            this.position = position;
            unlockLayout.setVisibility(View.GONE);
            selectView.setSelected(isSelected);
            unlockLayout.setVisibility(View.GONE);
            // Status 1 shows the hot tag, 2 shows the new tag, and any other value hides it.
            int v4 = dataBean.getIconStatus();
            if (v4 != 1) {
                    if (v4 != 2) {
                            newTag.setVisibility(View.GONE);
                        }
                    else {
                            newTag.setVisibility(View.VISIBLE);
                                    newTag.setImageResource(R.drawable.icon_new_green);
                        }
                }
            else {
                    newTag.setVisibility(View.VISIBLE);
                            newTag.setImageResource(R.drawable.icon_hot_red);
                }
            needBuyTip.setVisibility(View.GONE);
            insTip.setVisibility(View.GONE);
            // Only items with a version above 0 get a tip. When ads can be shown, the vip icon
            // wins. Otherwise an item that is not downloaded and has pay type INS shows the ins
            // tip, and anything else shows the try icon. For example, version 2, no ads, not
            // downloaded and INS: insTip is visible and needBuyTip stays hidden.
            if (dataBean.getVersion() > 0) {
                    if (AdEligibility.INSTANCE.canShowAds()) {
                            needBuyTip.setVisibility(View.VISIBLE);
                                    needBuyTip.setImageResource(com.camera.menu.R.drawable.icon_vip);
                        }
                    else if (!dataBean.isDownloaded() && dataBean.getPayType() == PayType.INS) {
                            insTip.setVisibility(View.VISIBLE);
                                    unlockLayout.setVisibility(View.GONE);
                        }
                    else {
                            needBuyTip.setVisibility(View.VISIBLE);
                                    needBuyTip.setImageResource(com.camera.menu.R.drawable.icon_try);
                        }
                }
            // The thumbnail loads through Glide with DiskCacheStrategy.ALL and the app placeholder
            // drawable.
            GlideImageLoader.loadImageWithDefaults(iconView, dataBean.getThumbnailUrl(), com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.ALL, false, false, 96, null);
        }

        private static final void handleClick(OperationTemplateViewHolder viewHolder, View view) {
                final int position = viewHolder.position;
            // Ignores taps on a holder that has never been bound.
            if (position > -1) {
                    viewHolder.onItemTemplateClick.invoke(position);
                }
        }
        
        public OperationTemplateViewHolder(View view, Function1<? super Integer, Unit> onItemTemplateClick) {
            super(view);
            this.onItemTemplateClick = (Function1<Integer, Unit>) onItemTemplateClick;
            iconView = (ImageView)view.findViewById(com.camera.menu.R.id.iv_icon_view);
            newTag = (ImageView)view.findViewById(R.id.iv_new);
            needBuyTip = (ImageView)view.findViewById(com.camera.menu.R.id.iv_need_buy_tip);
            selectView = view.findViewById(com.camera.menu.R.id.iv_icon_select_view);
            unlockLayout = view.findViewById(com.camera.menu.R.id.ll_unlock);
            insTip = view.findViewById(R.id.iv_ins_tip);
            position = -1;
            // The listener is attached once per holder. The position it reports comes from the
            // field, so rebinding updates it without a new listener.
            view.setOnClickListener(v -> handleClick(this, v));
        }
    }
}
