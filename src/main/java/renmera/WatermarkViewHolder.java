/*
 * Binds a full-width result card: the saved image, the watermark logo with its remove and close
 * controls, a share-app list, and either an ad slot or a recommendation title, chosen by the
 * presenter's share mode. The constructor fixes the logo's pixel size, first as 64 by 30 dp and
 * then from the cached watermark.png when its size can be read. The first bind scales image and
 * logo from those values and the screen width, then sets sizeLoaded so later binds only reload
 * content. Control clicks go back to the presenter through onWatermarkAction, and
 * hideWatermarkViews and applyWatermarkTip change the controls from outside.
 */
package renmera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import c.x.r.raiv;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class WatermarkViewHolder extends BaseViewHolder {
    /**
     * Logo size in pixels, the base for scaling in bind; only the first bind reads it.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Once true, bind skips all layout sizing, so the sizes from the first bound image stay for
     * the life of the holder.
     */
    private boolean sizeLoaded;
    private final CompletePagePresenter presenter;
    /**
     * Read when the share mode is AD; while it is null, bind creates a controller for that call.
     */
    private NativeAdController nativeAd;

    public WatermarkViewHolder(View view, CompletePagePresenter presenter) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.presenter = presenter;

        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        this.imageWidth = (int) DensityUtils.dpToPx(context, 64.0f);

        Context context2 = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "itemView.context");
        this.imageHeight = (int) DensityUtils.dpToPx(context2, 30.0f);

        // 设置 StaggeredGridLayoutManager 全屏宽度
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The item gets full span, stretching across every column, only when its layout params
        // belong to a StaggeredGridLayoutManager; other layout params are left as they are.
        StaggeredGridLayoutManager.LayoutParams sgLayoutParams = 
            layoutParams instanceof StaggeredGridLayoutManager.LayoutParams ? 
                (StaggeredGridLayoutManager.LayoutParams) layoutParams : null;
        if (sgLayoutParams != null) {
            sgLayoutParams.setFullSpan(true);
        }

        // 删除水印布局点击事件
        LinearLayout removeLayout = itemView.findViewById(R.id.ll_remove_water_mark);
        if (removeLayout != null) {
            // Visibility 8 is GONE and 0 is VISIBLE: the remove and close controls are hidden when
            // the PICKU editor is installed.
            removeLayout.setVisibility(EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU) ? 8 : 0);
            removeLayout.setOnClickListener(v -> onRemoveClick(this, v));
        }

        // 关闭按钮点击事件
        ImageView closeButton = itemView.findViewById(R.id.iv_remove_dash_close);
        if (closeButton != null) {
            closeButton.setVisibility(EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU) ? 8 : 0);
            closeButton.setOnClickListener(v -> onCloseClick(this, v));
        }

        // 水印图片点击事件
        itemView.findViewById(R.id.iv_watermark_logo_dash)
            .setOnClickListener(v -> onLogoClick(this, v));

        // 读取水印 logo 尺寸
        File logoFile = new File(StorageUtils.getCacheImageDirectory(itemView.getContext()), 
            "watermark.png");
        Context logoContext = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(logoContext, "itemView.context");
        // If the cached logo's size cannot be read, the dp defaults set above remain.
        Size imageSize = DensityUtils.getImageSize(logoContext, logoFile.getAbsolutePath());
        if (imageSize != null) {
            this.imageWidth = imageSize.getWidth();
            this.imageHeight = imageSize.getHeight();
        }
    }


    /**
     * Remove passes true and close passes false, with the same placement tag; the logo tap below
     * also passes false.
     */
    private static final void onRemoveClick(WatermarkViewHolder holder, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.presenter.onWatermarkAction(true, "PickU2_ResSave_Rewarded");
    }

    private static final void onCloseClick(WatermarkViewHolder holder, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.presenter.onWatermarkAction(false, "PickU2_ResSave_Rewarded");
    }

    private static final void onLogoClick(WatermarkViewHolder holder, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The tap does nothing when the editor is installed, matching the remove and close
        // controls that the constructor hid in that case.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU)) {
            return;
        }
        holder.presenter.onWatermarkAction(false, "PickU2_ResSave_Rewarded");
    }

    /**
     * hasWatermark is used only in FEED mode, where it shows or hides the recommendation title.
     */
    public final void bind(boolean hasWatermark) {
        // 加载图片
        String imagePath = ShareActions.ShareActionsDefaults.getImagePath((ShareActions)this.presenter, false, 1, null);
        if (!this.sizeLoaded) {
            int widthPx = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            // maxHeight holds a width, two thirds of the screen width: 1080 px gives 720. It
            // becomes the image view's width.
            int maxHeight = widthPx * 240 / 360;
            // WRAP_CONTENT stays as the height, and two thirds of the screen as the width, when
            // the image size cannot be read.
            int imageViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            int logoWidth = this.imageWidth;
            int logoHeight = this.imageHeight;
            
            Context sizeContext = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(sizeContext, "itemView.context");
            Size size = DensityUtils.getImageSize(sizeContext, imagePath);
            if (size != null) {
                // The height follows the image's aspect ratio at that width with integer division;
                // a 1000 x 1500 image at width 720 gets 1080.
                int imageHeightFromSize = maxHeight * size.getHeight() / size.getWidth();
                imageViewHeight = imageHeightFromSize;
                // Clamped to the presenter's content height, with the width shrunk to keep the
                // ratio: a limit of 900 turns 720 x 1080 into 600 x 900.
                if (imageViewHeight > this.presenter.getContentHeight()) {
                    imageViewHeight = (int) this.presenter.getContentHeight();
                    maxHeight = imageViewHeight * size.getWidth() / size.getHeight();
                }
                // The logo keeps its share of the image width and its own ratio: a 192 x 90 logo
                // on a 1000 px wide image shown 600 wide becomes 115 x 53.
                logoWidth = this.imageWidth * maxHeight / size.getWidth();
                logoHeight = this.imageHeight * logoWidth / this.imageWidth;
            }

            ViewGroup.LayoutParams params = ((raiv) itemView.findViewById(R.id.iv_image)).getLayoutParams();
            params.width = maxHeight;
            params.height = imageViewHeight;

            ViewGroup.LayoutParams logoParams = ((ImageView) itemView.findViewById(R.id.iv_watermark_logo_dash)).getLayoutParams();
            Context logoContext = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(logoContext, "itemView.context");
            // Both logo dimensions get 5 dp added on top of the scaled size.
            logoParams.width = (int) (logoWidth + DensityUtils.dpToPx(logoContext, 5.0f));
            
            Context heightContext = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(heightContext, "itemView.context");
            logoParams.height = (int) (logoHeight + DensityUtils.dpToPx(heightContext, 5.0f));
            this.sizeLoaded = true;
        }

        // Glide's disk cache is skipped, so no disk-cached copy of the file at imagePath is
        // written or used.
        Glide.with(itemView.getContext())
            .load(imagePath)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into((ImageView) itemView.findViewById(R.id.iv_image));

        // 标题
        ((TextView) itemView.findViewById(R.id.tv_title_share))
            .setText(itemView.getContext().getString(this.presenter.isShareVisible() ? 
                com.camera.menu.R.string.store_more : com.camera.menu.R.string.common_share_guide));

        // 分享列表
        ShareAppAdapter adapter = new ShareAppAdapter(itemView.getContext(), 
            this.presenter.buildTopShareItems(), (ShareAppAdapter.ShareAppListener)this.presenter);
        // A fresh adapter is created on each bind, with a max count of 8.
        adapter.setMaxCount(8);
        ((RecyclerView) itemView.findViewById(R.id.rv_share)).setAdapter((RecyclerView.Adapter)adapter);

        // 根据展示模式切换广告位与推荐标题
        switch (this.presenter.getShareMode()) {
            // FEED hides the ad slot, AD shows it and hides the title, NONE hides both, and any
            // other mode leaves visibility as it was.
            case FEED:
                ((FrameLayout) itemView.findViewById(R.id.shot_ad_view)).setVisibility(View.GONE);
                ((ConstraintLayout) itemView.findViewById(R.id.layout_recommend_title))
                    .setVisibility(hasWatermark ? 0 : 8);
                break;

            case AD:
                ((FrameLayout) itemView.findViewById(R.id.shot_ad_view)).setVisibility(View.VISIBLE);
                ((ConstraintLayout) itemView.findViewById(R.id.layout_recommend_title)).setVisibility(View.GONE);
                NativeAdController adController = this.nativeAd;
                // Passes 62 both as the slot id and to AdPlacements.getPlacementKey, rendering the
                // large shot style into shot_ad_view.
                if (adController == null) {
                    adController = new NativeAdController(itemView.getContext(), 
                        62, 
                        AdPlacements.getPlacementKey(62), 
                        NativeAdController.AdStyle.SHOT_LARGE, 
                        (FrameLayout) itemView.findViewById(R.id.shot_ad_view));
                }
                adController.showAd();
                // An operation_native_ad position event is logged each time AD mode binds.
                StatEvents.logPositionEvent$default("operation_native_ad", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                break;

            case NONE:
                ((FrameLayout) itemView.findViewById(R.id.shot_ad_view)).setVisibility(View.GONE);
                ((ConstraintLayout) itemView.findViewById(R.id.layout_recommend_title)).setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // VIP状态检查
        if (Analytics.INSTANCE.isAdFree()) {
            ((ImageView) itemView.findViewById(R.id.iv_watermark_logo_dash)).setVisibility(View.GONE);
            ((ImageView) itemView.findViewById(R.id.iv_remove_dash_close)).setVisibility(View.GONE);
        }
        // Runs after the ad-free check above, which hid only logo and close; watermark-free also
        // hides the remove button, overriding the visibility the constructor set.
        if (this.presenter.isWatermarkFree()) {
            hideWatermarkViews();
        }
    }

    /**
     * Hides remove button, logo and close; bind never makes them visible again, so they stay
     * hidden on later binds of this holder.
     */
    public final void hideWatermarkViews() {
        ((LinearLayout) itemView.findViewById(R.id.ll_remove_water_mark)).setVisibility(View.GONE);
        ((ImageView) itemView.findViewById(R.id.iv_watermark_logo_dash)).setVisibility(View.GONE);
        ((ImageView) itemView.findViewById(R.id.iv_remove_dash_close)).setVisibility(View.GONE);
    }

    /**
     * Restyles the remove button with the VIP capsule background and puts a 24 dp subscribe icon
     * before the tip text.
     */
    public final void applyWatermarkTip() {
        ((LinearLayout) itemView.findViewById(R.id.ll_remove_water_mark))
            .setBackgroundResource(com.camera.menu.R.drawable.common_capsule_shape_vip);

        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), 
            com.camera.menu.R.drawable.icon_tool_bar_subscribe1);
            
        // 转换 dp 到 px
        Context drawableContext = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(drawableContext, "itemView.context");
        int width = (int) DensityUtils.dpToPx(drawableContext, 24.0f);
        
        Context heightContext = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(heightContext, "itemView.context");
        int height = (int) DensityUtils.dpToPx(heightContext, 24.0f);

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 24 x 24 dp
        // first; a missing drawable leaves the text with no start icon.
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }

        ((TextView) itemView.findViewById(R.id.tv_remove_water_mark_tip))
            .setCompoundDrawables(drawable, null, null, null);
    }
}
