/*
 * Shows a promotion banner card in the feed. bindData sizes the banner container from the banner's
 * ratio, loads the image with Glide and fills the description and title tag. A Glide listener
 * switches the scale type depending on whether the load succeeded. Taps on any of the four wired
 * views open the promotion and send a report.
 */
package renmera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.feed.R;

public class PromotionViewHolder2 extends FeedBaseViewHolder<PromotionBanner> implements View.OnClickListener {

    private ViewGroup bannerContainer;
    private ImageView bannerView;
    private TextView descView;
    private TextView missionTagView;
    private TextView normalTagView;
    /**
     * Returning false from both callbacks lets Glide continue with its normal handling, so the
     * loaded image or error drawable is still applied to the view.
     */
    private RequestListener<Drawable> imageLoadListener = new RequestListener<Drawable>() {
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return onImageReady(resource, model, target, dataSource, isFirstResource);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On failure the error placeholder stays centred and unscaled instead of being
            // cropped.
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // The view is cleared and switched to CENTER_CROP; because the method returns false,
            // Glide then sets the real image into it.
            bannerView.setImageDrawable(null);
            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return false;
        }
    };

    public PromotionViewHolder2(@NonNull View itemView, FeedPresenter navigator) {
        super(itemView);
        findViews();
    }

    public static PromotionViewHolder2 create(Context context, ViewGroup parent, FeedPresenter navigator) {
        View cardView = LayoutInflater.from(context).inflate(R.layout.feed_promotion_card_view, parent, false);
        PromotionViewHolder2 viewHolder = new PromotionViewHolder2(cardView, navigator);
        return viewHolder;
    }


    private void findViews() {
        bannerContainer = itemView.findViewById(R.id.material_banner_container_view);
        bannerView = itemView.findViewById(R.id.material_banner_view);
        descView = itemView.findViewById(R.id.tv_desc);
        missionTagView = itemView.findViewById(R.id.mission_tag);
        normalTagView = itemView.findViewById(R.id.normal_tag);
    }

    /**
     * Kept for onClick, so a tap always acts on the banner bound most recently.
     */
    private PromotionBanner item;

    @Override
    public void bindData(PromotionBanner item) {
        this.item = item;
        loadBanner(item.getBannerUrl(), item.getRatio());
        descView.setText(item.getDescription());
        // UGC-capable promotions show the title in the mission tag; the others show it in the
        // normal tag, and only one of the two is visible.
        if(item.isSupportUgc()){
            missionTagView.setVisibility(View.VISIBLE);
            normalTagView.setVisibility(View.GONE);
            missionTagView.setText(item.getTitle());
        } else {
            missionTagView.setVisibility(View.GONE);
            normalTagView.setVisibility(View.VISIBLE);
            normalTagView.setText(item.getTitle());
        }
        descView.setOnClickListener(this);
        missionTagView.setOnClickListener(this);
        normalTagView.setOnClickListener(this);
        bannerContainer.setOnClickListener(this);
    }

    private void loadBanner(String url, float ratio) {
        // The leading h lets height follow width: a ratio above 0.5 is used as given (0.75 gives
        // "h,0.75:1"); 0.5 or below, such as 0.3, is clamped to 1:2; zero or negative falls back
        // to square.
        if (ratio > 0) {
            if (ratio > 0.5) {
                setDimensionRatio("h," + ratio + ":1");
            } else {
                setDimensionRatio("h,1:2");
            }
        } else {
            setDimensionRatio("h,1:1");
        }

        // Set before every load so a recycled view does not keep the previous banner's crop mode.
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RoundCornerTransform transform = new RoundCornerTransform(this.itemView.getContext(), 8);
        // An empty URL leaves the container sized and skips the image request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Animated WebP sources get the rounded-corner transform wrapped for WebpDrawable so the
        // corners survive animation; other URLs load without that transform.
        if (url.toLowerCase().endsWith(".gif?format=webp") || url.toLowerCase().endsWith(".webp")) {
            Glide.with(this.itemView.getContext())
                    .load(url)
                    .listener(this.imageLoadListener)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transform))
                    .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .error(R.drawable.a_logo_app_placeholder_icon_cut_detail).into(bannerView);
        } else {
            Glide.with(this.itemView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(imageLoadListener)
                    .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .into(bannerView);
        }
    }


    public void setDimensionRatio(String dimensionRatio) {
        if (!TextUtils.isEmpty(dimensionRatio)) {
            // The cast requires the container's parent to be a ConstraintLayout, since only those
            // params have a dimensionRatio.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerContainer.getLayoutParams();
            layoutParams.dimensionRatio = dimensionRatio;
            bannerContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before any bind does nothing; otherwise the banner navigates with the "home_page"
        // source and reports its title.
        if (item != null) {
            item.navigate(itemView.getContext(),"home_page");
            SquareReport.reportEventExtra("operation_entrance",null,"feed", "home_page",item.getTitle());
        }
    }

}
