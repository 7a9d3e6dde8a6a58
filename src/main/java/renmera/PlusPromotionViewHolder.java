/*
 * Row holder for a promotion banner. bind loads the banner image with a gray placeholder and sets
 * the description text, and it needs a non-null banner.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;

import org.natural.R;

public final class PlusPromotionViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final ImageView ivImage;
    private final TextView desc;

    public PlusPromotionViewHolder(View view) {
        super(view);
        this.ivImage = itemView.findViewById(R.id.iv_image);
        this.desc = itemView.findViewById(R.id.tv_desc);
    }

    public final void bind(PromotionBanner promotion) {
        ImageView ivImage = this.ivImage;

        // The gray placeholder is shown both while loading and on failure, and DATA caching keeps
        // the original download on disk.
        GlideImageLoader.loadImageWithDefaults(ivImage, promotion.getBannerUrl(), com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray, com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray, DiskCacheStrategy.DATA, false, false, 96, null);
        desc.setText(promotion.getDescription());
    }
}
