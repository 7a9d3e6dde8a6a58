package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.menu.R;
import com.fennomex.camera.lite.GlideImageLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for one spiral tile: its thumbnail (a fixed picture for "Original"), its name, the
 * select mark and, for items not yet downloaded, the VIP or try tip.
 */
public final class SpiralViewHolder extends com.fennomex.camera.base.BaseRecyclerAdapter
        .BaseViewHolder {

    @NotNull
    private final ImageView iconView;

    @NotNull
    private final ImageView selectView;

    @NotNull
    private final ImageView needBuyTipView;

    @NotNull
    private final TextView nameView;

    public SpiralViewHolder(@NotNull View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        this.iconView = (ImageView) this.itemView.findViewById(R.id.iv_icon_view);
        this.selectView = (ImageView) this.itemView.findViewById(R.id.iv_icon_select_view);
        this.needBuyTipView = (ImageView) this.itemView.findViewById(R.id.iv_need_buy_tip);
        this.nameView = (TextView) this.itemView.findViewById(org.natural.R.id.tv_name);
    }

    /**
     * Every view is set on each call, since a recycled holder still shows the previous item.
     * selectId is matched against the hashCode of the item's id.
     */
    public final void bind(@Nullable OperationItem item, int selectId) {
        if (item == null) {
            return;
        }
        boolean original = Intrinsics.areEqual(item.getTitle(), "Original");
        if (original) {
            this.iconView.setTag(null);
            this.iconView.setImageResource(R.drawable.res_original_bg);
        } else {
            DiskCacheStrategy all = DiskCacheStrategy.ALL;
            GlideImageLoader.loadImage$default(this.iconView, item.getThumbnailUrl(),
                    R.drawable.a_logo_app_placeholder_icon,
                    R.drawable.a_logo_app_placeholder_icon, all, false, false, 96, null);
        }
        this.nameView.setText(item.getTitle());
        this.needBuyTipView.setVisibility(View.GONE);
        if (!original && !item.isDownloaded()) {
            this.needBuyTipView.setVisibility(View.VISIBLE);
            this.needBuyTipView.setImageResource(AdEligibility.INSTANCE.canShowAds() ? R.drawable.icon_vip : R.drawable.icon_try);
        }
        boolean selected = item.getId().hashCode() == selectId;
        // "Original" shows its selection on the icon itself; the others on the select mark.
        this.selectView.setSelected(!original && selected);
        this.iconView.setSelected(original && selected);
    }
}
