/*
 * A ConstraintLayout card that shows one MaterialBean: an author row with a follow control, a
 * banner image loaded with Glide, a keyword tag, a paid marker and a join button. bindMaterial
 * fills the views from the bean, and until it has run every click is ignored because onClick
 * returns while material is null. Clicks route through onClick. A banner tap waits 250 ms to tell
 * a single tap, which applies the material, from a double tap, which likes it with a Lottie
 * overlay. Other controls like, share, open a bubble menu for delete or report, apply, or open the
 * author profile or like list. Real work goes to the MaterialActions set through setProxy, and
 * most actions are logged through SquareReport with the logName, container, position and
 * logParerId the host sets.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.Objects;
import kotlin.Unit;

/**
 * Acts as the click listener for every clickable child and as the bubble menu's item listener, so
 * the clicked view id or the menu index decides which action runs.
 */
public class MaterialCardView extends ConstraintLayout implements View.OnClickListener, BubbleMenuView.OnMenuItemClickListener {
    private LinearLayout joinLayout;
    private TextView joinBtn;
    private ImageView adVideoImage;
    private ViewGroup bannerContainer;
    private ImageView bannerView;
    private TextView likeUserTimes;
    private ImageView likeBtn;
    private View needBuyTip;
    private TextView authorName;
    private ImageView authorPhoto;
    private View authorContainer;
    private UserFollowView followView;
    private View likeBtnContainer;
    private LottieAnimationView likeAnimView;
    /**
     * Derived in bindMaterial from the bean's material type and passed to every SquareReport call.
     */
    private String pageSource;
    private String container;
    /**
     * Set to "picture" or "button" just before applyMaterial runs, so its report records which
     * control started the download; it stays null if a host calls applyMaterial before any click.
     */
    private String clickEvent;
    private int position;
    private MaterialBean material;
    private MaterialActions materialActions;
    /**
     * Edge length in pixels of the double-tap overlay, converted from 100 dp in initViews.
     */
    private int lottieSize;
    /**
     * True from the first banner tap until either singleClickRunnable runs or a second tap
     * arrives.
     */
    private boolean pendingClick;
    /**
     * The last bubble menu shown; it is dismissed on rebind, on any click and when an item is
     * picked.
     */
    private PopupWindow popupWindow;
    private ViewActionListener viewActionListener;
    private String logName = "flow_card";
    private String logParerId = "";
    private Context context;
    private ImageView moreBtn;
    private ImageView shareBtn;
    private TipsDialog confirmDialog;
    private TextView tagView;
    private String fromSource;

    /**
     * initViews must run first because it sets this.context and bannerContainer, which the
     * attribute read and setBannerRatio use; a missing or empty bcvDimensionRatio leaves the
     * inflated ratio unchanged.
     */
    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        final TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.MaterialCardView, 0, 0);
        String ratio = typedArray.getString(R.styleable.MaterialCardView_bcvDimensionRatio);
        typedArray.recycle();
        setBannerRatio(ratio);
    }

    /**
     * Takes a ConstraintLayout dimensionRatio string such as "h,1.5:1" and ignores null or empty
     * input. The cast needs bannerContainer's params to be ConstraintLayout.LayoutParams.
     */
    public void setBannerRatio(String ratio) {
        if (!TextUtils.isEmpty(ratio)) {
            ConstraintLayout.LayoutParams lp = (LayoutParams) bannerContainer.getLayoutParams();
            lp.dimensionRatio = ratio;
            bannerContainer.setLayoutParams(lp);
        }
    }

    /**
     * Inflates the card layout into this view, so every findViewById below resolves among the
     * card's own children.
     */
    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_material_card, this);
        // The card fills its parent's width and wraps its height; params the host sets later
        // replace these.
        final ViewGroup.LayoutParams cardLP = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(cardLP);
        this.context = getContext();
        this.lottieSize = ScreenUtils.dpToPx(context, 100);
        this.authorPhoto = findViewById(R.id.author_photo);
        this.authorName = findViewById(R.id.author_name);
        this.bannerView = findViewById(R.id.moment_banner_view);
        this.likeBtn = findViewById(R.id.like_btn);
        this.shareBtn = findViewById(R.id.share_btn);
        this.moreBtn = findViewById(R.id.more_btn);
        this.joinLayout = findViewById(R.id.ll_join);
        this.joinBtn = findViewById(R.id.join_btn);
        this.adVideoImage = findViewById(R.id.iv_ad_video);
        this.likeUserTimes = findViewById(R.id.like_user_times);
        this.likeAnimView = findViewById(R.id.like_anim_view);
        this.tagView = findViewById(R.id.tv_tag);
        this.bannerContainer = findViewById(R.id.moment_banner_container_view);
        this.authorContainer = findViewById(R.id.author_container);
        this.followView = findViewById(R.id.user_follow_view);
        this.needBuyTip = findViewById(R.id.iv_need_buy_tip);
        this.likeBtnContainer = findViewById(R.id.like_btn_container);
        this.authorContainer.setOnClickListener(this);
        this.bannerView.setOnClickListener(this);
        this.likeBtn.setOnClickListener(this);
        this.shareBtn.setOnClickListener(this);
        this.moreBtn.setOnClickListener(this);
        this.joinLayout.setOnClickListener(this);
        this.likeUserTimes.setOnClickListener(this);
        // The like button container starts hidden, and nothing in this class makes it visible
        // again.
        likeBtnContainer.setVisibility(GONE);
    }

    /**
     * A null bean returns at once and leaves the previous binding in place. Each optional part
     * below is set both visible and gone, so rebinding with a different bean never keeps stale
     * visibility.
     */
    public void bindMaterial(MaterialBean momentBean) {
        if (momentBean == null) {
            return;
        }

        this.material = momentBean;
        pageSource = StoreStatistics.toPageSource((int) momentBean.getMaterialType());
        if (material.getUser() != null && material.getUser().isValid()) {
            authorContainer.setVisibility(VISIBLE);
            Glide.with(context).load(GlideImageLoader.toWebpUrl(material.getUser().avatar)).placeholder(R.drawable.profile_photo_place_holder).error(R.drawable.profile_photo_place_holder).dontAnimate().into(authorPhoto);
            authorName.setText(material.getUser().name);
            followView.setBigCard(true);
            followView.setUserInfo(toUserInfo(material.getUser()));
            // Follow-view events are forwarded to reportEvent, so they are logged with this card's
            // log name, position and container.
            followView.setOnClickCallback(it -> reportEvent(it));
        } else {
            authorContainer.setVisibility(GONE);
        }
        // The cover URL is preferred and the image URL is the fallback; the bean's ratio sets the
        // banner shape before the load.
        loadBanner(!TextUtils.isEmpty(material.getCoverUrl()) ? material.getCoverUrl() : material.getImageUrl(), momentBean.getRatio());
        // A menu left open from the previous bean has to close, because onMenuItemClick reads the
        // material field, which now holds the new bean.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (!TextUtils.isEmpty(material.getKeyword())) {
            tagView.setText(getResources().getString(R.string.tag_flag, material.getKeyword()));
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }
        refreshLikeState(material);
        if (material.getPrice() > 0) {
            needBuyTip.setVisibility(VISIBLE);
        } else {
            needBuyTip.setVisibility(GONE);
        }
        // Paid material that PromotionFlags allows for this id turns the join button into a video
        // unlock with the ad icon; otherwise it reads as a plain apply. applyMaterial, onClick and
        // singleClickRunnable repeat the same test.
        if (material.getPrice() > 0 && PromotionFlags.Companion.canShowForResource(String.valueOf(material.getId()))) {
            adVideoImage.setVisibility(VISIBLE);
            joinBtn.setText(R.string.pay_advance_video_unlock);
        } else {
            adVideoImage.setVisibility(GONE);
            joinBtn.setText(R.string.store_apply);
        }
    }

    /** The material has been unlocked by a reward ad: the join button offers to apply it. */
    public void onUnlocked() {
        adVideoImage.setVisibility(GONE);
        joinBtn.setText(R.string.store_apply);
    }

    /**
     * Updates only the follow view from the bean's user; avatar and name keep their bound values,
     * and a null bean or user is ignored.
     */
    public void refreshAuthor(MaterialBean momentBean) {
        if (momentBean == null || momentBean.getUser() == null) {
            return;
        }
        followView.setUserInfo(toUserInfo(momentBean.getUser()));
    }

    public View getImageView() {
        return bannerView;
    }

    public TextView getButton() {
        return joinBtn;
    }

    /**
     * A scale above 1 becomes a height-constrained ratio and anything else becomes square. For
     * example, 1.5 gives "h,1.5:1", while 0.8 or 1.0 gives "h,1:1". The image starts as
     * CENTER_INSIDE so the placeholder sits centred, and imageListener picks the final scale type
     * once the image loads.
     */
    private void loadBanner(String url, double scale) {
        if (scale > 1) {
            setBannerRatio("h," + scale + ":1");
        } else {
            setBannerRatio("h,1:1");
        }
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(context).load(GlideImageLoader.toWebpUrl(url)).diskCacheStrategy(DiskCacheStrategy.DATA).listener(imageListener).placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail).into(bannerView);
    }

    /**
     * Both callbacks return false, so Glide still puts the loaded drawable or the error state into
     * bannerView itself.
     */
    private RequestListener<Drawable> imageListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Clears the current drawable before the scale type changes; Glide then sets the
            // resource because this returns false.
            bannerView.setImageDrawable(null);
            if (isExtremeRatio(resource)) {
                bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            return false;
        }
    };

    /**
     * Treats a null drawable, or one without a positive intrinsic size, as extreme. Otherwise
     * width over height must fall within 0.75 to 1.34. For example, 800x600 gives 1.33, which is
     * not extreme, so CENTER_CROP applies. 1080x1920 gives 0.5625, which is below 0.75, so the
     * image is fit whole with FIT_CENTER.
     */
    private boolean isExtremeRatio(@Nullable Drawable resource) {
        if (resource == null) {
            return true;
        } else {
            final int width = resource.getIntrinsicWidth();
            final int height = resource.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                final float scale = (float) width / (float) height;
                return scale > 1.34F || scale < 0.75F;
            } else {
                return true;
            }
        }
    }

    /**
     * updateLike and onDoubleClickLike call isLoggedIn on this object directly, so the proxy must
     * be set before the like button or a banner double tap is used.
     */
    public void setProxy(MaterialActions materialActions) {
        this.materialActions = materialActions;
    }

    public void setLogParerId(String logParerId) {
        this.logParerId = logParerId;
    }

    /**
     * An empty or null name restores the default "flow_card".
     */
    public void setLogName(String logName) {
        if (TextUtils.isEmpty(logName)) {
            this.logName = "flow_card";
        } else {
            this.logName = logName;
        }
    }

    public void refreshLikeState(MaterialBean bean) {
    }

    /**
     * Returns early when nothing is bound or the bean already has the requested state, so repeated
     * likes send nothing. The flag on the bean flips before the login check. A user who is not
     * logged in only gets the delegated likeMaterial call, with no animation and no "like" report.
     */
    private void updateLike(boolean newState, boolean showAnim) {
        if (material == null) {
            return;
        }

        if (material.liked == newState) {
            return;
        }
        material.liked = newState;
        if (!materialActions.isLoggedIn(context)) {
            if (materialActions != null && material != null) {
                materialActions.likeMaterial(material, newState);
            }
            return;
        }

        // Picks the like or dislike animation, then cancels any run in progress and clears old
        // listeners, so only the listener attached here drives the button swap.
        if (showAnim) {
            if (newState) {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_dislike_it);
            }

            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }
            likeAnimView.removeAllAnimatorListeners();
            likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    likeBtn.setVisibility(View.INVISIBLE);
                    likeAnimView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // When the hosting Activity is finishing or destroyed, the views are left
                    // untouched.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(View.GONE);
                    likeBtn.setVisibility(View.VISIBLE);
                    refreshLikeState(material);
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
                    likeBtn.setVisibility(View.VISIBLE);
                    refreshLikeState(material);
                }
            });
            likeAnimView.playAnimation();

            // Logged as "like" only on the animated path, for both liking and unliking.
            SquareReport.reportEventFull(logName, "like", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), this.logParerId);
        } else {
            refreshLikeState(material);
        }

        if (materialActions != null && material != null) {
            materialActions.likeMaterial(material, newState);
        }
    }

    /**
     * A double tap only ever likes, never unlikes, and "like_dblclick" is reported even when the
     * material is already liked. If the user is not logged in, no overlay is shown. Otherwise a
     * fresh overlay is centred in bannerContainer, and updateLike then runs without its own
     * animation, so no separate "like" report is sent.
     */
    private void onDoubleClickLike(boolean doubleClick) {
        if (!doubleClick) {
            return;
        }

        SquareReport.reportEventFull(logName, "like_dblclick", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), logParerId);

        if (!materialActions.isLoggedIn(context)) {
            updateLike(true, false);
            return;
        }

        final LottieAnimationView animView = createLikeAnimation();
        bannerContainer.addView(animView);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animView.setVisibility(View.GONE);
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
                // The overlay is removed once it ends, so repeated double taps do not pile up
                // views; a cancelled overlay is only hidden and stays in the container.
                animView.setVisibility(View.GONE);
                if (animView.getParent() != null) {
                    ((ViewGroup) animView.getParent()).removeView(animView);
                }
            }
        });
        animView.playAnimation();

        updateLike(true, false);
    }

    /**
     * Runs 250 ms after a lone banner tap. It clears pendingClick and then applies the same
     * paid-material routing as the join button, tagging the report source as "picture".
     */
    private Runnable singleClickRunnable  = new Runnable() {
        @Override
        public void run() {
            pendingClick = false;
            if (materialActions != null && material != null) {
                clickEvent = "picture";
                if (viewActionListener != null && material.getPrice() > 0 && PromotionFlags.Companion.canShowForResource(String.valueOf(material.id))) {
                    viewActionListener.onViewAction(String.valueOf(material.getId()), MaterialCardView.this);
                } else {
                    applyMaterial();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Clicks before bindMaterial do nothing; any click on a bound card first closes an open
        // bubble menu.
        if (this.material == null) {
            return;
        }

        final int id = v.getId();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Example: a first tap at 0 ms posts singleClickRunnable for 250 ms. A second tap at 180
        // ms finds pendingClick true, removes the runnable and likes. A tap at 300 ms comes after
        // the runnable has run and starts a new cycle.
        if (id == R.id.moment_banner_view) {
            if (pendingClick) {
                this.removeCallbacks(singleClickRunnable);
                onDoubleClickLike(true);
                pendingClick = false;
            } else {
                // Only the first tap of a pair goes through ClickUtils.isValidClick; the second
                // tap of a double tap skips it.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                pendingClick = true;
                this.postDelayed(singleClickRunnable, 250);
            }
        } else if (id == R.id.like_btn) {
            if (!ClickUtils.isValidClick()) {
                return;
            }
            updateLike(!material.liked, true);
        } else if (id == R.id.share_btn) {
            if (!ClickUtils.isValidClick()) {
                return;
            }
            shareMaterial(material);
        } else if (id == R.id.more_btn) {
            if (!ClickUtils.isValidClick()) {
                return;
            }
            showMoreMenu(v);
        } else if (id == R.id.ll_join) {
            if (!ClickUtils.isValidClick()) {
                return;
            }
            clickEvent = "button";
            // With a ViewActionListener set and the paid promotion test passing, the host gets the
            // material id and this card in place of a direct apply.
            if (material != null && viewActionListener != null && material.getPrice() > 0 && PromotionFlags.Companion.canShowForResource(String.valueOf(material.id))) {
                viewActionListener.onViewAction(String.valueOf(material.getId()), MaterialCardView.this);
            } else {
                applyMaterial();
            }
        } else if (id == R.id.author_container) {
            if (!ClickUtils.isValidClick()) {
                return;
            }
            openAuthorProfile();
            // The "head_portrait" report is sent even when one of openAuthorProfile's guards stops
            // the navigation.
            SquareReport.reportEventFull(logName, "head_portrait", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), logParerId);
        } else if (id == R.id.like_user_times) {
            // The like-list tap is the one action not gated by ClickUtils.isValidClick.
            openLikeList();
        }
    }

    /**
     * A null sender gives null. The tenth argument is true when UserSession's session token equals
     * the sender id, and the other counters and references are zero or null.
     */
    private UserInfo toUserInfo(User sender) {
        if (sender == null) {
            return null;
        }

        return new UserInfo(sender.id, sender.name, sender.avatar, false, sender.followState, 0, 0, 0, null, Objects.equals(UserSession.instance.getSessionToken(), sender.id), 0, 0, 0, null);
    }

    /**
     * Returns silently when the feature is off, the context is not an Activity, the bean has no
     * valid user, or no proxy is set.
     */
    private void openAuthorProfile() {
        if (!SquareConfig.isFeatureEnabled()) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }

        if (material.getUser() == null || !material.getUser().isValid()) {
            return;
        }
        if (materialActions == null) {
            return;
        }
        materialActions.openUserProfile(context, material.getUser().id, container);
    }

    private void openLikeList() {
        if (!SquareConfig.isFeatureEnabled()) {
            return;
        }

        // Passes -1L as the first id together with the material id; unlike the profile path, no
        // proxy is needed.
        UserListLauncher.openMaterialArtifacts(context, -1L, material.getId(), "");
        SquareReport.reportEventFull(logName, "like_list", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), logParerId);
    }

    private void shareMaterial(MaterialBean materialItem) {
        if (materialItem == null) {
            return;
        }

        if (materialActions == null) {
            return;
        }

        // Delegates to the proxy and logs "share" only after a material and a proxy are present.
        materialActions.shareMaterial(getContext(), materialItem);
        SquareReport.reportEventFull(logName, "share", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), logParerId);
    }

    private void showMoreMenu(View view) {
        if (material == null) {
            return;
        }
        // The estimated menu height is 80 dp for the user's own material, which may get two items,
        // and 40 dp otherwise.
        final float menuHeightDp = material.isMine() ? 80 : 40;
        final int menuHeight = ScreenUtils.dpToPx(material.isMine() ? context : context, menuHeightDp);
        // Direction 2 is the default, and 1 is chosen when the menu fits above the button inside
        // the parent. Example: if the height converts to 120 px, a button at y=300 in a parent at
        // y=100 gives 300-120=180, which is above 100, so the direction is 1.
        int direction = 2;
        final int[] btnLoc = new int[2];
        view.getLocationOnScreen(btnLoc);
        final int[] containerLoc = new int[2];
        ((View) getParent()).getLocationOnScreen(containerLoc);
        if ((btnLoc[1] - menuHeight) > containerLoc[1]) {
            // the menu fits above the button within the parent
            direction = 1;
        }
        final int[] itemTitles;
        final int[] itemIcons;
        // Delete is offered only to a logged-in user on their own material and always comes first,
        // which is what onMenuItemClick's index 0 test relies on.
        if (UserSession.instance.isLoggedIn() && material.isMine()) {
            itemTitles = new int[]{R.string.square_moment_delete_title, R.string.square_moment_report_title};
            itemIcons = new int[]{R.drawable.square_moment_delete_icon, R.drawable.square_moment_report_icon};
        } else {
            itemTitles = new int[]{R.string.square_moment_report_title};
            itemIcons = new int[]{R.drawable.square_moment_report_icon};
        }
        // Kept so later clicks, menu picks or a rebind can dismiss it.
        popupWindow = BubbleMenuView.from(view).setIconResIds(itemIcons).setItems(itemTitles).setDirection(direction).setClickListener(this).show();
    }

    @Override
    public void onMenuItemClick(int position) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (material == null) {
            return;
        }

        if (materialActions == null) {
            return;
        }

        // Index 0 with i() true and a logged-in user opens the delete confirmation; every other
        // index goes to reportMaterial.
        if (UserSession.instance.isLoggedIn() && material.isMine() && position == 0) {
            confirmDialog = TipsDialog.newInstance(context,
                    context.getResources().getString(R.string.edit_delete),
                    context.getResources().getString(R.string.square_moment_delete_warning_dialog_title), 8,
                    context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.confirm)
                    , true, true);
            confirmDialog.setListener(new TipsDialog.ResultListener() {
                @Override
                public void onEnabled(int requestCode) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelled(int requestCode) {
                    if (materialActions != null) {
                        materialActions.deleteMaterial(material);
                    }
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setCancelable(true);
            // The dialog is shown only on a FragmentActivity that is not destroyed, yet the
            // "delete" report below is sent in every case.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                if (!activity.isDestroyed()) {
                    confirmDialog.show(activity.getSupportFragmentManager(), null);
                }
            }
            SquareReport.reportEventFull(logName, "delete", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(this.position), material.getName(), container, material.getExtra(), logParerId);
        } else {
            materialActions.reportMaterial(getContext(), material);
            SquareReport.reportEventFull(logName, "report", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(this.position), material.getName(), container, material.getExtra(), logParerId);
        }
    }

    /**
     * Builds a new overlay for each double tap: a lottieSize square centred by FrameLayout
     * gravity, using the double-like animation.
     */
    private LottieAnimationView createLikeAnimation() {
        final LottieAnimationView animationView = new LottieAnimationView(context);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lottieSize, lottieSize);
        layoutParams.gravity = Gravity.CENTER;
        animationView.setAnimation(R.raw.square_lottie_anim_double_like_it);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.setLayoutParams(layoutParams);
        return animationView;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Sent as the container value in every report and passed to openUserProfile.
     */
    public void setContainer(String container) {
        this.container = container;
    }

    /**
     * The card's index as logged in reports; it is not used for layout.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Receives paid-material taps from the banner and join button when PromotionFlags allows them.
     */
    public void setPayAdvanceMaterialClickListener(ViewActionListener listener) {
        this.viewActionListener = listener;
    }

    /**
     * Does nothing without a proxy and a bound material. It resets the join button label with the
     * same paid test before delegating the download, then reports using whatever clickEvent was
     * last set.
     */
    public void applyMaterial() {
        if (materialActions != null && material != null) {
            if (material.getPrice() > 0 && PromotionFlags.Companion.canShowForResource(String.valueOf(material.getId()))) {
                adVideoImage.setVisibility(VISIBLE);
                joinBtn.setText(R.string.pay_advance_video_unlock);
            } else {
                adVideoImage.setVisibility(GONE);
                joinBtn.setText(R.string.store_apply);
            }
            materialActions.downloadMaterial(getContext(), material);
            if (material != null) {
                SquareReport.reportEventFull(logName, clickEvent, String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), logParerId);
            }
        }
    }

    /**
     * Shaped to return kotlin.Unit so it can serve as the follow view's callback; it logs the
     * given event id with this card's context.
     */
    private Unit reportEvent(String eventId) {
        SquareReport.reportEventFull(logName, eventId, String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material", pageSource, String.valueOf(position), material.getName(), container, material.getExtra(), logParerId);
        return null;
    }
}
