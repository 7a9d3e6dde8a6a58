/*
 * RecyclerView holder for one posted moment: a preview image, a like count with a liked icon, a
 * review-status icon and an optional delete icon. The companion's create inflates the item layout
 * and builds the holder, and bind then fills the views for each item. bind$default supplies a
 * square 1:1 ratio when the caller omits it. Clicks on the delete and status icons go to the
 * Function1 callbacks stored by setOnDeleteClick and setOnCheckClick; with no callback set, a
 * click does nothing. One Glide listener switches the preview's scale type when loading ends.
 */
package renmera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.materialugc.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MomentViewHolder extends RecyclerView.ViewHolder implements Recyclable {

    public static final Companion Companion = new Companion(null);
    private final Context context;

    /**
     * Found by id in the constructor and null-checked before each use, so a layout without it
     * still binds.
     */
    private final ImageView bannerView;

    private final ImageView likeIcon;

    private final ImageView checkStatusIcon;

    /**
     * May be null when the layout has no delete icon; setOnDeleteClick makes it visible once a
     * callback is given.
     */
    private final ImageView deleteIcon;

    private final TextView likeTimesView;

    private Function1<? super View, Unit> onCheckClick;

    private Function1<? super View, Unit> onDeleteClick;

    /**
     * Built once in the constructor and attached to every preview request made by bind.
     */
    private final RequestListener<Drawable> imageLoadListener;

    public final void setOnCheckClick(Function1<? super View, Unit> function1) {
        this.onCheckClick = function1;
    }

    public final Function1<View, Unit> getOnCheckClick() {
        return (Function1<View, Unit>) this.onCheckClick;
    }

    /**
     * Installed once as the delete icon's click target. It reads the callback at click time, so a
     * callback set later through setOnDeleteClick still takes effect.
     */
    private static final void onDeleteClicked(MomentViewHolder this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<? super View, Unit> function1 = this$0.onDeleteClick;
        if (function1 == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(it, "it");
        function1.invoke(it);
    }

    /**
     * A non-null callback makes the delete icon visible. Passing null clears the callback but does
     * not hide an icon that was already shown.
     */
    public final void setOnDeleteClick(Function1<? super View, Unit> function1) {
        this.onDeleteClick = function1;
        if (this.onDeleteClick == null) {
            return;
        }
        android.widget.ImageView imageView = this.deleteIcon;
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Bit 16 of mask marks the fifth argument, radio, as omitted, and "h,1:1" is used in its
     * place; other bits change nothing.
     */
    public static void bind$default(MomentViewHolder momentViewHolder, String previewUrl, long likeTimes, boolean isLiked, int checkStatus, String radio, int mask, Object marker) {
        if ((mask & 16) != 0) {
            radio = "h,1:1";
        }
        momentViewHolder.bind(previewUrl, likeTimes, isLiked, checkStatus, radio);
    }

    public final void bind(String previewUrl, long likeTimes, boolean isLiked, int checkStatus, String radio) {
        Intrinsics.checkNotNullParameter(previewUrl, "previewUrl");
        Intrinsics.checkNotNullParameter(radio, "radio");
        if (this.bannerView != null) {
            // CENTER_INSIDE shows the placeholder whole; the load listener switches to CENTER_CROP
            // once the real image arrives.
            this.bannerView.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        }
        android.widget.ImageView imageView = this.bannerView;
        android.view.ViewGroup.LayoutParams lp = imageView == null ? null : imageView.getLayoutParams();
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams = null;
        // The ratio is applied only when the preview sits in a ConstraintLayout; with any other
        // parent its size is left as laid out.
        if (lp instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
            layoutParams = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) lp;
        }
        if (layoutParams != null) {
            layoutParams.dimensionRatio = radio;
        }
        // The URL is converted to its WebP form before loading. DiskCacheStrategy.DATA stores the
        // fetched source data on disk rather than the decoded result.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder2 = com.bumptech.glide.Glide.with(this.context).load(com.fennomex.camera.lite.GlideImageLoader.toWebpUrl(previewUrl)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
        int placeholderRes = R.drawable.a_logo_app_placeholder_icon_cut_detail;
        // The same drawable serves as placeholder and error image, so a failed load keeps showing
        // the logo.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder3 = requestBuilder2.placeholder(placeholderRes).error(placeholderRes).listener(imageLoadListener);
        requestBuilder3.into(this.bannerView);
        // A negative count hides the count and icon with INVISIBLE, which keeps their space in the
        // layout. For example, -1 hides both and 0 shows "0".
        if (likeTimes >= 0) {
            android.widget.TextView textView = this.likeTimesView;
            LikeCountFormatter.Companion companion = LikeCountFormatter.Companion;
            textView.setText(companion.formatLikeCount(likeTimes));
            this.likeTimesView.setVisibility(View.VISIBLE);
            int likeIconRes = R.drawable.square_moment_white_dislike;
            if (isLiked) {
                likeIconRes = R.drawable.square_moment_like;
            }
            this.likeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.context, likeIconRes));
            this.likeIcon.setVisibility(View.VISIBLE);
        } else {
            this.likeTimesView.setVisibility(View.INVISIBLE);
            this.likeIcon.setVisibility(View.INVISIBLE);
        }
        // 0: under review, 2: review failed; any other status shows no icon
        int checkImage = 0;
        if (checkStatus == 0) {
            checkImage = R.drawable.square_icon_post_checking;
        } else if (checkStatus != 1 && checkStatus == 2) {
            checkImage = R.drawable.square_icon_post_check_fail;
        }
        // The listener is replaced on every bind; like the delete icon, it reads the callback only
        // when clicked.
        this.checkStatusIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MomentViewHolder.onCheckClicked(MomentViewHolder.this, view);
            }
        });
        this.checkStatusIcon.setImageResource(checkImage);
        this.checkStatusIcon.setVisibility(checkImage != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the callback through getOnCheckClick at click time, so a callback set after bind is
     * still used; null means the click is ignored.
     */
    private static final void onCheckClicked(MomentViewHolder this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<View, Unit> function1 = this$0.getOnCheckClick();
        if (function1 == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(it, "it");
        function1.invoke(it);
    }

    /**
     * Resolves every view once. The delete listener is installed only when the layout has a delete
     * icon, and bind must run afterwards to fill the views.
     */
    public MomentViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.context = itemView.getContext();
        this.bannerView = (android.widget.ImageView)itemView.findViewById(R.id.moment_banner);
        this.likeIcon = (android.widget.ImageView)itemView.findViewById(R.id.like_icon);
        this.checkStatusIcon = (android.widget.ImageView)itemView.findViewById(R.id.iv_check_status);
        this.deleteIcon = (android.widget.ImageView)itemView.findViewById(R.id.iv_delete);
        this.likeTimesView = (android.widget.TextView)itemView.findViewById(R.id.like_times_view);
        android.widget.ImageView imageView = this.deleteIcon;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MomentViewHolder.onDeleteClicked(MomentViewHolder.this, view);
                }
            });
        }
        // Returning false from both methods lets Glide still put the loaded image or the error
        // drawable into the view.
        this.imageLoadListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException p0, Object p1, Target<Drawable> p2, boolean p3) {
                // On failure the error placeholder is shown whole, not cropped.
                android.widget.ImageView imageView = MomentViewHolder.this.bannerView;
                if (imageView != null) {
                    imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(android.graphics.drawable.Drawable p0, Object p1, Target<Drawable> p2, com.bumptech.glide.load.DataSource p3, boolean p4) {
                // The old drawable is cleared and CENTER_CROP set before Glide places the new
                // image, so the photo fills the frame.
                android.widget.ImageView imageView = MomentViewHolder.this.bannerView;
                if (imageView != null) {
                    imageView.setImageDrawable((android.graphics.drawable.Drawable)null);
                }
                android.widget.ImageView imageView2 = MomentViewHolder.this.bannerView;
                if (imageView2 != null) {
                    imageView2.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                }
                return false;
            }
        };
    }

    @Override
    public void recycle() {
    }

    /** Kotlin callers reach the companion's factory through this. */
    public static MomentViewHolder create(Context context) {
        return Companion.create(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Inflates with a null parent, so the layout_* attributes on the XML root are not applied;
         * the holder gets its params when the RecyclerView adds it.
         */
        public final MomentViewHolder create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            android.view.LayoutInflater layoutInflater = android.view.LayoutInflater.from(context);
            int layoutRes = R.layout.ugc_concise_item_view;
            View itemView = layoutInflater.inflate(layoutRes, null);

            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            return new MomentViewHolder(itemView);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
