/*
 * Shows one promotion banner as a fixed-width tag cell with description text and an image. The
 * constructor sizes the cell from the screen width. bindPromotion sets the text, then loads the
 * banner along either an animated-WebP path or the shared image loader, chosen by the url's
 * ending.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.text.StringsKt;

public final class TopTagViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
  private final float itemWidth;
  private final ImageView imageView;
  private final TextView descView;

  public TopTagViewHolder(View v) {
    super(v);
    float screenWidth = (float) ScreenUtils.getScreenWidth(itemView.getContext());
    Context context = itemView.getContext();
    this.itemWidth = screenWidth - DensityUtils.dp2px(context, 46.0f);
    this.imageView = (ImageView) itemView.findViewById(R.id.iv_tag_image);
    this.descView = (TextView) itemView.findViewById(org.natural.R.id.tv_desc);
    // The width is (screen width minus 46 dp) / 2.7, truncated; on a 1080 px screen where 46 dp is
    // 138 px, that gives 942 / 2.7 = 348.9, so 348 px.
    itemView.getLayoutParams().width = (int) (this.itemWidth / 2.7d);
  }

  public final void bindPromotion(PromotionBanner promotionBanner) {
    this.descView.setText(promotionBanner.getDescription());
    String bannerUrl = promotionBanner.getBannerUrl();
    // A null url leaves the image view as it was, with only the text updated.
    if (bannerUrl == null) {
      return;
    }
    // Both suffix checks ignore case, so ".WEBP" also takes the Glide WebP path.
    if (!StringsKt.endsWith(bannerUrl, ".gif?format=webp", true) && !StringsKt.endsWith(bannerUrl, ".webp", true)) {
      int placeholder = com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray;
      ImageView imageView2 = this.imageView;
      DiskCacheStrategy diskCacheStrategy2 = DiskCacheStrategy.DATA;
      GlideImageLoader.loadImage$default(imageView2, bannerUrl, placeholder, placeholder, diskCacheStrategy2, false, false, 96, null);
    } else {
      Drawable drawable;
      try {
        // The source tag is parsed as a colour for the placeholder and error drawable; a null or
        // unparseable value throws and falls back to the gray placeholder icon.
        drawable = new ColorDrawable(Color.parseColor(promotionBanner.getSourceTag()));
      } catch (Exception e2) {
        drawable = ContextCompat.getDrawable(this.descView.getContext(), com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray);
      }
      // CenterCrop reaches WebpDrawable results through WebpDrawableTransformation, so animated
      // WebP frames are cropped as well.
      Glide.with(this.imageView.getContext())
          .load(bannerUrl)
          .diskCacheStrategy(DiskCacheStrategy.DATA)
          .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
          .placeholder(drawable)
          .error(drawable)
          .into(this.imageView);
    }
  }
}
