/*
 * Shows template thumbnails with an unlock overlay; binding happens in the adapter, and
 * TemplateViewHolder only holds views. Each bind sets selection, the unlock overlay, the hot or
 * new tag and the vip, try or ins tip from the ResourceItem. It then loads the thumbnail and sets
 * a click listener that reports the bound position. showLock and selectedPosition are adapter
 * state read by every row.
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

public final class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final Function1<Integer, Unit> onItemTemplateClick;
    private List<? extends ResourceItem> templates;
    private int selectedPosition;
    /**
     * When true, the unlock overlay is never shown.
     */
    private boolean showLock;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TemplateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_operation_template_view, parent, false));
    }

    public final void setShowLock(boolean isLock) {
                // There is no notify call here, so the change appears only as rows are next bound.
                showLock = isLock;
    }

    public final void setSelectedPosition(int position) {
                // Rebinds all rows so only the new position stays selected.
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
        // Out-of-range positions or a null list leave the holder untouched.
        final ResourceItem dataBean = data == null ? null : (ResourceItem)CollectionsKt.getOrNull(data, position);
        if (dataBean == null) {
            return;
        }
        if (holder instanceof TemplateViewHolder) {
            ((TemplateViewHolder)holder).getSelectView().setSelected(selectedPosition == position);
            // The overlay appears only when showLock is false, the item is not downloaded and
            // PromotionFlags allows it for this id. For example, showLock false, not downloaded
            // and allowed gives VISIBLE, while a downloaded item always gives GONE.
            if (showLock || dataBean.isDownloaded() || !PromotionFlags.Companion.canShowForResource(dataBean.getId())) {
                    ((TemplateViewHolder)holder).getUnlockLayout().setVisibility(View.GONE);
                }
            else {
                    ((TemplateViewHolder)holder).getUnlockLayout().setVisibility(View.VISIBLE);
                }
            // 1 shows the hot tag, 2 the new tag, and anything else hides it.
            int v3 = dataBean.getIconStatus();
            if (v3 != 1) {
                    if (v3 != 2) {
                            ((TemplateViewHolder)holder).getNewTag().setVisibility(View.GONE);
                        }
                    else {
                            ((TemplateViewHolder)holder).getNewTag().setVisibility(View.VISIBLE);
                                    ((TemplateViewHolder)holder).getNewTag().setImageResource(R.drawable.icon_new_green);
                        }
                }
            else {
                    ((TemplateViewHolder)holder).getNewTag().setVisibility(View.VISIBLE);
                            ((TemplateViewHolder)holder).getNewTag().setImageResource(R.drawable.icon_hot_red);
                }
            ((TemplateViewHolder)holder).getNeedBuyTip().setVisibility(View.GONE);
            ((TemplateViewHolder)holder).getInsTip().setVisibility(View.GONE);
            // For a version above 0: if ads can be shown, the vip icon appears. Otherwise an item
            // that is not downloaded with pay type INS shows the ins tip and forces the overlay
            // hidden, even if it was just shown; anything else shows the try icon. Both tips were
            // hidden just before, so version 0 or below shows neither.
            if (dataBean.getVersion() > 0) {
                    if (AdEligibility.INSTANCE.canShowAds()) {
                            ((TemplateViewHolder)holder).getNeedBuyTip().setVisibility(View.VISIBLE);
                                    ((TemplateViewHolder)holder).getNeedBuyTip().setImageResource(com.camera.menu.R.drawable.icon_vip);
                        }
                    else if (!dataBean.isDownloaded() && dataBean.getPayType() == PayType.INS) {
                            ((TemplateViewHolder)holder).getInsTip().setVisibility(View.VISIBLE);
                                    ((TemplateViewHolder)holder).getUnlockLayout().setVisibility(View.GONE);
                        }
                    else {
                            ((TemplateViewHolder)holder).getNeedBuyTip().setVisibility(View.VISIBLE);
                                    ((TemplateViewHolder)holder).getNeedBuyTip().setImageResource(com.camera.menu.R.drawable.icon_try);
                        }
                }
            // The thumbnail loads through Glide with DiskCacheStrategy.ALL and the app placeholder
            // drawable.
            GlideImageLoader.loadImageWithDefaults(((TemplateViewHolder)holder).getIconView(), dataBean.getThumbnailUrl(), com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.ALL, false, false, 96, null);
            // A new listener is set on every bind and captures this bind's position, so a recycled
            // row reports its current index.
            holder . itemView . setOnClickListener(v->handleItemClick(dataBean, this, position, v));
        }
    }

    private static final void handleItemClick(ResourceItem dataBean, TemplateAdapter adapter, int position, View view) {
        // Only the position reaches the callback; dataBean and view are ignored.
        adapter . onItemTemplateClick . invoke(position);
    }
    
    public TemplateAdapter(Context mContext, Function1<? super Integer, Unit> onItemTemplateClick) {
        super();
        this.mContext = mContext;
        this.onItemTemplateClick = (Function1<Integer, Unit>) onItemTemplateClick;
        // No row is selected until setSelectedPosition is called.
        selectedPosition = -1;
    }
    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageView newTag;
        private final ImageView needBuyTip;
        private final View selectView;
        private final View unlockLayout;
        private final View insTip;

        public final ImageView getIconView() {
            return iconView;
        }

        public final ImageView getNewTag() {
            return newTag;
        }

        public final ImageView getNeedBuyTip() {
            return needBuyTip;
        }

        public final View getSelectView() {
            return selectView;
        }

        public final View getUnlockLayout() {
            return unlockLayout;
        }

        public final View getInsTip() {
            return insTip;
        }
        
        public TemplateViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(com.camera.menu.R.id.iv_icon_view);
            iconView = (ImageView)findViewById;
            View findViewById2 = view.findViewById(R.id.iv_new);
            newTag = (ImageView)findViewById2;
            View findViewById3 = view.findViewById(com.camera.menu.R.id.iv_need_buy_tip);
            needBuyTip = (ImageView)findViewById3;
            View findViewById4 = view.findViewById(com.camera.menu.R.id.iv_icon_select_view);
            selectView = findViewById4;
            View findViewById5 = view.findViewById(com.camera.menu.R.id.ll_unlock);
            unlockLayout = findViewById5;
            View findViewById6 = view.findViewById(R.id.iv_ins_tip);
            insTip = findViewById6;
        }
    }
}
