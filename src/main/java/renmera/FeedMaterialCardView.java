/*
 * A feed card view that shows one material item: the author's avatar and name, a cover image sized
 * by the item's aspect ratio, an optional keyword tag and a badge for paid items. bindMaterial
 * fills the views from a MaterialBean, and clicks go through onClick, which hands the actual
 * actions to the MaterialActions handler given in setPresent. If no handler is set, every click is
 * ignored. A single tap on the cover waits 250 ms in likeTask before opening the material. A
 * second tap inside that window cancels it and becomes a double-tap like with a floating Lottie
 * animation.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.base.DensityUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Inflates its own layout into this ConstraintLayout and acts as the click listener for the author
 * row, the cover and the like button.
 */
public class FeedMaterialCardView extends ConstraintLayout implements View.OnClickListener, FeedCallback {
    private View authorContainer;
    private ImageView authorPhoto;
    private TextView authorName;
    /**
     * 封面区域
     */
    private ViewGroup bannerContainer;
    private ImageView bannerImage;
    /**
     * 喜欢
     */
    private ImageView likeButton;
    /**
     * 喜欢 被点击后出现的动画
     */
    private LottieAnimationView likeAnimView;
    /**
     * 喜欢的人数
     */
    private TextView likeCountView;
    private View likeLayout;
    private TextView keywordView;
    /**
     * 需要购买的素材提示
     */
    private View needBuyTip;

    /**
     * Called with the current position on every click that passes the handler check, before the
     * clicked view is told apart.
     */
    private Function1<? super Integer, Unit> positionCallback;
    /**
     * Set by setPosition; sent as a string in every report and passed to positionCallback.
     */
    private int position;
    private String fromSource;
    /**
     * Passed to openUserProfile and to every report.
     */
    private String container;
    /**
     * The last item given to bindMaterial; it stays null until bindMaterial gets a non-null item.
     */
    private MaterialBean material;
    private MaterialActions actionHandler;

    private Context context;
    /**
     * Pixel sizes worked out once in initViews: 100 dp for the double-like view, 16 dp and 12 dp
     * for the bottom padding.
     */
    private int likeAnimSize;
    private int largePadding;
    private int smallPadding;

    /**
     * True between a first cover tap and either likeTask running, a second tap, or the view
     * leaving the window.
     */
    private boolean likePending;
    /**
     * On failure the view keeps CENTER_INSIDE, so the error placeholder stays centered and
     * unscaled.
     */
    private RequestListener<Drawable> bannerListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        // Clears the placeholder and switches to CENTER_CROP so the loaded cover fills the
        // container; returning false lets Glide still deliver the drawable to the target.
        public boolean applyReadyDrawable(Drawable resource, Object glideModel, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            bannerImage.setImageDrawable(null);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return applyReadyDrawable((Drawable) resource, model, target, dataSource, isFirstResource);
        }
    };
    /**
     * Runs only if no second tap arrived within 250 ms, so the tap counts as a single tap: it
     * opens the material and reports a "picture" event.
     */
    private Runnable likeTask = new Runnable() {
        @Override
        public void run() {
            likePending = false;
            if (material != null) {
                openMaterialDetail();

                SquareReport.reportFlowCardExposure("picture", String.valueOf(material.getId()),
                        String.valueOf(material.getCategoryId()), "material", MaterialNavigator.INSTANCE.getSourceName(material), String.valueOf(position),
                        material.getName(), container, material.getExtra());
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending single-tap action so a tap made just before the card left the window
        // does not open the material later, and clears the flag so the next tap starts a fresh
        // double-tap window.
        removeCallbacks(likeTask);
        likePending = false;
    }

    public FeedMaterialCardView(Context context) {
        this(context, null);
    }

    public FeedMaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews runs after the context field is set because it inflates and converts dp
        // through that field.
        initViews();
    }

    public void setPresent(MaterialActions handler) {
        actionHandler = handler;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_material_card_view, this);

        // 6 dp on the left and right; bindMaterial later sets the bottom padding and copies the
        // left value to the right.
        int horizontalPadding = DensityUtils.dpToPx(context, 6.0F);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        authorContainer = findViewById(R.id.author_container);
        authorPhoto = findViewById(R.id.author_photo);
        authorName = findViewById(R.id.author_name);
        bannerContainer = findViewById(R.id.material_banner_container_view);
        bannerImage = findViewById(R.id.material_banner_view);
        likeButton = findViewById(R.id.like_btn);
        likeAnimView = findViewById(R.id.like_anim_view);
        likeCountView = findViewById(R.id.like_user_times);
        likeLayout = findViewById(R.id.like_layout_container);
        keywordView = findViewById(R.id.classic_keyword);
        needBuyTip = findViewById(R.id.iv_need_buy_tip);

        // Author row and cover container both route to onClick and are told apart there by view
        // id.
        findViewById(R.id.author_container).setOnClickListener(this);
        findViewById(R.id.material_banner_container_view).setOnClickListener(this);
        likeButton.setOnClickListener(this);
        likeAnimSize = DensityUtils.dpToPx(context, 100F);
        smallPadding = DensityUtils.dpToPx(context, 12F);
        largePadding = DensityUtils.dpToPx(context, 16F);
        // The like row starts hidden.
        likeLayout.setVisibility(View.GONE);
    }


    /**
     * A null item is ignored and the previous binding stays on screen.
     */
    public void bindMaterial(MaterialBean item) {
        if (item == null) {
            return;
        }
        material = item;

        {
            User user = item.getUser();
            if (user != null && user.isValid()) {
                // 有用户信息
                authorContainer.setVisibility(VISIBLE);
                authorName.setText(user.name);
                Glide.with(context).load(GlideImageLoader.toWebpUrl(user.avatar))
                        .placeholder(R.drawable.profile_photo_place_holder)
                        .error(R.drawable.profile_photo_place_holder)
                        .dontAnimate()
                        .into(authorPhoto);
            } else {
                // Clears the name so a reused card does not keep the previous author's text while
                // the row is hidden.
                authorName.setText("");
                authorContainer.setVisibility(GONE);
            }
        }

        {
            // Prefers the cover URL and falls back to the image URL when the cover is null or
            // empty.
            String url = TextUtils.isEmpty(item.getCoverUrl()) ? item.getImageUrl() : item.getCoverUrl();
            double ratio = item.getRatio();
            loadBanner(url, ratio);
        }

        refreshLikeState(material);

        if (!TextUtils.isEmpty(item.getKeyword())) {
            keywordView.setText(getResources().getString(R.string.tag_flag, item.getKeyword()));
            keywordView.setVisibility(View.VISIBLE);
        } else {
            keywordView.setVisibility(View.GONE);
        }

        // 根据用户信息和关键字信息, 设置底部间距
        if (authorContainer.getVisibility() == View.VISIBLE || keywordView.getVisibility() == View.VISIBLE) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingLeft(), largePadding);
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingLeft(), smallPadding);
        }

        // Only a price above zero shows the badge; zero or a negative price hides it.
        if (material.getPrice() > 0) {
            needBuyTip.setVisibility(VISIBLE);
        } else {
            needBuyTip.setVisibility(GONE);
        }
    }

    public void refreshLikeState(MaterialBean item) {
    }

    private void loadBanner(String url, double ratio) {
        // Maps the item's width-to-height ratio onto the cover height: 0.75 gives "h,0.75:1", so
        // the height is about 1.33 times the width; 0.3 is clamped to "h,1:2", which caps the
        // height at twice the width; zero or a negative value gives a square.
        if (ratio > 0) {
            if (ratio > 0.5) {
                setBannerRatio("h," + ratio + ":1");
            } else {
                setBannerRatio("h,1:2");
            }
        } else {
            setBannerRatio("h,1:1");
        }
        // Reset on every load so the placeholder is drawn centered; bannerListener switches to
        // CENTER_CROP once the real image arrives.
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // DiskCacheStrategy.DATA keeps the fetched source data on disk, not decoded or resized
        // copies.
        Glide.with(context).load(GlideImageLoader.toWebpUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(bannerListener)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into(bannerImage);
    }

    /**
     * Changes the container's existing ConstraintLayout params in place; an empty or null mark
     * leaves the ratio as it was.
     */
    public void setBannerRatio(String mark) {
        if (!TextUtils.isEmpty(mark)) {
            LayoutParams lp = (LayoutParams) bannerContainer.getLayoutParams();
            lp.dimensionRatio = mark;
            bannerContainer.setLayoutParams(lp);
        }
    }

    public void setPositionClickListener(Function1<? super Integer, Unit> method) {
        this.positionCallback = method;
    }

    @Override
    public void onClick(View v) {
        if (actionHandler == null) {
            return;
        }
        // Reports the position even when the click is later dropped by ClickUtils.canClick.
        if (positionCallback != null) {
            positionCallback.invoke(position);
        }
        int vid = v.getId();
        if (vid == R.id.author_container) {
            if (!ClickUtils.canClick()) {
                return;
            }
            openAuthorProfile();
            if (material != null) {
                SquareReport.reportFlowCardExposure("head_portrait", String.valueOf(material.getId()),
                        String.valueOf(material.getCategoryId()), "material", MaterialNavigator.INSTANCE.getSourceName(material),
                        String.valueOf(position), material.getName(), container, material.getExtra());
            }
        } else if (vid == R.id.material_banner_container_view) {
            // 第二次点击落在延迟内视为双击
            if (likePending) {
                // Cancelling likeTask means a double tap never opens the material. The second tap
                // skips ClickUtils.canClick, so a quick second tap is not throttled away.
                removeCallbacks(likeTask);
                playDoubleLikeAnimation(true);
                likePending = false;
            } else {
                if (!ClickUtils.canClick()) {
                    return;
                }
                // The first tap only starts the 250 ms window; the material opens from likeTask if
                // no second tap follows.
                likePending = true;
                postDelayed(likeTask, 250);
            }
        } else if (vid == R.id.like_btn) {
            if (!ClickUtils.canClick()) {
                return;
            }
            // Toggles the like from the current state. Passing false skips the small like
            // animation and the "like" report and only refreshes the like state.
            updateLikeState(!material.isLiked(), false);
        }
    }

    private void openAuthorProfile() {
        // Returns without action when SquareConfig.isFeatureEnabled() is false or the author is
        // missing or invalid.
        if (!SquareConfig.isFeatureEnabled()) {
            return;
        }
        if (material.getUser() == null || !material.getUser().isValid()) {
            return;
        }
        actionHandler.openUserProfile(getContext(), material.getUser().id, container);
    }


    private void openMaterialDetail() {
        // Guards likeTask, which can run after the card has been rebound or its handler cleared.
        if (getContext() == null || material == null) {
            return;
        }
        if (actionHandler == null) {
            return;
        }
        actionHandler.downloadMaterial(getContext(), material);
    }

    /**
     * Does nothing unless barrage is true; the call in onClick passes true.
     */
    private void playDoubleLikeAnimation(boolean barrage) {
        if (!barrage) {
            return;
        }
        SquareReport.reportFlowCardExposure("like_dblclick", String.valueOf(material.getId()),
                String.valueOf(material.getCategoryId()), "material", MaterialNavigator.INSTANCE.getSourceName(material), String.valueOf(position),
                material.getName(), container, material.getExtra());
        // When the user is not logged in, no animation view is created and the like goes straight
        // to updateLikeState.
        if (!actionHandler.isLoggedIn(context)) {
            updateLikeState(true, false);
            return;
        }
        // A fresh view is created for each double tap, added over the cover and removed from its
        // parent when the animation ends.
        final LottieAnimationView view = createDoubleLikeView();
        bannerContainer.addView(view);
        /**
         * 准备显示动画
         */
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the activity is finishing or destroyed, the cleanup is skipped and the view
                // stays attached.
                if (context instanceof Activity) {
                    Activity activity = (Activity)context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                view.setVisibility(View.GONE);
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }

            }
        });
        view.playAnimation();
        // Marks the item as liked. If it is already liked, updateLikeState returns early, but the
        // animation still plays.
        updateLikeState(true, false);
    }

    /**
     * Returns early when no material is bound or the state is unchanged, so repeated likes do not
     * reach the handler twice. The local flag is set before the login check. When the user is not
     * logged in, the change goes straight to likeMaterial and no animation plays. Otherwise the
     * like/dislike Lottie plays and a "like" event is reported when isClickViewInvoke is true; if
     * it is false, the like state is only refreshed. likeMaterial is then called.
     */
    private void updateLikeState(boolean isLike, boolean isClickViewInvoke) {
        if (material == null) {
            return;
        }
        if (material.isLiked() == isLike) {
            return;
        }
        material.setLiked(isLike);
        if (!actionHandler.isLoggedIn(context)) {
            if (actionHandler != null && material != null) {
                actionHandler.likeMaterial(material, isLike);
            }
            return;
        }
        if (isClickViewInvoke) {
            if (isLike) {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_dislike_it);
            }
            // Stops a running animation so the newly chosen clip restarts from the beginning.
            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }

            likeAnimView.playAnimation();
            likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // While the clip plays, the static button is hidden but keeps its space, so
                    // the layout does not shift.
                    likeButton.setVisibility(View.INVISIBLE);
                    likeAnimView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // If the activity is finishing or destroyed, the views are left as they are.
                    if (context instanceof Activity) {
                        Activity activity = (Activity)context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(View.GONE);
                    likeButton.setVisibility(View.VISIBLE);
                    refreshLikeState(material);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (context instanceof Activity) {
                        Activity activity = (Activity)context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(View.GONE);
                    likeButton.setVisibility(View.VISIBLE);
                    refreshLikeState(material);
                }
            });
            SquareReport.reportFlowCardExposure("like", String.valueOf(material.getId()), String.valueOf(material.getCategoryId()),
                    "material", MaterialNavigator.INSTANCE.getSourceName(material), String.valueOf(position), material.getName(), container, material.getExtra());
        } else {
            refreshLikeState(material);
        }

        if (actionHandler != null) {
            actionHandler.likeMaterial(material, isLike);
        }
    }

    private LottieAnimationView createDoubleLikeView() {
        LottieAnimationView view = new LottieAnimationView(context);
        // A 100 dp square centered with FrameLayout gravity, which takes effect when the cover
        // container is a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(likeAnimSize, likeAnimSize);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        view.setAnimation(R.raw.square_lottie_anim_double_like_it);
        // RESTART only matters if a repeat count is set; playAnimation runs the clip once by
        // default.
        view.setRepeatMode(LottieDrawable.RESTART);
        view.setLayoutParams(lp);
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFromSource(String from) {
        fromSource = from;
    }

    public void setContainer(String container) { this.container = container; }

    @Override
    public void onResult(int resultCode, Object result) {

    }
}
