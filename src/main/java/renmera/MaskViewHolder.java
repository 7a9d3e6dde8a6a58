/*
 * Binds one OperationItem into a mask cell. An entry titled "Gallery" gets a fixed add icon with
 * its own background. Every other item loads its thumbnail and shows the tip, selection and
 * download progress. The adapter creates this holder from the mask layout and rebinds it through
 * bind with its selected id. Both branches set the icon background, so a recycled cell never keeps
 * the background from the other branch.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.menu.R;
import com.fennomex.camera.lite.GlideImageLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class MaskViewHolder extends com.fennomex.camera.base.BaseRecyclerAdapter
        .BaseViewHolder {

    @NotNull
    private ImageView iconView;

    @NotNull
    private ImageView selectView;

    @NotNull
    private ImageView needBuyTipView;

    @NotNull
    private View obscurationView;

    @NotNull
    private SeekBar downloadProgress;

    /**
     * Each findViewById result is checked and cast. A layout that lacks one of these ids or holds
     * another widget type fails here.
     */
    public MaskViewHolder(@NotNull View view) {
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
        View detail = this.itemView.findViewById(R.id.obscuration_view);
        Intrinsics.checkNotNullExpressionValue(detail, "itemView.findViewById(R.id.obscuration_view)");
        this.obscurationView = detail;
        View simple = this.itemView.findViewById(R.id.sb_download_progress);
        Intrinsics.checkNotNullExpressionValue(simple, "itemView.findViewById(R.id.sb_download_progress)");
        this.downloadProgress = (SeekBar) simple;

    }

    /**
     * The "Gallery" branch sets the icon and its background, and hides the tip, select mark,
     * overlay and progress.
     */
    public final void bind(@Nullable OperationItem item, int selectId) {
        // A null item leaves the cell as it was.
        if (item != null) {
            if (Intrinsics.areEqual(item.getTitle(), "Gallery")) {
                this.iconView.setImageResource(R.drawable.common_icon_add);
                ImageView imageView = this.iconView;
                // This background drawable comes from a different R class than the icon.
                imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), com.fennomex.camera.lite.R.drawable.mask_open_gallery_bg));
                this.needBuyTipView.setVisibility(View.GONE);
                this.selectView.setSelected(false);
                this.obscurationView.setVisibility(View.GONE);
                this.downloadProgress.setVisibility(View.GONE);

            } else {
                ImageView iconView = this.iconView;
                String thumbnailUrl = item.getThumbnailUrl();
                DiskCacheStrategy aLL = DiskCacheStrategy.ALL;
                Intrinsics.checkNotNullExpressionValue(aLL, "ALL");
                GlideImageLoader.loadImage$default(iconView, thumbnailUrl,
                        R.drawable.a_logo_app_placeholder_icon,
                        R.drawable.a_logo_app_placeholder_icon, aLL, false, false, 96, null);
                ImageView imageView = this.iconView;
                // Replaces any Gallery background that this recycled view may still carry.
                imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), com.wx.widget.R.color.ksw_md_solid_normal));
                // The tip shows only for items not yet
                // downloaded, with an icon chosen by whether ads can be shown.
                this.needBuyTipView.setVisibility(View.GONE);
                if (!item.isDownloaded()) {
                    this.needBuyTipView.setVisibility(View.VISIBLE);
                    this.needBuyTipView.setImageResource(AdEligibility.INSTANCE.canShowAds() ? R.drawable.icon_vip : R.drawable.icon_try);
                }
                // Compares the hash of the string id with selectId, so selectId must be such a
                // hash; for example, id "12" matches 1569.
                this.selectView.setSelected(item.getId().hashCode() == selectId);
                this.obscurationView.setVisibility(View.GONE);
                this.downloadProgress.setVisibility(View.GONE);
                // -1 means no download is in progress. Any other value is shown on the seek bar
                // under the overlay, and the select mark is cleared.
                if (item.getProgress() != -1) {
                    this.selectView.setSelected(false);
                    this.obscurationView.setVisibility(View.VISIBLE);
                    this.downloadProgress.setVisibility(View.VISIBLE);
                    this.downloadProgress.setProgress(item.getProgress());
                }
            }
        }
    }

}
