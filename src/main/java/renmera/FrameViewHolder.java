/*
 * Holds the views of one frame row and redraws them from a PhotoFrame and the highlighted id: the
 * icon, a paid badge, the selection mark and a download overlay. The badge, selection and overlay
 * are each reset before being set, so a recycled row shows nothing left from the frame it showed
 * before.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.menu.R;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import kotlin.jvm.internal.Intrinsics;

public final class FrameViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private ImageView iconView;
    private ImageView selectView;
    private ImageView needBuyTip;
    private View obscurationView;
    private SeekBar progressBar;

    /**
     * Each of the five views is required; a layout missing one of these ids fails here rather than
     * later in bind.
     */
    public FrameViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View findViewById = view.findViewById(R.id.iv_icon_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_icon_view)");
        iconView = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.iv_icon_select_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.iv_icon_select_view)");
        selectView = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.iv_need_buy_tip);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.iv_need_buy_tip)");
        needBuyTip = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.obscuration_view);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.obscuration_view)");
        obscurationView = findViewById4;
        View findViewById5 = view.findViewById(R.id.sb_download_progress);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.sb_download_progress)");
        progressBar = (SeekBar) findViewById5;
    }

    public final void bind(PhotoFrame photoFrame, int i) {
        // A null frame leaves the row exactly as it was.
        if (photoFrame != null) {
            // Id 1500000 gets a fixed drawable with its tag cleared. Every other id loads its
            // preview URL through Glide, with the placeholder icon for both loading and failure,
            // and caches both source and resized images on disk.
            if (photoFrame.getFrameId() == 1500000) {
                iconView.setTag(null);
                iconView.setImageResource(R.drawable.res_original_bg);
            } else {
                ImageView imageView = iconView;
                String previewUrl = photoFrame.getPreviewUrl();
                DiskCacheStrategy allCache = DiskCacheStrategy.ALL;
                Intrinsics.checkNotNullExpressionValue(allCache, "ALL");
                GlideImageLoader.loadImage$default(imageView, previewUrl,
                        R.drawable.a_logo_app_placeholder_icon, R.drawable.a_logo_app_placeholder_icon,
                        allCache, false, false, 96, null);
            }
            // Hidden first, so a recycled row never keeps the badge of an earlier
            // paid frame.
            needBuyTip.setVisibility(View.GONE);
            if (photoFrame.isNeedPay()) {
                needBuyTip.setVisibility(View.VISIBLE);
                ImageView imageView2 = needBuyTip;
                int badgeRes;
                // For a paid frame, the badge is icon_vip when AdEligibility allows ads and
                // icon_try otherwise.
                if (AdEligibility.INSTANCE.canShowAds()) {
                    badgeRes = R.drawable.icon_vip;
                } else {
                    badgeRes = R.drawable.icon_try;
                }
                imageView2.setImageResource(badgeRes);
            }
            // The 1500000 row marks selection on its icon, and every other row on the separate
            // select view; the unused view is cleared. With id 42 highlighted, row 42 marks
            // selectView and row 1500000 marks nothing.
            if (photoFrame.getFrameId() == 1500000) {
                iconView.setSelected((photoFrame.getFrameId() == i ? 1 : 0) != 0);
                selectView.setSelected(false);
            } else {
                iconView.setSelected(false);
                selectView.setSelected((photoFrame.getFrameId() == i ? 1 : 0) != 0);
            }
            // The overlay and bar start hidden; only an active progress value turns them back on.
            obscurationView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // -1, the PhotoFrame default, means no download. Any other value covers the row, sets
            // the bar to that value (35 gives 35), and clears the selection mark even on the
            // highlighted row.
            if (photoFrame.getDownloadProgress() != -1) {
                selectView.setSelected(false);
                obscurationView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(photoFrame.getDownloadProgress());
            }
        }
    }
}
