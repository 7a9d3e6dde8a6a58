/*
 * Shows one promotion banner. The view inflates its own layout on construction, and bindData fills
 * in the description, an optional icon and the banner image from a PromotionBanner. The icon loads
 * through Glide from the URL returned by toWebpUrl, and the banner loads through GlideImageLoader
 * with a placeholder drawable. A null banner leaves the views as they were.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.text.StringsKt;

public final class HomeBannerItemView extends FrameLayout {
   private final String TAG;
   private ImageView bannerImageView;
   private TextView bannerTextView;
   private ImageView iconImageView;
   private boolean logEnabled;

   public HomeBannerItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      TAG = "HomeBannerItemView";
      this.initViews();
      // Fully transparent, so only the inflated layout content is visible.
      this.setBackgroundColor(Color.TRANSPARENT);
   }

   public final void initViews() {
      // Passing this as the root attaches the inflated children to this FrameLayout, so the
      // lookups below find them in it.
      LayoutInflater.from(this.getContext()).inflate(R.layout.home_banner_item_view, (ViewGroup)this);
      this.bannerImageView = (ImageView)this.findViewById(R.id.banner_view);
      this.bannerTextView = (TextView)this.findViewById(R.id.banner_text_view);
      this.iconImageView = (ImageView)this.findViewById(com.camera.menu.R.id.iv_icon_view);
   }

   public final void bindData(PromotionBanner banner) {
      if (banner != null) {
         // Each child view is null-checked, so a layout without one of the ids simply skips that
         // part.
         if (this.bannerTextView != null) {
            this.bannerTextView.setText((CharSequence)banner.getDescription());
         }

         ImageView imageView;
         if ((imageView = this.iconImageView) != null) {
            // The icon is hidden when its URL is null or only whitespace; otherwise it is loaded
            // and shown.
            if (banner.getIcon() == null || StringsKt.isBlank((CharSequence)banner.getIcon())) {
               imageView.setVisibility(View.GONE);
            } else {
               Glide.with(this.getContext()).load(GlideImageLoader.toWebpUrl(banner.getIcon())).into(imageView);
               imageView.setVisibility(View.VISIBLE);
            }
         }

         if ((imageView = this.bannerImageView) != null) {
            if (this.logEnabled) {
               Log.d(this.TAG, "bindData url=" + banner.getBannerUrl());
               Log.d(this.TAG, "bindData des=" + banner.getDescription());
            }

            // ALL keeps both the source and the transformed images in Glide's disk cache.
            DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
            GlideImageLoader.loadImage$default(imageView, banner.getBannerUrl(),
                    com.camera.menu.R.drawable.a_logo_app_placeholder_icon,
                    com.camera.menu.R.drawable.a_logo_app_placeholder_icon, strategy, false, false, 96, (Object)null);
         }

      }
   }
}
