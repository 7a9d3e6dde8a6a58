/*
 * Shows one feed artifact as a card with an author row, a banner image whose height follows the
 * artifact's image ratio, and a tag strip, and turns taps into navigation, like changes and report
 * events. bindArtifact fills the views and stores the Artifact, which every click handler reads
 * afterwards, so clicks expect an earlier bind. setProxy, setPosition, setFromSource and
 * setContainer supply the router and the context strings that navigation and SquareReport calls
 * receive. A banner tap waits 250 ms for a second tap: one tap opens the detail page, and two taps
 * like the artifact with an overlay animation. Like state is written to the Artifact first and
 * then handed to the router.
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
import com.l.camera.lite.business.tag.TagBean;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.store.StoreManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.base.DensityUtils;

import java.util.List;
import kotlin.Unit;

public class MomentCardView2 extends ConstraintLayout implements View.OnClickListener {

    /**
     * Last bound artifact; the click handlers, the delayed banner runnable and the like logic all
     * read or change it.
     */
    private Artifact artifact;
    private View authorContainer;
    private ImageView authorPhoto;
    private TextView authorName;
    private ViewGroup bannerContainer;
    private ImageView bannerImage;
    private TextView likeCountText;
    private ImageView likeButton;
    private LottieAnimationView likeAnimView;
    private View likeLayout;
    private FlowTagLayout tagLayout;
    private int position;
    private String fromSource;
    /**
     * Bottom paddings in pixels; bindArtifact picks one depending on which optional rows are
     * visible.
     */
    private int paddingAuthor;
    private int paddingTags;
    private int paddingBare;
    private Context context;
    /**
     * Router for navigation, login state and like sync; several handlers skip their work while it
     * is null.
     */
    private SquareRouter proxy;
    /**
     * Side length in pixels of the double-tap like overlay, converted from 100 dp.
     */
    private int likeAnimSize;
    /**
     * Passed into profile navigation and the report calls.
     */
    private String container;
    /**
     * Created on the first bind that has tags and reused on later binds, so the click listener is
     * attached only once.
     */
    private TagAdapter tagAdapter;
    private boolean pendingDoubleTap;//等待双击
    /**
     * Sets the banner's scale type: placeholders and the error image use CENTER_INSIDE, and a
     * loaded image uses CENTER_CROP. Both callbacks return false, so Glide still puts the result
     * or the error drawable into the view itself.
     */
    private RequestListener<Drawable> bannerLoadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable drawable, Object model,
                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

            return handleResourceReady(drawable, model, target, dataSource, isFirstResource);
        }


        @Override
        public boolean onLoadFailed(GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
            // Keeps the error drawable centred instead of cropped.
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        public boolean handleResourceReady(Drawable drawable, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            //清除占位图，加载结果按裁剪方式显示
            bannerImage.setImageDrawable(null);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return false;
        }
    };

    public MomentCardView2(Context context) {
        this(context, null);
    }

    /**
     * Inflation happens here, so the child views exist as soon as construction returns.
     */
    public MomentCardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the card layout into this view, caches the children and sends clicks on the author
     * row, banner container and like button to onClick.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_moment_card_view, this);
        authorContainer = findViewById(R.id.author_container);
        authorPhoto = findViewById(R.id.author_photo);
        authorName = findViewById(R.id.author_name);
        bannerContainer = findViewById(R.id.material_banner_container_view);
        bannerImage = findViewById(R.id.material_banner_view);
        likeButton = findViewById(R.id.like_btn);
        likeAnimView = findViewById(R.id.like_anim_view);
        likeCountText = findViewById(R.id.like_user_times);
        likeLayout = findViewById(R.id.like_layout_container);

        findViewById(R.id.author_container).setOnClickListener(this);
        findViewById(R.id.material_banner_container_view).setOnClickListener(this);
        likeButton.setOnClickListener(this);
        // The paddings and overlay size are converted once here, so bindArtifact does no dp
        // conversion.
        paddingBare = DensityUtils.dp2px(context, 12.0F);
        paddingAuthor = DensityUtils.dp2px(context, 16.0F);
        paddingTags = DensityUtils.dp2px(context, 13.0F);
        likeAnimSize = DensityUtils.dp2px(context, 100.0F);

        tagLayout = findViewById(R.id.tf_tag);
        likeLayout.setVisibility(GONE);
    }

    /**
     * A null artifact leaves the card showing what was bound before. Each optional section is
     * shown or hidden explicitly, which matters when the view is rebound to another artifact.
     */
    public void bindArtifact(Artifact artifact) {
        if (artifact == null) {
            return;
        }
        this.artifact = artifact;

        //作者
        User author = artifact.getUser();
        // The author row is shown only for a non-null, valid user; otherwise the name is cleared
        // and the row is removed from layout.
        if (author != null && author.isValid()) {
            authorContainer.setVisibility(View.VISIBLE);
            authorName.setText(author.name);
            // The same placeholder is used while loading and on failure; dontAnimate turns off
            // Glide's transition, so the avatar appears directly.
            Glide.with(context).load(GlideImageLoader.toWebpUrl(author.avatar))
                    .placeholder(R.drawable.profile_photo_place_holder)
                    .error(R.drawable.profile_photo_place_holder)
                    .dontAnimate()
                    .into(authorPhoto);
        } else {
            authorName.setText("");
            authorContainer.setVisibility(View.GONE);
        }

        //图片
        String bannerUrl = !TextUtils.isEmpty(artifact.getCoverUrl()) ? artifact.getCoverUrl() : artifact.getImageUrl();
        // A non-empty cover URL is used before the image URL; the ratio comes from the artifact in
        // both cases.
        loadBanner(bannerUrl, this.artifact.getImageRatio());

        //标签
        List<TagBean> list = artifact.getTags();
        if (list != null && list.size() > 0) {
            tagLayout.setVisibility(VISIBLE);
            if (tagAdapter == null) {
                tagAdapter = new TagAdapter(context);
                tagLayout.setTagAdapter(tagAdapter);
                tagAdapter.setTagClickListener(this::onTagClick);
            }
            tagAdapter.setTags(list);
        } else {
            tagLayout.setVisibility(GONE);
        }
        // Runs after every section is set, so an override sees the final visibility of the author
        // row and tags.
        onArtifactBound(this.artifact);

        //高度微调
        if (tagLayout.getVisibility() == VISIBLE || authorContainer.getVisibility() == VISIBLE) {
            // Tags take priority: visible tags give 13 dp, an author row alone gives 16 dp, and
            // neither gives 12 dp.
            if (tagLayout.getVisibility() == VISIBLE) {
                setPadding(0, 0, 0, paddingTags);
            } else {
                setPadding(0, 0, 0, paddingAuthor);
            }
        } else {
            setPadding(0, 0, 0,  paddingBare);
        }
    }

    /**
     * Empty hook, called after binding and after each like change, so a subclass can refresh
     * like-related views.
     */
    public void onArtifactBound(Artifact artifact) {

    }

    /**
     * The return type fits the tag adapter's listener. Only mission tags pass the check, and the
     * click opens the artifact's own topic, not anything read from tagBean.
     */
    private Unit onTagClick(TagBean tagBean) {
        if (tagBean.isMission() && ClickUtils.canClick()) {
            logTagEvent("activity_label");
        }
        return null;
    }

    /**
     * Sets the banner container's ratio before loading, so the card height is fixed before the
     * image arrives. The value is width:height with the height derived from it: ratio 0.75 gives
     * "h,0.75:1", so a 300 px wide banner is 400 px tall. Ratio 0.3 is capped at "h,1:2" (600 px),
     * and zero or a negative ratio falls back to a square.
     */
    private void loadBanner(String url, double ratio) {
        if (ratio > 0) {
            if (ratio > 0.5) {
                setBannerRatio("h," + ratio + ":1");
            } else {
                //设置最大比例
                setBannerRatio("h,1:2");
            }
        } else {
            setBannerRatio("h,1:1");
        }
        // The placeholder stays centred until the listener switches to crop on success.
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // DiskCacheStrategy.DATA caches the downloaded source data, not the decoded result.
        Glide.with(context).load(GlideImageLoader.toWebpUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(bannerLoadListener)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into(bannerImage);
    }

    /**
     * Null or empty strings are ignored. The cast needs the banner container to be a direct child
     * of this ConstraintLayout.
     */
    public void setBannerRatio(String ratio) {
        if (!TextUtils.isEmpty(ratio)) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) bannerContainer.getLayoutParams();
            layoutParams.dimensionRatio = ratio;
            bannerContainer.setLayoutParams(layoutParams);
        }
    }

    public void setProxy(SquareRouter proxy) {
        this.proxy = proxy;
    }

    public void setMaxTagLines(int maxLine) {
        tagLayout.setMaxLine(maxLine);
    }

    /**
     * Every branch checks ClickUtils.canClick except the second banner tap, so the click throttle
     * does not drop a quick double tap.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.author_container) {
            if (!ClickUtils.canClick()) {
                return;
            }
            User user = artifact.getUser();
            if (user != null) {
                proxy.openUserProfile(getContext(), user.id, container);
            }
            // The report is sent even when the artifact has no user; post type 1 is reported as
            // "post_template".
            SquareReport.reportFlowCardExposure("head_portrait", String.valueOf(artifact.getResourceId()),
                    String.valueOf(artifact.id), artifact.getPostType()==1?"post_template":"post", "",
                    String.valueOf(position), artifact.getReportSource(), container, artifact.getReportExtra());
        } else if (viewId == R.id.material_banner_container_view) {
            // A second tap inside the 250 ms window cancels the pending detail opening and likes
            // instead.
            if (pendingDoubleTap) {
                removeCallbacks(exposeRunnable);
                likeOnDoubleTap(true);
                pendingDoubleTap = false;
            } else {
                if (!ClickUtils.canClick()) {
                    return;
                }
                // The first tap sets the flag and defers the single-tap action; exposeRunnable
                // clears the flag when it runs.
                pendingDoubleTap = true;
                postDelayed(exposeRunnable, 250);
            }
        } else if (viewId == R.id.like_btn) {
            if (!ClickUtils.canClick()) {
                return;
            }
            // The like button toggles and notifies, so it plays the like or unlike animation and
            // sends a report.
            updateLike(!artifact.isLiked(), true);
        }
    }

    /**
     * Single-tap action, run 250 ms after a banner tap that no second tap followed. It logs an
     * event through the store config, opens the detail page with "flow_card" and reports a picture
     * click.
     */
    private Runnable exposeRunnable = new Runnable() {
        @Override
        public void run() {
            pendingDoubleTap = false;
            if (artifact != null) {
                StoreManager.getStoreConfig().logEvent("2i7w38");
                openDetail("flow_card");

                SquareReport.reportFlowCardExposure("picture",String.valueOf(artifact.getResourceId()),
                        String.valueOf(artifact.id), artifact.getPostType()==1?"post_template":"post", "",
                        String.valueOf(position), artifact.getReportSource(), container, artifact.getReportExtra());
            }
        }
    };

    /**
     * Does nothing when the context, the artifact or the router is missing.
     */
    private void openDetail(String clickPos) {
        if (getContext() == null || artifact == null || proxy == null) {
            return;
        }
        proxy.openArtifactPage(getContext(), artifact, fromSource, clickPos);
    }

    /**
     * A double tap only ever likes and never unlikes. The report goes out before any check, and
     * when the user is logged in the overlay plays even if the artifact is already liked, while
     * updateLike then changes nothing.
     */
    private void likeOnDoubleTap(boolean likeIt) {
        if (!likeIt) {
            return;
        }
        SquareReport.reportFlowCardExposure("like_dblclick",String.valueOf(artifact.getResourceId()),
                String.valueOf(artifact.id), artifact.getPostType()==1?"post_template":"post", "",
                String.valueOf(position), artifact.getReportSource(), container, artifact.getReportExtra());

        // With no router or no login, no overlay is shown and updateLike only records the like.
        if (proxy == null || !proxy.isLoggedIn(context)) {
            updateLike(true, false);
            return;
        }

        // Each double tap gets a new overlay, so quick repeats can stack overlays, and each one
        // removes itself.
        LottieAnimationView animationView = createLikeAnimView();
        bannerContainer.addView(animationView);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationView.setVisibility(GONE);
                if (animationView.getParent() != null) {
                    ((ViewGroup) animationView.getParent()).removeView(animationView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay stays attached when the hosting activity is finishing or destroyed.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                animationView.setVisibility(GONE);
                if (animationView.getParent() != null) {
                    ((ViewGroup) animationView.getParent()).removeView(animationView);
                }
            }
        });
        animationView.playAnimation();
        // notifyService is false here, so the button animation and the "like" report are skipped;
        // only the state and the router sync happen.
        updateLike(true, false);
    }

    private void logTagEvent(String eventName) {
        if (artifact == null || artifact.getTopic() == null || proxy == null) {
            return;
        }
        if ("saved_page".equals(fromSource)) {
            return;
        }
        proxy.openTagPage(context, artifact.getTopic().getId(), artifact.getTopic().getName(), fromSource, "tag");
        if (artifact != null) {
            SquareReport.reportFlowCardExposure(eventName,String.valueOf(artifact.getResourceId()),
                    String.valueOf(artifact.getTopicId()), artifact.getPostType()==1?"post_template":"post", "",
                    String.valueOf(position), artifact.getReportSource(), container, artifact.getReportExtra());
        }
    }

    /**
     * Does nothing when the artifact is missing or already in the requested state, so repeated
     * calls are idempotent. The flag is set on the Artifact first. Logged-out users get only the
     * router sync. Logged-in users also get the button animation when notifyService is true,
     * followed by the router sync.
     */
    private void updateLike(boolean newValue, boolean notifyService) {
        if (artifact == null) {
            return;
        }
        if (artifact.isLiked() == newValue) {
            return;
        }
        artifact.setLiked(newValue);
        if (proxy == null || !proxy.isLoggedIn(context)) {
            if (proxy != null && artifact != null) {
                proxy.setArtifactLiked(artifact, newValue);
            }
            return;
        }
        //修改UI上的值
        if (notifyService) {
            if (newValue) {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_dislike_it);
            }
            // Cancelling before the listeners are removed lets the previous listener's
            // onAnimationCancel restore the button and call onArtifactBound.
            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }
            // Only the listener added next remains, so repeated taps do not pile up callbacks.
            likeAnimView.removeAllAnimatorListeners();
            likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    likeButton.setVisibility(INVISIBLE);
                    likeAnimView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(GONE);
                    likeButton.setVisibility(VISIBLE);
                    onArtifactBound(artifact);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(GONE);
                    likeButton.setVisibility(VISIBLE);
                    onArtifactBound(artifact);
                }
            });
            likeAnimView.playAnimation();
            // Sent with the "like" label for both a like and an unlike.
            SquareReport.reportFlowCardExposure("like",String.valueOf(artifact.getResourceId()),
                    String.valueOf(artifact.id), artifact.getPostType()==1?"post_template":"post", "",
                    String.valueOf(position), artifact.getReportSource(), container, artifact.getReportExtra());
        } else {
            onArtifactBound(this.artifact);
        }

        //后台
        if (proxy != null && artifact != null) {
            proxy.setArtifactLiked(artifact, newValue);
        }
    }

    /**
     * Builds a square overlay of likeAnimSize pixels with centre gravity, playing the double-like
     * animation.
     */
    private LottieAnimationView createLikeAnimView() {
        LottieAnimationView animationView = new LottieAnimationView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(likeAnimSize, likeAnimSize);
        layoutParams.gravity = Gravity.CENTER;
        animationView.setAnimation(R.raw.square_lottie_anim_double_like_it);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.setLayoutParams(layoutParams);
        return animationView;
    }

    /**
     * position, fromSource and container are only stored here; they are read when clicks are
     * handled.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
