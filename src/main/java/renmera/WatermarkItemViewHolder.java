/*
 * Binds one watermark entry into a list item. Two fixed ids use built-in icons, and any other id
 * loads an image from the entry's file path. The subscribe badge and the selected state are set
 * for every non-null entry; a null entry leaves the item unchanged.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.R;

import java.util.Objects;

final class WatermarkItemViewHolder extends BaseViewHolder {
    private final ImageView subscribeIcon;
    private final ImageView imageView;
    private final ConstraintLayout contentLayout;
    
    public WatermarkItemViewHolder(View itemView) {
        super(itemView);
                        subscribeIcon = (ImageView)itemView.findViewById(R.id.iv_subscribe);
        imageView = (ImageView)itemView.findViewById(org.natural.R.id.iv_image);
        contentLayout = (ConstraintLayout)itemView.findViewById(R.id.layout_content);
    }

    public final void bindTemplate(WatermarkBean watermarkBean, String selectedId) {
        if (watermarkBean != null) {
            // The badge shows only when version is above 0; which icon it shows depends on the id
            // below.
            subscribeIcon.setVisibility(watermarkBean.getVersion() > 0 ? View.VISIBLE : View.GONE);
            // Objects.equals treats two null ids as equal, so a null id is selected when
            // selectedId is also null.
            contentLayout.setSelected(Objects.equals(watermarkBean.getId(), selectedId));
            final String itemId = watermarkBean.getId();
            if (Objects.equals(itemId, "add")) {
                subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
                // Built-in icons get 6dp padding on every side; file images below get none, which
                // clears padding left from an earlier bind.
                final int padding = (int)DensityUtils.dp2px(itemView.getContext(), 6.0f);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setImageResource(R.drawable.icon_watermark_add);
            }
            else if (Objects.equals(itemId, "0")) {
                // For id "0", the vip icon shows when ads can be shown; otherwise the try icon
                // shows.
                subscribeIcon.setImageResource(AdEligibility.INSTANCE.canShowAds() ? com.camera.menu.R.drawable.icon_vip : com.camera.menu.R.drawable.icon_try);
                final int padding2 = (int)DensityUtils.dp2px(itemView.getContext(), 6.0f);
                imageView.setPadding(padding2, padding2, padding2, padding2);
                imageView.setImageResource(R.drawable.icon_watermark_remove);
            }
            else {
                subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
                final int padding3 = 0;
                imageView.setPadding(padding3, padding3, padding3, padding3);
                // With no disk cache, each bind reads the file again and center-crops it.
                Glide.with(imageView.getContext()).load(watermarkBean.getFilePath()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
            }
        }
    }
}
