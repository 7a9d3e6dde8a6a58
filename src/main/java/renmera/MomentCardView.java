/*
 * Renders one feed card for an Artifact: author avatar and follow control, a banner image, tag
 * chips, a mission join-or-reuse button, and like, share and more actions. Taps on the card become
 * SquareRouter calls and SquareReport events. A host creates the card, sets the router and log
 * context through the setters, then calls bind for each Artifact; onClick ignores taps until bind
 * has stored one. Like state lives on the Artifact itself: setLiked flips it, redraws the icon
 * when logged in and forwards the change to the router. Banner taps wait 400 ms so that a lone
 * tap, which only logs, can be told apart from a double tap, which plays an overlay and likes the
 * artifact.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.l.camera.lite.business.tag.TagBean;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;
import java.util.Objects;
import kotlin.Unit;

/**
 * Acts as the click listener for every child control and as the BubbleMenuView item listener, so
 * all interaction passes through onClick and onMenuItemClick.
 */
public class MomentCardView extends ConstraintLayout implements View.OnClickListener, BubbleMenuView.OnMenuItemClickListener {

    private ImageView bannerView;
    private TextView authorName;
    private TextView joinButton;
    //like 点赞总数
    private TextView likeUserTimes;
    private ImageView authorPhoto;
    private ImageView likeButton;
    /**
     * Overlay that plays the like or unlike Lottie clip in place of likeButton; setLiked swaps its
     * clip and its listeners on each toggle.
     */
    private LottieAnimationView likeAnimView;
    private ImageView moreButton;
    private ImageView shareButton;
    /**
     * Menu from the last showMoreMenu call; bind, onClick and onMenuItemClick each dismiss it if
     * it is still showing, so it does not outlive the tap or artifact it was built for.
     */
    private PopupWindow popupWindow;
    /**
     * Kept in a field so the dialog's own listener callbacks can dismiss it.
     */
    private TipsDialog deleteDialog;
    private FlowTagLayout tagFlow;
    private ViewGroup bannerContainer;
    private View bottomLine;
    private UserFollowView followView;
    /**
     * Assigned from getContext() in initViews; the constructor reads styled attributes through it,
     * so initViews has to run first.
     */
    private Context context;
    /**
     * Side length in pixels of the double-tap overlay, converted once from 100 dp; for example 300
     * px at a density of 3.
     */
    private int animSize;

    /**
     * Router for navigation and like changes; while it is null, most actions do nothing and likes
     * are only stored on the artifact.
     */
    private SquareRouter proxy;
    /**
     * Artifact from the last non-null bind; every click handler reads it.
     */
    private Artifact artifact;
    /**
     * True between a first banner tap and either a second tap or singleTapRunnable running 400 ms
     * later.
     */
    private boolean doubleTapPending;
    /**
     * First argument of every SquareReport event; setLogName falls back to this default when given
     * an empty name.
     */
    private String logName = "flow_card";
    /**
     * Log and routing context set by the host. container, logParerId and position go into every
     * report, and fromSource goes into join and reuse navigation; position stays 0 and container
     * null until they are set.
     */
    private String logParerId = "";
    private String fromSource;
    private String container;
    private int position;

    public MomentCardView(Context context) {
        this(context, null);
    }

    public MomentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Order matters: initViews assigns this.context and bannerContainer, which this line and
        // setBannerRatio below depend on.
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.MomentCardView, 0, 0);
        String ratio = ta.getString(R.styleable.MomentCardView_bcvDimensionRatio);
        ta.recycle();
        // A missing bcvDimensionRatio attribute reads as null, which setBannerRatio ignores, so
        // the layout's own ratio stays.
        setBannerRatio(ratio);
    }

    /**
     * Writes the ConstraintLayout dimension ratio of the banner container; null or empty input
     * leaves the current ratio alone. The container's params must be ConstraintLayout.LayoutParams
     * for the cast to succeed.
     */
    public void setBannerRatio(String ratio) {
        if (!TextUtils.isEmpty(ratio)) {
            ConstraintLayout.LayoutParams lp = (LayoutParams) bannerContainer.getLayoutParams();
            lp.dimensionRatio = ratio;
            // Reassigning the params requests a new layout with the changed ratio.
            bannerContainer.setLayoutParams(lp);
        }
    }

    /**
     * Inflates the card layout and caches the child views; every other method depends on these
     * fields being set.
     */
    private void initViews() {
        // Passing this as root attaches the inflated children directly to the card.
        LayoutInflater.from(getContext()).inflate(R.layout.square_user_moment_item_view, this);
        // Default size for a card created in code: full width, with height from the content. A
        // parent that adds the card may replace it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.context = getContext();
        animSize = ScreenUtils.dp2px(context, 100);

        authorPhoto = findViewById(R.id.author_photo);
        authorName = findViewById(R.id.author_name);
        bannerView = findViewById(R.id.moment_banner_view);
        likeButton = findViewById(R.id.like_btn);
        shareButton = findViewById(R.id.share_btn);
        moreButton = findViewById(R.id.more_btn);
        joinButton = findViewById(R.id.join_btn);
        likeUserTimes = findViewById(R.id.like_user_times);
        likeAnimView = findViewById(R.id.like_anim_view);
        tagFlow = findViewById(R.id.tf_tag);
        bannerContainer = findViewById(R.id.moment_banner_container_view);
        bottomLine = findViewById(R.id.view_bottom_line);
        followView = findViewById(R.id.user_follow_view);

        // The whole author row opens the profile, not just the photo. Every listener here routes
        // to onClick, which tells the views apart by id.
        findViewById(R.id.author_container).setOnClickListener(this);
        bannerView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        likeUserTimes.setOnClickListener(this);
    }

    /**
     * Caps how many rows of tag chips tagFlow shows.
     */
    public void setMaxTagLines(int maxLine) {
        tagFlow.setMaxLine(maxLine);
    }

    /**
     * Only ever shows the divider; nothing in this class hides it again.
     */
    public void showBottomLine() {
        bottomLine.setVisibility(VISIBLE);
    }

    /**
     * Fills every part of the card from one Artifact and stores it for later clicks. A null
     * argument is ignored, and the previous content stays.
     */
    public void bind(Artifact artifact) {
        if (artifact == null) {
            return;
        }

        this.artifact = artifact;

        // Author views are written only for a present and valid user. Otherwise the avatar, name
        // and follow state from an earlier bind remain.
        if (artifact.getUser() != null && artifact.getUser().isValid()) {
            // The avatar URL is rewritten by toWebpUrl before loading, and dontAnimate skips the
            // fade from the placeholder.
            Glide.with(context)
                    .load(GlideImageLoader.toWebpUrl(artifact.getUser().avatar))
                    .placeholder(R.drawable.profile_photo_place_holder)
                    .error(R.drawable.profile_photo_place_holder)
                    .dontAnimate()
                    .into(authorPhoto);
            authorName.setText(artifact.getUser().name);
            followView.setBigCard(true);
            followView.setUserInfo(toUserInfo(artifact.getUser()));
            // Follow-view actions are reported with their key as the action name. The lambda
            // returns null to satisfy the Kotlin Unit-returning callback.
            followView.setOnClickCallback((key) -> {
                logClickAction(key);
                return null;
            });
        }

        // The cover image is used when present; an empty cover URL falls back to the full image
        // URL.
        String url = !TextUtils.isEmpty(artifact.getCoverUrl()) ? artifact.getCoverUrl() : artifact.getImageUrl();
        loadBanner(url, artifact.getWhRatio());

        //检查 mission的状态
        boolean missionExpired = SquareUtils.isArtifactBlocked(artifact);
        // && binds tighter than ||, so a mission is valid when its state is 1, or when the
        // artifact is not blocked and the mission is joinable. For example, state 1 on a blocked
        // artifact still shows join; state 0, joinable and blocked shows reuse; no mission and not
        // blocked hides the button.
        boolean missionValid = artifact.getMission() != null && (artifact.getMission().getState() == 1 || !missionExpired && artifact.getMission().isJoinable());
        if (missionValid) {
            //join it
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(R.string.square_moment_join_in);
        } else if (missionExpired) {
            //Reuse
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(R.string.square_moment_reuse);
        } else {
            joinButton.setVisibility(View.GONE);
        }

        // A menu left open from the previous artifact would act on the new one, so it is closed on
        // rebind.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        List<TagBean> tags = artifact.getTags();
        // A fresh adapter per bind carries this artifact's tags; a null or empty list hides the
        // whole row.
        if (tags != null && tags.size() > 0) {
            tagFlow.setVisibility(View.VISIBLE);
            TagAdapter tagAdapter = new TagAdapter(context);
            tagAdapter.setTagClickListener(tag -> {
                onTagClick(tag);
                return null;
            });
            tagAdapter.setTags(tags);
            tagFlow.setTagAdapter(tagAdapter);
        } else {
            tagFlow.setVisibility(View.GONE);
        }
        updateLikeState(this.artifact);
    }

    /**
     * Reports a follow-view action with the standard event fields. Every event in this class uses
     * the same argument layout, with postType 1 logged as post_template and any other value as
     * post.
     */
    private Unit logClickAction(String action) {
        SquareReport.reportEventFull(logName, action,
                String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                artifact.getPostType() == 1 ? "post_template" : "post",
                "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        return null;
    }

    /**
     * Acts only on mission tags, and only when ClickUtils.isFastClick() returns true; those open
     * the mission join flow, logged as activity_label. Other tags are ignored.
     */
    private Unit onTagClick(TagBean tag) {
        if (tag.isMission() && ClickUtils.isFastClick()) {
            //skip TAG
            onJoinAction("activity_label");
        }
        return null;
    }

    /**
     * Maps the post's author into the UserInfo the follow view shows. Only id, name, avatar and
     * follow state come from the user; counters are zero and the optional fields null. The tenth
     * argument is true when the session token equals the user id, compared null-safely by
     * Objects.equals.
     */
    private UserInfo toUserInfo(User user) {
        if (user == null) {
            return null;
        }
        return new UserInfo(
                user.id,
                user.name,
                user.avatar,
                false,
                user.followState,
                0,
                0,
                0,
                null,
                Objects.equals(UserSession.instance.getSessionToken(), user.id),
                0,
                0,
                0,
                null
        );
    }

    /**
     * Returns the banner ImageView itself, not its container.
     */
    public View getImageView() {
        return bannerView;
    }

    /**
     * Returns the join/reuse button, whose text and visibility bind sets.
     */
    public TextView getButton() {
        return joinButton;
    }

    /**
     * Sets the banner height from its width, then loads the image. Only ratios above 1.0 are kept:
     * 1.5 gives "h,1.5:1", so a 600 px wide banner is 400 px tall, while 0.8, 1.0 or an absent 0
     * all give a square.
     */
    private void loadBanner(String url, double fixedRatio) {
        if (fixedRatio > 1.0) {
            setBannerRatio("h," + fixedRatio + ":1");
        } else {
            setBannerRatio("h,1:1");
        }
        // CENTER_INSIDE keeps the placeholder unscaled; resourceListener changes the scale type
        // once the real image or an error arrives.
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // DiskCacheStrategy.DATA caches the downloaded source bytes, not resized copies.
        Glide.with(context).load(GlideImageLoader.toWebpUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(resourceListener)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into(bannerView);
    }

    /**
     * Picks the banner's scale type from the loaded image. Both callbacks return false, so Glide
     * still places the resource, or the error placeholder, into the view itself.
     */
    private RequestListener<Drawable> resourceListener = new RequestListener<Drawable>() {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On failure the placeholder stays centered and unscaled.
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        @Override
        public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {

            // Clears the old drawable before the scale type changes; Glide then sets the new
            // resource, because false is returned.
            bannerView.setImageDrawable(null);
            // Images close to the banner's shape are cropped to fill it, while very wide or very
            // tall ones are fitted whole.
            ImageView.ScaleType scaleType = isExtremeRatio(resource) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP;
            bannerView.setScaleType(scaleType);
            return false;
        }
    };

    /**
     * True when the drawable is null, has no positive intrinsic size, or its width/height ratio
     * lies outside 0.75 to 1.34. For example, 1080x1920 gives 0.5625 and counts as extreme, while
     * 1200x1000 gives 1.2 and does not. Both bounds are exclusive, so exactly 0.75 or 1.34 is not
     * extreme.
     */
    private boolean isExtremeRatio(Drawable resource) {
        if (resource != null) {
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                float ratio = (float) width / (float) height;
                return ratio > 1.34f || ratio < 0.75f;
            }
        }
        // An unknown size, such as the -1 a color drawable reports, falls back to fitting.
        return true;
    }

    /**
     * Redraws only the like icon and counter from the given artifact; it does not touch the
     * overlay animation.
     */
    public void updateLikeState(Artifact artifact) {
        if (artifact == null) {
            return;
        }
        likeButton.setImageDrawable(artifact.isLiked() ?
                context.getResources().getDrawable(R.drawable.square_moment_like) :
                context.getResources().getDrawable(R.drawable.square_moment_dislike));
        // A count of zero or less hides the counter rather than showing 0.
        if (artifact.getLikeCount() > 0) {
            likeUserTimes.setText(LikeCountFormatter.formatLikes(artifact.getLikeCount()));
            likeUserTimes.setVisibility(VISIBLE);
        } else {
            likeUserTimes.setVisibility(GONE);
        }
    }

    /**
     * Refreshes only the follow view from the artifact's user, without rebinding the card; the
     * author name and avatar are not redrawn.
     */
    public void updateUserInfo(Artifact artifact) {
        if (artifact == null) {
            return;
        }
        if (artifact.getUser() != null) {
            followView.setUserInfo(toUserInfo(artifact.getUser()));
        }
    }

    /**
     * Set this before any click. Without it, share, join, reuse, profile and menu actions do
     * nothing.
     */
    public void setProxy(SquareRouter proxy) {
        this.proxy = proxy;
    }

    /**
     * Null or empty restores the default flow_card.
     */
    public void setLogName(String logName) {
        if (TextUtils.isEmpty(logName)) {
            this.logName = "flow_card";
        } else {
            this.logName = logName;
        }
    }

    /**
     * Passed unchanged as the last field of every report.
     */
    public void setLogParerId(String logParerId) {
        this.logParerId = logParerId;
    }

    /**
     * Changes the like flag on the stored artifact and tells the router. A call that asks for the
     * state the artifact already has returns at once, so a double tap on an already liked card
     * never unlikes it.
     */
    private void setLiked(boolean liked, boolean animate) {
        if (artifact == null) {
            return;
        }
        if (artifact.isLiked() == liked) {
            return;
        }
        // The flag changes before the login check, so it is updated even when the rest of the
        // method is skipped.
        artifact.setLiked(liked);
        // With no router, or when the router reports no login, the change is only forwarded to the
        // router if one exists. The icon is not redrawn here, and no like event is logged.
        if (proxy == null || !proxy.isLoggedIn(context)) {
            if (proxy != null && artifact != null) {
                proxy.setArtifactLiked(artifact, liked);
            }
            return;
        }
        // With animate false, as from a double tap, the icon is redrawn at once. With true, the
        // matching Lottie clip plays first, and the icon is redrawn when the clip ends.
        if (!animate) {
            updateLikeState(artifact);
        } else {
            if (liked) {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_dislike_it);
            }
            // A clip still running from an earlier toggle is stopped before the new one starts.
            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }
            // Drops listeners from earlier toggles so that only this toggle's callbacks run.
            likeAnimView.removeAllAnimatorListeners();
            likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The clip takes the button's place while it plays.
                    likeButton.setVisibility(View.INVISIBLE);
                    likeAnimView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // No view work is done once the hosting activity is finishing or destroyed.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(View.GONE);
                    likeButton.setVisibility(VISIBLE);
                    // Redrawn from the artifact, which already holds the new state.
                    updateLikeState(artifact);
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
                    likeAnimView.setVisibility(View.GONE);
                    likeButton.setVisibility(VISIBLE);
                    updateLikeState(artifact);
                }
            });
            likeAnimView.playAnimation();
            // Only the animated path reports, and it logs "like" for both liking and unliking.
            SquareReport.reportEventFull(logName, "like",
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        }
        // The router receives the new state in every logged-in case.
        if (proxy != null) {
            proxy.setArtifactLiked(artifact, liked);
        }
    }

    /**
     * Handles a second banner tap: logs like_dblclick, plays a heart overlay when logged in, and
     * likes the artifact. onClick always passes true.
     */
    private void onDoubleTapLike(boolean animate) {
        if (!animate) {
            return;
        }
        SquareReport.reportEventFull(logName, "like_dblclick",
                String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                artifact.getPostType() == 1 ? "post_template" : "post",
                "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);

        // When logged out or without a router, only the like is recorded; no overlay is shown.
        if (proxy == null || !proxy.isLoggedIn(context)) {
            setLiked(true, false);
            return;
        }

        // A new overlay view is added for each double tap and removes itself from its parent when
        // its clip ends or is cancelled, so rapid double taps can stack several at once.
        final LottieAnimationView anim = createDoubleLikeView();
        bannerContainer.addView(anim);
        anim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                anim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                anim.setVisibility(View.GONE);
                if (anim.getParent() != null) {
                    ((ViewGroup) anim.getParent()).removeView(anim);
                }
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
                anim.setVisibility(View.GONE);
                if (anim.getParent() != null) {
                    ViewGroup box = (ViewGroup) anim.getParent();
                    box.removeView(anim);
                }
            }
        });
        anim.playAnimation();
        // animate is false because the overlay is the feedback; likeButton is just redrawn, and an
        // already liked artifact stays liked.
        setLiked(true, false);
    }

    /**
     * Handles every child click by view id after closing any open menu. Except for the second
     * banner tap and the like counter, each action runs only when ClickUtils.isFastClick() returns
     * true.
     */
    @Override
    public void onClick(View v) {
        if (artifact == null) {
            return;
        }
        int id = v.getId();

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Tap 1 sets doubleTapPending and schedules singleTapRunnable for 400 ms later; a tap 2
        // before then cancels it and counts as a double tap. For example, taps at 0 and 250 ms
        // like the post, while taps at 0 and 500 ms are handled as two separate single taps.
        if (id == R.id.moment_banner_view) {
            if (doubleTapPending) {
                // Cancelling first stops the single-tap report for this same gesture.
                removeCallbacks(singleTapRunnable);
                doubleTapPending = false;
                onDoubleTapLike(true);
            } else {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // wait for a possible second tap before treating it as a single tap
                doubleTapPending = true;
                postDelayed(singleTapRunnable, 400);
            }
        } else if (id == R.id.like_btn) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            // Toggles to the opposite of the stored state, with animation.
            setLiked(!artifact.isLiked(), true);
        } else if (id == R.id.share_btn) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            share(artifact);
        } else if (id == R.id.more_btn) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            showMoreMenu(v);
        } else if (id == R.id.join_btn) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            // Repeats bind's mission test at click time, so the action matches the label: join
            // when valid, otherwise reuse.
            boolean expired = SquareUtils.isArtifactBlocked(artifact);
            boolean valid = artifact.getMission() != null && (artifact.getMission().getState() == 1 || !expired && artifact.getMission().isJoinable());
            if (valid) {
                //join it
                onJoinAction("button");
            } else {
                //reuse
                onReuseJoin("button_reuse");
            }
        } else if (id == R.id.author_container) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            // Logged before the profile opens, even when openUserProfile then does nothing.
            SquareReport.reportEventFull(logName, "head_portrait",
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
            openUserProfile();
        } else if (id == R.id.like_user_times) {
            // The like counter opens the list without the fast-click gate.
            openLikeList();
        }
    }

    /**
     * Opens the list of users who liked this artifact when the feature flag is on, then reports
     * like_list.
     */
    private void openLikeList() {
        if (!SquareConfig.isFeatureEnabled()) {
            return;
        }
        UserListLauncher.openMaterialArtifacts(context, artifact.getId(), -1, "");
        SquareReport.reportEventFull(logName, "like_list",
                String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                artifact.getPostType() == 1 ? "post_template" : "post",
                "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
    }

    /**
     * Needs the feature flag, an Activity context, a valid author and a router; if any of them is
     * missing, nothing opens.
     */
    private void openUserProfile() {
        if (!SquareConfig.isFeatureEnabled()) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }

        if (artifact.getUser() != null && artifact.getUser().isValid()) {
            if (proxy == null) {
                return;
            }
            proxy.openUserProfile(context, artifact.getUser().id, container);
        }
    }

    /**
     * Opens reuse for the artifact's serial id. It needs a non-null serial id and a router, and
     * reports the given action only after navigating.
     */
    private void onReuseJoin(String action) {
        if (artifact == null || artifact.getSerialId() == null || proxy == null) {
            return;
        }
        String serialId = artifact.getSerialId();
        proxy.openReuseJoin(context, fromSource, action, serialId, artifact.reuseExtra);
        if (artifact != null) {
            SquareReport.reportEventFull(logName, action,
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        }
    }

    /**
     * Opens the mission's join flow by id and name with the host's fromSource. The action string
     * both tags the navigation and names the report, e.g. button or activity_label.
     */
    private void onJoinAction(String action) {
        if (artifact == null || artifact.getMission() == null) {
            return;
        }
        if (proxy == null) {
            return;
        }
        proxy.openJoin(context, artifact.getMission().getId(), artifact.getMission().getName(), fromSource, action);
        if (artifact != null) {
            SquareReport.reportEventFull(logName, action,
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        }
    }

    /**
     * Shows the overflow bubble menu above or below the anchor: delete and report for the
     * signed-in owner, report alone otherwise.
     */
    private void showMoreMenu(View anchor) {
        if (artifact == null) {
            return;
        }

        // Expected menu height: 80 dp when the artifact is marked as the viewer's own, 40 dp
        // otherwise.
        int height = ScreenUtils.dp2px(artifact.isMine() ? context : context, artifact.isMine() ? 80 : 40);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1];

        int[] parentLocation = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLocation);
        // Screen y of the card's parent, which must be a View for the cast above.
        int parentY = parentLocation[1];

        // The menu goes above only if it would still start below the parent's top edge. For
        // example, with the anchor at y 500, height 240 px and parent at y 200, 260 > 200, so 1 is
        // passed; with the anchor at y 400 the result is 160, and 2 is passed.
        boolean showAbove = (y - height) > parentY;

        // titles
        int[] titleIds;
        int[] drawables;
        // Item order fixes positions: in the owner's list delete is 0 and report is 1, which
        // onMenuItemClick depends on.
        if (UserSession.instance.isLoggedIn() && artifact.isMine()) {
            titleIds = new int[]{R.string.square_moment_delete_title, R.string.square_moment_report_title};
            drawables = new int[]{R.drawable.square_moment_delete_icon, R.drawable.square_moment_report_icon};
        } else {
            titleIds = new int[]{R.string.square_moment_report_title};
            drawables = new int[]{R.drawable.square_moment_report_icon};
        }
        // The returned window is kept so that later clicks and rebinds can dismiss it.
        popupWindow = BubbleMenuView.from(anchor)
                .setIconResIds(drawables)
                .setItems(titleIds)
                .setDirection(showAbove ? 1 : 2)
                .setClickListener(this)
                .show();
    }

    /**
     * Hands the artifact to the router's onArtifactClick and logs share; nothing happens without a
     * router.
     */
    private void share(Artifact artifact) {
        if (artifact == null) {
            return;
        }
        if (proxy == null) {
            return;
        }
        proxy.onArtifactClick(artifact);
        SquareReport.reportEventFull(logName, "share",
                String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                artifact.getPostType() == 1 ? "post_template" : "post",
                "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
    }

    /**
     * Runs for a chosen bubble-menu item. The menu is closed first, and nothing more happens
     * without an artifact or a router.
     */
    @Override
    public void onMenuItemClick(int menuItemPosition) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (artifact == null || proxy == null) {
            return;
        }

        // In the owner's menu, shown only when logged in, item 0 is delete. Every other case goes
        // to report.
        if (UserSession.instance.isLoggedIn() && artifact.isMine() && menuItemPosition == 0) {
            //delete
            deleteDialog = TipsDialog.newInstance(context,
                    context.getResources().getString(R.string.edit_delete),
                    context.getResources().getString(R.string.square_moment_delete_warning_dialog_title),
                    8,
                    context.getResources().getString(R.string.cancel),
                    context.getResources().getString(R.string.confirm), true, true
            );
            // onEnabled only dismisses, while onCancelled passes the artifact to the router's
            // onArtifactShare before dismissing, so which callback TipsDialog fires decides
            // whether the router is called.
            deleteDialog.setListener(new TipsDialog.ResultListener() {
                @Override
                public void onEnabled(int flag) {
                    deleteDialog.dismiss();
                }

                @Override
                public void onCancelled(int flag) {
                    if (proxy != null) {
                        proxy.onArtifactShare(artifact);
                    }
                    deleteDialog.dismiss();
                }
            });

            deleteDialog.setCancelable(true);
            // The dialog needs a FragmentActivity's fragment manager; with any other context, or a
            // destroyed activity, it is not shown.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                if (!activity.isDestroyed()) {
                    deleteDialog.show(activity.getSupportFragmentManager(), null);
                }
            }
            // The delete event is reported whether or not the dialog was shown.
            SquareReport.reportEventFull(logName, "delete",
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        } else {
            // Covers the owner's second item and every item when the viewer is not the owner.
            proxy.onArtifactReport(artifact);
            SquareReport.reportEventFull(logName, "report",
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        }
    }

    /**
     * Builds a detached square overlay of animSize, centered through FrameLayout params and loaded
     * with the double-like clip; the caller adds it to bannerContainer.
     */
    private LottieAnimationView createDoubleLikeView() {
        LottieAnimationView animationView = new LottieAnimationView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(animSize, animSize);
        lp.gravity = Gravity.CENTER;
        animationView.setAnimation(R.raw.square_lottie_anim_double_like_it);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setLayoutParams(lp);
        return animationView;
    }

    /**
     * Runs 400 ms after a lone banner tap: it clears the pending state and only reports picture,
     * with no navigation.
     */
    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            doubleTapPending = false;
            SquareReport.reportEventFull(logName, "picture",
                    String.valueOf(artifact.getSourceId()), String.valueOf(artifact.getId()),
                    artifact.getPostType() == 1 ? "post_template" : "post",
                    "", String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra(), logParerId);
        }
    };

    /**
     * Source tag forwarded to join and reuse navigation; null until set.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Container name put in every report and passed to openUserProfile.
     */
    public void setContainer(String container) {
        this.container = container;
    }

    /**
     * Card index logged as a string in every report; 0 until set.
     */
    public void setPosition(int pos) {
        this.position = pos;
    }
}
