/*
 * Binds one OperationItem into an effects cell: thumbnail, title, a tip icon, an unlock strip, a
 * selection mark and a download overlay. The adapter creates this holder from the effects layout
 * and calls bind with the item and the selected id on every rebind. For that reason bind resets
 * each view's state instead of relying on what a recycled cell showed before. An item titled
 * "Original" takes its icon from a local drawable and marks its selection on the icon rather than
 * on the select view.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.menu.R;
import com.fennomex.camera.lite.GlideImageLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class EffectsViewHolder extends com.fennomex.camera.base.BaseRecyclerAdapter
        .BaseViewHolder {

    @NotNull
    private ImageView iconView;

    @NotNull
    private ImageView selectView;

    /**
     * 是否需要购买才能试用
     */
    @NotNull
    private ImageView needBuyTipView;

    @NotNull
    private LinearLayout unlockLayout;

    @NotNull
    private View obscurationView;

    @NotNull
    private SeekBar downloadProgress;

    @NotNull
    private TextView nameView;

    /**
     * Each child view is looked up once. Each cast assumes the inflated layout holds these ids
     * with these widget types; otherwise construction fails.
     */
    public EffectsViewHolder(@NotNull View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View browse = this.itemView.findViewById(R.id.iv_icon_view);
        Intrinsics.checkNotNullExpressionValue(browse, "itemView.findViewById(R.id.iv_icon_view)");
        this.iconView = (ImageView) browse;
        View preview = this.itemView.findViewById(R.id.iv_icon_select_view);
        Intrinsics.checkNotNullExpressionValue(preview, "itemView.findViewById(R.id.iv_icon_select_view)");
        this.selectView = (ImageView) preview;

        View needBuyTipView = this.itemView.findViewById(R.id.iv_need_buy_tip);
        Intrinsics.checkNotNullExpressionValue(needBuyTipView, "itemView.findViewById(R.id.iv_need_buy_tip)");
        this.needBuyTipView = (ImageView) needBuyTipView;

        View unLockView = this.itemView.findViewById(R.id.ll_unlock);
        Intrinsics.checkNotNullExpressionValue(unLockView, "itemView.findViewById(R.id.ll_unlock)");
        this.unlockLayout = (LinearLayout) unLockView;

        View detail = this.itemView.findViewById(R.id.obscuration_view);
        Intrinsics.checkNotNullExpressionValue(detail, "itemView.findViewById(R.id.obscuration_view)");
        this.obscurationView = detail;
        View simple = this.itemView.findViewById(R.id.sb_download_progress);
        Intrinsics.checkNotNullExpressionValue(simple, "itemView.findViewById(R.id.sb_download_progress)");
        this.downloadProgress = (SeekBar) simple;

        // The name view's id comes from a different R class than the other views.
        View title = this.itemView.findViewById(org.natural.R.id.tv_name);
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.tv_name)");
        this.nameView = (TextView) title;

    }

    /**
     * A null item leaves the cell as it was. Selection is matched by the hash of the string id, so
     * selectId must be that hash; with the adapter's initial -1, only an id whose hash is -1 would
     * show as selected.
     */
    public final void bind(@Nullable OperationItem item, int selectId) {
        if (item != null) {
            if (Intrinsics.areEqual(item.getTitle(), "Original")) {
                // Clearing the tag keeps a tag from an earlier thumbnail binding off this recycled
                // view before the local drawable is shown. Any thumbnail load still in flight is
                // cancelled first so it cannot replace the local drawable.
                Glide.with(this.iconView).clear(this.iconView);
                this.iconView.setTag(null);
                this.iconView.setImageResource(R.drawable.res_original_bg);
            } else {
                ImageView iconView = this.iconView;
                String thumbnailUrl = item.getThumbnailUrl();
                DiskCacheStrategy aLL = DiskCacheStrategy.ALL;
                Intrinsics.checkNotNullExpressionValue(aLL, "ALL");
                // Remote thumbnails are loaded with full disk caching, and the app placeholder is
                // shown both while loading and on error.
                GlideImageLoader.loadImage$default(iconView, thumbnailUrl,
                        R.drawable.a_logo_app_placeholder_icon,
                        R.drawable.a_logo_app_placeholder_icon, aLL, false, false, 96, null);
            }

            this.nameView.setText(item.getTitle());
            // The tip is hidden first and shown only for
            // items not yet downloaded. Its icon depends on whether ads can be shown.
            this.needBuyTipView.setVisibility(View.GONE);
            if (!item.isDownloaded()) {
                this.needBuyTipView.setVisibility(View.VISIBLE);
                this.needBuyTipView.setImageResource(AdEligibility.INSTANCE.canShowAds() ? R.drawable.icon_vip : R.drawable.icon_try);
            }
            // The unlock strip needs both an item not yet downloaded and PromotionFlags allowing
            // its id, so a downloaded item always hides it.
            if (!item.isDownloaded() && PromotionFlags.Companion.canShowForResource(item.getId())) {
                this.unlockLayout.setVisibility(View.VISIBLE);
            } else {
                this.unlockLayout.setVisibility(View.GONE);
            }
            // For example, id "12" with selectId equal to "12".hashCode(), which is 1569, marks
            // the item selected.
            var isSelected = false;
            if (item.getId().hashCode() == selectId) {
                isSelected = true;
            }
            if (Intrinsics.areEqual(item.getTitle(), "Original")) {
                this.selectView.setSelected(false);
                this.iconView.setSelected(isSelected);
                this.nameView.setVisibility(View.GONE);
            } else {
                this.selectView.setSelected(isSelected);
                this.iconView.setSelected(false);
                // A selected regular item hides its title so that only the select mark shows; an
                // unselected item shows its title.
                this.nameView.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            }
            this.obscurationView.setVisibility(View.GONE);
            this.downloadProgress.setVisibility(View.GONE);
            // -1 means no download is in progress. Any other value is shown on the seek bar under
            // the overlay and clears the select mark, so a downloading item never looks selected.
            if (item.getProgress() != -1) {
                this.selectView.setSelected(false);
                this.obscurationView.setVisibility(View.VISIBLE);
                this.downloadProgress.setVisibility(View.VISIBLE);
                this.downloadProgress.setProgress(item.getProgress());
            }
        }
    }

}
