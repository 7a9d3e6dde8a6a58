/*
 * Binds one custom-image watermark cell: it sets the selection state and the paid badge, then
 * shows a fixed icon for the special ids "add" and "0" or loads the watermark's file with Glide
 * for any other id. Each bind resets the padding and cancels any Glide request first, so a
 * recycled holder keeps nothing from the item it showed before.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

final class CustomWatermarkViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView subscribeIcon;
    private final ImageView imageView;
    private final ConstraintLayout contentLayout;

    public CustomWatermarkViewHolder(View itemView) {

        super(itemView);
        subscribeIcon = itemView.findViewById(R.id.iv_subscribe);
        imageView = itemView.findViewById(org.natural.R.id.iv_image);
        contentLayout = itemView.findViewById(R.id.layout_content);
    }

    /**
     * A null bean leaves the cell as its last bind left it. Equal ids mark the cell selected, and
     * areEqual also counts two nulls as equal.
     */
    public final void bind(WatermarkBean bean, String selectedId) {
        if (bean == null) {
            return;
        }
        subscribeIcon.setVisibility(bean.getPayType() != PayType.NONE ? View.VISIBLE : View.GONE);
        contentLayout.setSelected(Intrinsics.areEqual(bean.getId(), selectedId) ? true : false);
        // Cancels any pending Glide load into this ImageView. Without it, a file still loading for
        // a previous item could later replace the fixed icon set below.
        Glide.with(imageView.getContext()).clear(imageView);

        if (Intrinsics.areEqual(bean.getId(), "add")) {
            subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
            // The two fixed icons get 6 dp of padding on every side. The file branch resets it to
            // 0 because a recycled holder may still carry it.
            int padding = (int) DensityUtils.dpToPx(itemView.getContext(), 6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(R.drawable.icon_watermark_add);
            return;
        }

        if (Intrinsics.areEqual(bean.getId(), "0")) {
            // Id "0" shows the vip badge while AdEligibility allows ads, and the try badge
            // otherwise.
            subscribeIcon.setImageResource(AdEligibility.INSTANCE.canShowAds() ? com.camera.menu.R.drawable.icon_vip : com.camera.menu.R.drawable.icon_try);
            int padding = (int) DensityUtils.dpToPx(itemView.getContext(), 6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(R.drawable.icon_watermark_remove);
            return;
        }

        subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
        int padding = 0;
        imageView.setPadding(padding, padding, padding, padding);
        // DiskCacheStrategy.NONE keeps this image out of Glide's disk cache, and centerCrop scales
        // it to fill the ImageView and crops the overflow.
        Glide.with(imageView.getContext())
                .load(bean.getFilePath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(imageView);

    }

}
