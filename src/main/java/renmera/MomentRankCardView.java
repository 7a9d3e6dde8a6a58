/*
 * Renders one ranked post card: bind fills the author avatar and name, a banner image whose box
 * follows the post's width-to-height ratio, tags, the like state and a medal icon for ranks 0 to
 * 2. Taps go through onClick, which tells a single banner tap from a double tap with a 400 ms
 * delayed task, toggles likes with Lottie animations, opens a bubble popup menu for delete or
 * report, and forwards actions to the SquareRouter given to setProxy. Most actions also log an
 * event through SquareReport using the artifact plus the container and position set by their
 * setters, so those setters should run before the user can tap. The bound artifact is shared
 * state: like changes write its iLike flag directly.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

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
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

/**
 * The banner's dimension ratio can be set in the layout file with the
 * app:bcvDimensionRatio attribute; an empty value leaves the layout's ratio.
 */
public class MomentRankCardView extends CardView implements View.OnClickListener, BubbleMenuView.OnMenuItemClickListener {
    private ImageView authorAvatar;

    private TextView authorName;

    private ImageView bannerView;

    private ViewGroup bannerContainer;

    private ImageView likeButton;

    private LottieAnimationView likeAnimView;

    private TextView likeCountView;

    private ImageView rankIcon;

    private FlowTagLayout tagLayout;

    /**
     * The open More menu; it is dismissed on rebind, on every click and when a menu item is
     * chosen.
     */
    private PopupWindow popupWindow;

    private Artifact artifact;

    private Context context;

    private SquareRouter actionProxy;

    private int itemWidth;

    private TipsDialog confirmDialog;

    private String fromSource;

    private String container;

    private int position;

    private RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return handleResourceReady(resource, model, target, dataSource, isFirstResource);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide go on to update the target itself; a failed load keeps
            // the centred fit.
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            bannerView.setImageDrawable(null);
            // Clears the placeholder first, then picks the scale type by ratio: moderate images
            // are cropped to fill, while extreme or sizeless ones are fitted whole. Returning
            // false leaves setting the drawable to Glide.
            bannerView.setScaleType(isExtremeRatio(resource) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            return false;
        }
    };

    /**
     * True between the first banner tap and either the second tap or the run of singleTapTask.
     */
    private boolean pendingClick;

    public MomentRankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must come first because it assigns this.context and bannerContainer, which the
        // attribute read and setBannerRatio rely on.
        initViews();
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.MomentCardView, 0, 0);
        String ratio = typedArray.getString(R.styleable.MomentCardView_bcvDimensionRatio);
        typedArray.recycle();
        setBannerRatio(ratio);
    }

    private void setBannerRatio(String ratio) {
        // A null or empty ratio leaves the layout's own ratio. The container's params must be
        // ConstraintLayout params, or the cast fails.
        if (!TextUtils.isEmpty(ratio)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.dimensionRatio = ratio;
            bannerContainer.setLayoutParams(params);
        }
    }

    private Runnable singleTapTask = new Runnable() {
        @Override
        public void run() {
            // Runs 400 ms after a first banner tap unless a second tap removes it; clearing the
            // flag makes the next tap a new first tap, and the event is logged as a picture click.
            pendingClick = false;
            SquareReport.reportFlowCardExposure("picture", String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                    artifact.getType() == 1 ? "post_template" : "post", "",
                    String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra());
        }
    };

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.square_post_rank_item_view, this);

        context = getContext();

        // Side length of each double-tap animation view.
        itemWidth = ScreenUtils.dpToPx(context, 100);

        authorAvatar = findViewById(R.id.author_photo);

        authorName = findViewById(R.id.author_name);

        bannerView = findViewById(R.id.moment_banner_view);

        likeButton = findViewById(R.id.like_btn);

        ImageView comment = findViewById(R.id.share_btn);

        ImageView more = findViewById(R.id.more_btn);

        likeCountView = findViewById(R.id.like_user_times);

        likeAnimView = findViewById(R.id.like_anim_view);

        tagLayout = findViewById(R.id.tf_tag);

        bannerContainer = findViewById(R.id.moment_banner_container_view);

        rankIcon = findViewById(R.id.iv_rank_icon_tip);

        // Hidden until bind or setRank supplies a rank.
        rankIcon.setVisibility(GONE);

        authorName.setOnClickListener(this);

        authorAvatar.setOnClickListener(this);

        bannerView.setOnClickListener(this);

        likeButton.setOnClickListener(this);

        comment.setOnClickListener(this);

        more.setOnClickListener(this);

        likeCountView.setOnClickListener(this);
    }

    public void setMaxTagLines(int maxLines) {
        tagLayout.setMaxLine(maxLines);
    }

    public void bind(Artifact artifact, int rank) {
        // A null artifact returns early, leaving whatever was bound before on screen.
        if (artifact == null) {
            return;
        }

        // Ranks 0, 1 and 2 get the first, second and third medal; a negative rank also passes this
        // test but keeps the previous image, since no case matches it.
        if (rank < 3) {
            rankIcon.setVisibility(VISIBLE);
            switch (rank) {
                case 0:
                    rankIcon.setImageResource(R.drawable.icon_post_rank_1);
                    break;
                case 1:
                    rankIcon.setImageResource(R.drawable.icon_post_rank_2);
                    break;
                case 2:
                    rankIcon.setImageResource(R.drawable.icon_post_rank_3);
                    break;
                default:
                    break;
            }
        } else {
            rankIcon.setVisibility(GONE);
        }

        this.artifact = artifact;

        if (artifact.getUser() != null) {
            Glide.with(context).load(GlideImageLoader.toWebpUrl(artifact.getUser().avatar))
                    .placeholder(R.drawable.profile_photo_place_holder)
                    .error(R.drawable.profile_photo_place_holder)
                    .dontAnimate()
                    .into(authorAvatar);
            authorName.setText(artifact.getUser().name);
        }

        // Prefers the high-density URL and falls back to the thumbnail when that URL is null or
        // empty.
        String bannerUrl = TextUtils.isEmpty(artifact.getHighDensityUrl()) ? artifact.getThumbnailUrl() : artifact.getHighDensityUrl();

        loadBanner(bannerUrl, artifact.getWhRatio());

        // Closes a menu still open for the previously bound artifact.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        List<TagBean> tags = artifact.getTags();
        if (tags != null && tags.size() > 0) {
            tagLayout.setVisibility(VISIBLE);
            TagAdapter adapter = new TagAdapter(context);
            // Only mission tags react, and only when ClickUtils accepts the click; they open the
            // artifact's mission with the label activity_label.
            adapter.setTagClickListener((item) -> {
                if (item.isMission() && ClickUtils.isValidClick()) {
                    onActionClick("activity_label");
                }
                return null;
            });
            adapter.setTags(tags);
            tagLayout.setTagAdapter(adapter);
        } else {
            tagLayout.setVisibility(GONE);
        }

        refreshLikeState(this.artifact);

    }

    /**
     * Unlike bind, this shows the icon for any rank; ranks outside 0 to 2 keep the current image.
     */
    public void setRank(int rank) {
        rankIcon.setVisibility(VISIBLE);
        switch (rank) {
            case 0:
                rankIcon.setImageResource(R.drawable.icon_post_rank_1);
                break;
            case 1:
                rankIcon.setImageResource(R.drawable.icon_post_rank_2);
                break;
            case 2:
                rankIcon.setImageResource(R.drawable.icon_post_rank_3);
                break;
            default:
                break;
        }
    }

    private void loadBanner(String url, double ratio) {

        // Wide images get a box matching their ratio with the height derived from the width, so
        // 1.5 gives "h,1.5:1"; square and tall images use a square box.
        if (ratio > 1f) {
            setBannerRatio("h," + ratio + ":1");
        } else {
            setBannerRatio("h,1:1");
        }

        // Reset before each load so the placeholder sits centred; the Glide listener then picks
        // the final scale type.
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Glide.with(context).load(GlideImageLoader.toWebpUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(glideListener)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into(bannerView);
    }

    // A missing drawable or one without a usable size counts as extreme too.
    private boolean isExtremeRatio(Drawable resource) {
        boolean isExtreme = true;
        if (resource != null) {
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                float ratio = width / (float) height;
                // Ratios from 0.75 to 1.34 count as moderate: 1200 by 900 gives 1.33 and is
                // cropped, while 1600 by 900 gives 1.78 and is fitted.
                if (!(ratio > 1.34F) && !(ratio < 0.75F)) {
                    isExtreme = false;
                }
            }
        }
        return isExtreme;
    }

    public void refreshLikeState(Artifact artifact) {
        // An unknown like state (null iLike) changes nothing.
        if (artifact == null || artifact.iLike == null) {
            return;
        }
        Drawable drawable;
        if (artifact.iLike) {
            drawable = context.getResources().getDrawable(R.drawable.square_moment_like);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.square_moment_dislike);
        }
        likeButton.setImageDrawable(drawable);
        // Zero likes hides the counter instead of showing 0.
        if (artifact.getLikeTimes() > 0) {
            likeCountView.setText(LikeCountFormatter.formatLikes(artifact.getLikeTimes()));
            likeCountView.setVisibility(VISIBLE);
        } else {
            likeCountView.setVisibility(GONE);
        }
    }

    public void setProxy(SquareRouter actionProxy) {
        this.actionProxy = actionProxy;
    }

    private void setLiked(boolean liked, boolean animPlay) {
        // No-op when the state is unknown or already equals the requested one, so a repeated like
        // is ignored.
        if (artifact == null || artifact.iLike == null || artifact.iLike == liked) {
            return;
        }
        // The flag is written before the login check, so the router always receives the new value.
        artifact.iLike = liked;
        // With a router and no login, the change goes straight to the router and returns: there is
        // no animation, no button refresh and no second setArtifactLiked call below.
        if (actionProxy != null && !actionProxy.isLoggedIn(context)) {
            if (actionProxy != null && artifact != null) {
                actionProxy.setArtifactLiked(artifact, liked);
            }
            return;
        }
        if (animPlay) {
            if (liked) {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_dislike_it);
            }

            // Cancelling first runs the old listener's cancel handler, which restores the button;
            // only then are the listeners replaced.
            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }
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
                    // If the hosting activity is finishing or destroyed, the views are left as
                    // they are.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(GONE);
                    likeButton.setVisibility(VISIBLE);
                    refreshLikeState(artifact);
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
                    refreshLikeState(artifact);
                }
            });
            likeAnimView.playAnimation();

            // Only the animated path, which the like button uses, logs a like event here.
            SquareReport.reportFlowCardExposure("like", String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                    artifact.getType() == 1 ? "post_template" : "post", "",
                    String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra());
        } else {
            refreshLikeState(artifact);
        }
        // Reached when the user is logged in or when no router is set.
        if (actionProxy != null) {
            actionProxy.setArtifactLiked(artifact, liked);
        }
    }

    private void onDoubleClickLike(boolean valid) {
        if (!valid) {
            return;
        }
        // Logged on every double tap, even when the post is already liked.
        SquareReport.reportFlowCardExposure("like_dblclick", String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                artifact.getType() == 1 ? "post_template" : "post", "",
                String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra());

        // Without login the like goes to setLiked, which passes it to the router without playing
        // the heart.
        if (actionProxy != null && !actionProxy.isLoggedIn(context)) {
            setLiked(true, false);
            return;
        }
        // A fresh view is made for each double tap, so rapid double taps can overlap; each view
        // removes itself from its parent when it ends or is cancelled.
        final LottieAnimationView animView = createLikeAnimView();
        bannerContainer.addView(animView);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animView.setVisibility(GONE);
                if (animView.getParent() != null) {
                    ((ViewGroup) animView.getParent()).removeView(animView);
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
                animView.setVisibility(GONE);
                if (animView.getParent() != null) {
                    ((ViewGroup) animView.getParent()).removeView(animView);
                }
            }
        });
        animView.playAnimation();
        // Passes false so the small like button does not animate as well; setLiked ignores it when
        // the post is already liked, while the heart still plays.
        setLiked(true, false);
    }

    @Override
    public void onClick(View v) {
        if (this.artifact == null) {
            return;
        }

        int vid = v.getId();
        // Any tap on the card closes an open menu first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (vid == R.id.moment_banner_view) {
            // A second tap within 400 ms drops the pending single-tap report and likes the post;
            // this path does not consult ClickUtils.
            if (pendingClick) {
                // double click
                removeCallbacks(singleTapTask);
                onDoubleClickLike(true);
                pendingClick = false;
            } else {
                // Only the first tap is filtered by ClickUtils; a rejected tap leaves no pending
                // state.
                boolean valid = ClickUtils.isValidClick();
                if (!valid) {
                    return;
                }

                pendingClick = true;

                postDelayed(singleTapTask, 400);
            }
        } else if (vid == R.id.like_btn) {
            boolean valid = ClickUtils.isValidClick();
            if (!valid) {
                return;
            }
            // An unknown like state leaves the button inert.
            if (this.artifact.iLike == null) {
                return;
            }
            setLiked(!this.artifact.iLike, true);
        } else if (vid == R.id.share_btn) {
            boolean valid = ClickUtils.isValidClick();
            if (!valid) {
                return;
            }

            share(this.artifact);
        } else if (vid == R.id.more_btn) {
            boolean valid = ClickUtils.isValidClick();
            if (!valid) {
                return;
            }
            showMoreMenu(v);
        } else if (vid == R.id.author_photo || vid == R.id.author_name) {
            // The profile opens only for a user whose isValid check passes.
            if (this.artifact.getUser() != null && this.artifact.getUser().isValid()) {
                boolean valid = ClickUtils.isValidClick();
                if (!valid) {
                    return;
                }
                SquareReport.reportFlowCardExposure("head_portrait", String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                        artifact.getType() == 1 ? "post_template" : "post", "",
                        String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra());
                UserProfileActivity.open(context, this.artifact.getUser().id, container);
            }
        } else if (vid == R.id.like_user_times) {
            // The like count opens the list without a ClickUtils check.
            UserListLauncher.openMaterialArtifacts(context, artifact.getId(), -1L, "");
            SquareReport.reportFlowCardExposure("like_list", String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                    artifact.getType() == 1 ? "post_template" : "post", "",
                    String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra());
        }
    }

    private void onActionClick(String postion) {
        // Needs both a mission and a router, and nothing is logged otherwise; the argument serves
        // both as the label passed to openAction and as the logged event name.
        if (this.artifact != null && this.artifact.getMission() != null) {
            if (actionProxy == null) {
                return;
            }
            actionProxy.openAction(context, this.artifact.getMission().getId(), this.artifact.getMission().getName(), fromSource, postion);
            if (artifact != null) {
                SquareReport.reportFlowCardExposure(postion, String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                        artifact.getType() == 1 ? "post_template" : "post", "",
                        String.valueOf(position), artifact.getLogTag(), container, artifact.getLogExtra());
            }
        }
    }

    /**
     * More actions: delete (own posts, when logged in) and report.
     * <p>
     * We anchor the popup on the top of the more action button. if
     * there isn't enough space, show popup on the bottom.
     *
     * @param anchor the more action button
     */
    private void showMoreMenu(View anchor) {
        if (this.artifact == null) {
            return;
        }
        // Estimated menu height: 80 dp for own posts, 40 dp otherwise.
        int menuHeight = this.artifact.isMine() ? ScreenUtils.dpToPx(context, 80) : ScreenUtils.dpToPx(context, 40);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int[] location1 = new int[2];
        ((View) getParent()).getLocationOnScreen(location1);
        // The menu goes above when the anchor's top minus the menu height is still below the
        // parent's top: an anchor at y 500, a menu of 80 and a parent at 300 give 420 > 300, so
        // direction 1 (above); otherwise direction 2 (below).
        boolean showOnTop = location[1] - menuHeight > location1[1];

        int[] menuItems;
        int[] menuIcons;
        // Delete is offered only to a logged-in owner and comes first, so its index is 0 in
        // onMenuItemClick.
        if (UserSession.instance.isLoggedIn() && artifact.isMine()) {
            menuItems = new int[]{R.string.square_moment_delete_title,
                    R.string.square_moment_report_title};

            menuIcons = new int[]{R.drawable.square_moment_delete_icon,
                    R.drawable.square_moment_report_icon};
        } else {
            menuItems = new int[]{R.string.square_moment_report_title};
            menuIcons = new int[]{R.drawable.square_moment_report_icon};
        }

        // The popup is kept so later clicks and rebinds can dismiss it.
        popupWindow = BubbleMenuView.from(anchor)
                .setIconResIds(menuIcons)
                .setItems(menuItems)
                .setDirection(showOnTop ? 1 : 2)
                .setClickListener(this).show();
    }

    private void share(Artifact artifact) {
        if (artifact == null) {
            return;
        }
        if (actionProxy == null) {
            return;
        }
        // The share button hands the artifact to the router's onArtifactClick and then logs a
        // share event; without a router nothing happens.
        actionProxy.onArtifactClick(artifact);
        SquareReport.reportFlowCardExposure("share", String.valueOf(this.artifact.getSessionId()), String.valueOf(this.artifact.getId()),
                this.artifact.getType() == 1 ? "post_template" : "post", "",
                String.valueOf(position), this.artifact.getLogTag(), container, this.artifact.getLogExtra());

    }

    @Override
    public void onMenuItemClick(int position) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (artifact == null || actionProxy == null) {
            return;
        }

        // Index 0 means delete only when logged in and l() is true; any other click is treated as a report.
        if (UserSession.instance.isLoggedIn() && artifact.isMine() && position == 0) {
            confirmDialog = TipsDialog.newInstance(context, context.getResources().getString(R.string.edit_delete),
                    context.getResources().getString(R.string.square_moment_delete_warning_dialog_title), 8,
                    context.getResources().getString(R.string.cancel),
                    context.getResources().getString(R.string.confirm), true,
                    true);
            confirmDialog.setListener(new TipsDialog.ResultListener() {
                @Override
                public void onEnabled(int id) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelled(int id) {
                    if (actionProxy != null) {
                        actionProxy.onArtifactShare(artifact);
                    }
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setCancelable(true);
            // The dialog is shown only from a FragmentActivity that is not destroyed; the delete
            // event is logged either way.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                if (!activity.isDestroyed()) {
                    confirmDialog.show(activity.getSupportFragmentManager(), null);
                }
            }
            SquareReport.reportFlowCardExposure("delete", String.valueOf(this.artifact.getSessionId()), String.valueOf(this.artifact.getId()),
                    this.artifact.getType() == 1 ? "post_template" : "post", "",
                    String.valueOf(this.position), this.artifact.getLogTag(), container, this.artifact.getLogExtra());
        } else {
            actionProxy.onArtifactReport(this.artifact);
            SquareReport.reportFlowCardExposure("report", String.valueOf(artifact.getSessionId()), String.valueOf(artifact.getId()),
                    artifact.getType() == 1 ? "post_template" : "post", "",
                    String.valueOf(this.position), artifact.getLogTag(), container, artifact.getLogExtra());
        }
    }

    private LottieAnimationView createLikeAnimView() {
        LottieAnimationView animView = new LottieAnimationView(context);
        // A square of itemWidth, centred in the banner container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        params.gravity = Gravity.CENTER;
        animView.setAnimation(R.raw.square_lottie_anim_double_like_it);
        // Restart mode governs how the animation replays if set to repeat.
        animView.setRepeatMode(LottieDrawable.RESTART);
        animView.setLayoutParams(params);
        return animView;
    }

    /**
     * Passed to openAction as the source of mission clicks.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Included in every logged event and passed to the profile screen.
     */
    public void setContainer(String container) {
        this.container = container;
    }

    /**
     * Logged as the card's position in each event; this is separate from the rank given to bind.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
