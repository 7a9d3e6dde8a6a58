package com.abc.camera.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.TrickConfig;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import renmera.BasePresenter;
import renmera.BackPressHandler;
import renmera.PickupFeatureFlags;
import renmera.FaceFusionPresenter;
import renmera.GenderPresenter;
import renmera.InterstitialAdManager;
import renmera.GrowOldActivity;
import renmera.OperationItem;
import renmera.FusionPresenter;
import renmera.FusionPresenterImpl;
import renmera.JsonAnimationView;
import renmera.ReportHelper2;
import renmera.LoadingCircleView;
import renmera.PuzzleResultLauncher;
import renmera.StatEvents;
import renmera.ToastUtils;
import kotlin.Unit;

public class FaceFusionFragment
        extends BaseResultFragment
        implements View.OnClickListener, MaterialListLayout.OnMaterialItemClickListener, CameraActionsView, OnGradeClickListener,
        BackPressHandler {
    /**
     * Static, so it is shared by every instance in the process: once the multi-face tip is closed,
     * later screens skip it too.
     */
    public static boolean showMultiIndicateTip = true;
    /**
     * Despite its name this is the main picture view (iv_pic). It holds the blurred placeholder,
     * the single-image results of face_fusion and multi_face_fusion, and it is the Glide target in
     * loadResultImage.
     */
    private ImageView resultClose;
    private View privacyLayout;
    private View continueButton;
    private View cancelButton;
    private View closeButton;
    private TextView descText;
    private ImageView closeIcon;
    private LoadingCircleView loadingCircle;
    private View fullScreenContainer;
    private TextView fullRetryText;
    private TextView fullIndicateText;
    private View fullScreenLoadingContainer;
    private JsonAnimationView fullScreenLoadingView;
    private FrameLayout adContainer;
    private View fullScreenTopSpace;
    private View halfScreenContainer;
    private TextView halfRetryText;
    private TextView halfIndicateText;
    private View halfLoadingContainer;
    private JsonAnimationView halfScreenLoadingView;
    private View rewardContainer;
    private TextView rewardIndicateText;
    private View bottomContainer;
    private TextView exchangeGenderText;
    private GenderPresenter genderPresenter;
    private FusionPresenter fusionPresenter;
    private FaceSelectView faceSelectView;
    private TextView confirmText;
    private View bottomToolsLayout;
    private MaterialListLayout materialList;
    private RecyclerView gradeList;
    private ExtConstraintLayout resultContainer;
    private TextView resultDescText;
    private ImageView resultImage;
    private ImageView originImage;
    private ImageView watermarkImage;
    private View selectFaceView;
    private ImageView selectFacePic;
    private View saveProgressContainer;
    private JsonAnimationView saveProgressView;
    private View multiIndicateContainer;
    private TextView selectFaceTitleText;
    /**
     * Style picked from the material list. The v3 modes also map it to a grade in
     * materialItemClick.
     */
    private OperationItem currentItem;
    /**
     * Age grade picked from the grade list, or the default chosen in showFaceItems. A grade value
     * of "0" means the untouched photo.
     */
    private GradeItem currentGrade;
    private GradeAdapter gradeAdapter;
    /**
     * Passed to the exit dialog. It is set by saveResult, and by showExitDialog whenever the page
     * is not in a fresh, error-free, result-shown state.
     */
    private boolean finishAfterExit = false;
    /**
     * When true, every lock check passes. It starts from JuheSwitch and is forced on by extraFlag2
     * for the v3, old_fusion and younger_fusion modes in readArguments.
     */
    private boolean juheAllowed = JuheSwitch.isJuheAllowed();
    /**
     * Read when the instance is built, so it keeps the reward flag as it was before readArguments
     * clears it. isUnlocked uses it only for unknown modes.
     */
    private final boolean pendingRewardOnStart = GamelyPlayManager.INSTANCE.hasGrowOldReward();
    /**
     * True when the mode unlocks a whole topic per reward. Then a reward grants a single unlock,
     * and consumeUnlock also records the item's topic id.
     */
    private boolean rewardCategory = false;
    /**
     * Topic ids unlocked in category mode. isUnlocked and refreshPage treat any item of such a
     * topic as unlocked.
     */
    private final List<Integer> unlockedIds = new ArrayList<>();
    /**
     * Item or grade ids that have already used up an unlock. Keeping these lets consumeUnlock
     * count each id once and lets a cached result show without a reward.
     */
    private final List<String> unlockedNames = new ArrayList<>();
    /**
     * Number of items the user may still open without watching an ad. It is set in readArguments
     * and onAdClosed, lowered by consumeUnlock, and written back to GamelyPlayManager by
     * resetRemaining.
     */
    private int remainingUnlocks = 0;
    /**
     * Code from showTitledMessage. A nonzero value makes handleBackPressed leave, and the codes
     * 407, 409, 412, 413 and 414 make the half retry leave the page instead of retrying.
     * restartFusion clears it.
     */
    private int errorCode = 0;
    private final List<FaceAttributes> faceAttrs = new ArrayList<>();
    /**
     * Set by the "try multi" button so that handleBackPressed returns false and the back press
     * leaves the page.
     */
    private boolean multiTryPending = false;
    /**
     * Kept apart from the base class's mainHandler, so clearing the delayed half loading here
     * cannot drop a task queued by postAfterLoading, and the other way round.
     */
    private final Handler mainHandlerLocal = new Handler(Looper.getMainLooper());
    /**
     * True only after Glide delivered a result. showExitDialog reads it to decide whether leaving
     * should also finish the activity.
     */
    private boolean resultShown = false;
    /**
     * Save path from the presenter. onSaveResult reports it as the result id.
     */
    String resultPath = null;
    /**
     * Separates the first save, which loads the progress animation, from later saves, which only
     * resume it.
     */
    private boolean saveStarted = false;
    /**
     * Wall-clock start of the current save. postSaveResult uses it to keep the progress overlay up
     * for at least the configured minimum.
     */
    private long saveStartTime = 0L;
    /**
     * Position of the last tapped grade, so a tap on the same grade does not set adLoaded.
     */
    private int gradeIndex = -1;
    /**
     * Progress through the presenter stages: 0 before any callback, 1 or 2 after the first stage
     * failed or passed, 3 or 4 after a later stage failed or passed. loadItemResult puts it back
     * to 2 on each new pick.
     */
    private int pageStep = 0;
    /**
     * Latest ad event: 0 none, 1 video completed, 2 ad closed, 3 ad started or failed.
     * loadItemResult resets it to 0.
     */
    private int pageAction = 0;
    /**
     * Cleared when the reward prompt is shown. showExitDialog then treats the page as not fresh.
     */
    private boolean freshPage = true;
    /**
     * Minimum time in ms the full screen loading stays up, set from TrickConfig in readArguments.
     */
    private long mainHandlerDelay;

    /**
     * Both presenters are registered as listeners through addListener2 and kept in typed fields
     * for direct calls. The casts need each implementation to also be a BasePresenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addListener2((BasePresenter) (genderPresenter = new FaceFusionPresenter()));
        addListener2((BasePresenter) (fusionPresenter = new FusionPresenterImpl()));
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the page becomes visible, the state machine is replayed with loading=true, so
        // step 2 does not show a new ad and step 4 does not preload one.
        InterstitialAdManager.getInstance().tryFinish(true);
        refreshPage(true);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        setRootLayout(R.layout.fragment_face_fusion_v2);
        readArguments();
        initViews();
        loadTypeConfig();
        loadAd(adContainer);
        ReportHelper2.reportCount("fun_preview_page", formSource, null, null, 0, GrowOldActivity.Companion.getStatsKey(extraType));
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // A missing or empty type falls back to face_fusion, the same default that currentType
        // uses.
        if (extraType == null || extraType.isEmpty()) {
            extraType = "face_fusion";
        }
        // Works out how many free unlocks this visit starts with. Example for face_fusion with
        // extraFlag2 false and category mode off: if extraFlag1 is set and the reward flag is
        // pending, the flag is cleared and remainingUnlocks becomes getFaceFusionUnlockCount().
        // Otherwise the stored leftover count is taken and the store is set to 0, so it is used
        // once only.
        switch (extraType) {
            case "face_fusion":
                if (!extraFlag2 && !TrickConfig.isFaceFusionUnlockCategory()) {
                    if (extraFlag1 && GamelyPlayManager.INSTANCE.hasGrowOldReward()) {
                        GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                        remainingUnlocks = TrickConfig.getFaceFusionUnlockCount();
                    } else {
                        remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                    }
                } else {
                    // In category mode a reward opens one topic, so the granted count is 1 and not
                    // the configured count.
                    rewardCategory = true;
                    // This branch is also reached when extraFlag2 is true. That case falls to the
                    // else branch, clears the reward flag and grants one unlock.
                    if (!extraFlag2 && (!extraFlag1 || !GamelyPlayManager.INSTANCE.hasGrowOldReward())) {
                        remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                    } else {
                        GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                        remainingUnlocks = 1;
                    }
                }
                break;
            case "multi_face_fusion":
                if (!extraFlag2 && !TrickConfig.isMultiFaceFusionUnlockCategory()) {
                    if (extraFlag1 && GamelyPlayManager.INSTANCE.hasGrowOldReward()) {
                        GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                        remainingUnlocks = TrickConfig.getMultiFaceFusionUnlockCount();
                    } else {
                        remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                    }
                } else {
                    rewardCategory = true;
                    if (!extraFlag2 && (!extraFlag1 || !GamelyPlayManager.INSTANCE.hasGrowOldReward())) {
                        remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                    } else {
                        GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                        remainingUnlocks = 1;
                    }
                }
                break;
            case "younger_fusion_v3":
                // For this mode extraFlag2 turns on juheAllowed instead of granting a count, which
                // makes every later isUnlocked call pass.
                if (extraFlag2) {
                    juheAllowed = true;
                } else if (TrickConfig.isFusionYoungerV3UnlockCategory()) {
                    rewardCategory = true;
                    if (!extraFlag2 && (!extraFlag1 || !GamelyPlayManager.INSTANCE.hasGrowOldReward())) {
                        remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                    } else {
                        GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                        remainingUnlocks = 1;
                    }
                } else if (extraFlag1 && GamelyPlayManager.INSTANCE.hasGrowOldReward()) {
                    GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                    remainingUnlocks = TrickConfig.getFusionYoungerV3UnlockCount();
                } else {
                    remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                    GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                }
                break;
            case "old_fusion_v3":
                if (extraFlag2) {
                    juheAllowed = true;
                } else if (TrickConfig.isFusionOldV3UnlockCategory()) {
                    rewardCategory = true;
                    if (!extraFlag2 && (!extraFlag1 || !GamelyPlayManager.INSTANCE.hasGrowOldReward())) {
                        remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                    } else {
                        GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                        remainingUnlocks = 1;
                    }
                } else if (extraFlag1 && GamelyPlayManager.INSTANCE.hasGrowOldReward()) {
                    GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                    remainingUnlocks = TrickConfig.getFusionOldV3UnlockCount();
                } else {
                    remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                    GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                }
                break;
            // The age-grade modes have no category mode. They only use the configured count or the
            // stored leftover.
            case "old_fusion":
                if (extraFlag2) {
                    juheAllowed = true;
                } else if (extraFlag1 && GamelyPlayManager.INSTANCE.hasGrowOldReward()) {
                    GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                    remainingUnlocks = TrickConfig.getFusionAgeOldUnlockCount();
                } else {
                    remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                    GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                }
                break;
            case "younger_fusion":
                if (extraFlag2) {
                    juheAllowed = true;
                } else if (extraFlag1 && GamelyPlayManager.INSTANCE.hasGrowOldReward()) {
                    GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                    remainingUnlocks = TrickConfig.getFusionAgeYoungerUnlockCount();
                } else {
                    remainingUnlocks = GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
                    GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                }
                break;
            // An unknown type keeps remainingUnlocks at 0. isUnlocked then depends only on
            // pendingRewardOnStart and juheAllowed.
            default:
                break;
        }
        // Example: a configured 3 becomes 3000 ms, the minimum time the full-screen loading must
        // stay up before postAfterLoading lets a task run.
        mainHandlerDelay = TimeUnit.SECONDS.toMillis(TrickConfig.getFaceFusionLoadingMinTime());
        blurImageInBackground();
    }

    private void initViews() {
        privacyLayout = findViewInRoot(R.id.privacy_layout);
        continueButton = findViewInRoot(R.id.tv_continue);
        // These ids come from other resource classes. The layout is expected to contain them under
        // those names.
        cancelButton = findViewInRoot(org.natural.R.id.tv_cancel);
        closeButton = findViewInRoot(R.id.fl_close);
        descText = (TextView) findViewInRoot(org.natural.R.id.tv_desc);
        closeIcon = (ImageView) findViewInRoot(org.natural.R.id.iv_close);
        loadingCircle = (LoadingCircleView) findViewInRoot(com.renmera.photo.editor.R.id.je);
        resultClose = (ImageView) findViewInRoot(R.id.iv_pic);
        fullScreenContainer = findViewInRoot(R.id.rl_full_screen_container);
        fullRetryText = (TextView) findViewInRoot(R.id.tv_full_retry);
        fullIndicateText = (TextView) findViewInRoot(R.id.tv_full_indicate);
        fullScreenLoadingContainer = findViewInRoot(R.id.rl_full_screen_loading_container);
        fullScreenLoadingView = (JsonAnimationView) findViewInRoot(R.id.full_screen_loading);
        adContainer = (FrameLayout) findViewInRoot(org.natural.R.id.fl_ad_container);
        fullScreenTopSpace = findViewInRoot(R.id.v_full_screen_top_space);
        // Posted so the top space is sized after the first layout pass, when the ad view's
        // readiness can be checked.
        fullScreenTopSpace.post(new Runnable() {

            public void run() {
                adjustTopSpace();
            }
        });
        halfScreenContainer = findViewInRoot(R.id.rl_half_screen_container);
        halfRetryText = (TextView) findViewInRoot(R.id.tv_half_retry);
        halfIndicateText = (TextView) findViewInRoot(R.id.tv_half_indicate);
        halfScreenLoadingView = (JsonAnimationView) findViewInRoot(R.id.half_screen_loading);
        halfLoadingContainer = findViewInRoot(R.id.cl_half_loading_container);
        rewardContainer = findViewInRoot(R.id.rl_reward_container);
        rewardIndicateText = (TextView) findViewInRoot(R.id.tv_reward_indicate);
        TextView rewardText = (TextView) findViewInRoot(R.id.tv_reward);
        bottomContainer = findViewInRoot(R.id.cl_bottom_container);
        TextView saveText = (TextView) findViewInRoot(R.id.tv_save);
        exchangeGenderText = (TextView) findViewInRoot(R.id.tv_exchange_gender);
        bottomToolsLayout = findViewInRoot(R.id.rl_bottom_tools);
        materialList = (MaterialListLayout) findViewInRoot(R.id.material_list);
        gradeList = (RecyclerView) findViewInRoot(R.id.grade_list);
        resultContainer = (ExtConstraintLayout) findViewInRoot(R.id.rl_result_container);
        resultImage = (ImageView) findViewInRoot(R.id.iv_result);
        originImage = (ImageView) findViewInRoot(R.id.iv_origin);
        resultDescText = (TextView) findViewInRoot(R.id.tv_result_desc);
        selectFaceView = findViewInRoot(R.id.cl_select_face_view);
        selectFacePic = (ImageView) findViewInRoot(R.id.iv_select_face_pic);
        confirmText = (TextView) findViewInRoot(org.natural.R.id.tv_confirm);
        watermarkImage = (ImageView) findViewInRoot(R.id.iv_water_mark);
        saveProgressContainer = findViewInRoot(R.id.fl_save_progress_container);
        saveProgressView = (JsonAnimationView) findViewInRoot(R.id.save_progress);
        // A listener makes the overlay clickable. Taps during a save reach onClick's default
        // branch and stop there, so they do not reach the views underneath.
        saveProgressContainer.setOnClickListener(this);

        selectFaceTitleText = (TextView) findViewInRoot(R.id.tv_select_face_title);

        multiIndicateContainer = findViewInRoot(R.id.rl_multi_indicate_container);
        TextView multiTryText = (TextView) findViewInRoot(R.id.tv_multi_try);
        ImageView multiIndicateClose = (ImageView) findViewInRoot(R.id.iv_multi_indicate_close);
        // Only these lookups are null-checked. The views used after this without a check must be
        // present in the layout.
        if (multiTryText != null) {
            multiTryText.setOnClickListener(this);
        }
        if (multiIndicateClose != null) {
            multiIndicateClose.setOnClickListener(this);
        }

        closeIcon.setOnClickListener(this);
        fullRetryText.setOnClickListener(this);
        halfRetryText.setOnClickListener(this);
        if (saveText != null) {
            saveText.setOnClickListener(this);
        }
        exchangeGenderText.setOnClickListener(this);
        materialList.setMaterialItemClickListener(this);
        // Like the save overlay, the loading container takes taps so the controls underneath
        // cannot be used while it shows.
        fullScreenLoadingContainer.setOnClickListener(this);
        if (confirmText != null) {
            confirmText.setOnClickListener(this);
        }
        if (rewardText != null) {
            rewardText.setOnClickListener(this);
        }
        View resultBgView = findViewInRoot(R.id.cl_result_bg);
        // Caps the picture at a 3:4 portrait box over the full screen width. Example: a 1080 px
        // wide screen gives a 1440 px maximum.
        int maxResultHeight = (int) (ScreenUtils.getScreenWidth(resultClose.getContext()) * 4.0f / 3.0f);
        resultClose.setMaxHeight(maxResultHeight);
        View topMaterialContainer = findViewInRoot(R.id.fl_material_container);
        // Resizing happens only when both the picker container and the result background exist in
        // the layout.
        if (topMaterialContainer != null && resultBgView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) resultContainer.getLayoutParams();
            ConstraintLayout.LayoutParams contentLp = (ConstraintLayout.LayoutParams) resultClose.getLayoutParams();
            ConstraintLayout.LayoutParams bgLp = (ConstraintLayout.LayoutParams) resultBgView.getLayoutParams();
            int defaultMinHeight;
            // The age-grade modes use a shorter picker (140dp) than the material list modes
            // (176dp), which leaves more height for the picture.
            if ("younger_fusion".equals(extraType) || "old_fusion".equals(extraType)) {
                defaultMinHeight = ScreenUtils.dp2px(topMaterialContainer.getContext(), 140.0f);
            } else {
                defaultMinHeight = ScreenUtils.dp2px(topMaterialContainer.getContext(), 176.0f);
            }
            topMaterialContainer.setMinimumHeight(defaultMinHeight);
            int spaceHeight = ScreenUtils.getScreenHeight(resultClose.getContext());
            // Height left for the picture after the picker minimum and 44dp. Example at density 3:
            // 1920 − 528 − 132 = 1260, which is below a 1440 cap, so the first branch gives a
            // 945×1260 container.
            int availableHeight = spaceHeight - defaultMinHeight
                    - ScreenUtils.dp2px(topMaterialContainer.getContext(), 44.0f);
            if (maxResultHeight > availableHeight) {
                // Scales the width to keep 3:4 when the height is the limit. In this branch the
                // picture view keeps only its max height, with no fixed height.
                lp.width = (int) (availableHeight * 3.0f / 4);
                lp.height = availableHeight;
                bgLp.height = availableHeight;
            } else {
                // Enough room: the container takes the full width and the capped height, and the
                // picture, container and background all share it.
                lp.width = ScreenUtils.getScreenWidth(resultClose.getContext());
                lp.height = maxResultHeight;
                contentLp.height = maxResultHeight;
                bgLp.height = maxResultHeight;
                resultClose.setLayoutParams(contentLp);
            }
            resultBgView.setLayoutParams(bgLp);
            resultContainer.setLayoutParams(lp);
        }
    }

    private void adjustTopSpace() {
        // The boolean asks for the no-banner height when Juhe is allowed or the ad view is missing
        // or not ready.
        int bannerHeight = ExitDialogHelper.INSTANCE.calcImageHeight(fullScreenTopSpace.getContext(),
                juheAllowed || adView == null || !adView.isAdReady());
        if (fullScreenTopSpace != null && fullScreenTopSpace.getContext() != null) {
            fullScreenTopSpace.getLayoutParams().height = bannerHeight;
        }
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        if (resultClose != null) {
            resultClose.setImageBitmap(bitmap);
        }
    }

    /**
     * The photo is only sent for fusion once privacy is accepted. Otherwise checkPrivacy shows the
     * agreement, and onPrivacyAgree calls requestFusion later.
     */
    @Override
    public void onResultReady() {
        if (checkPrivacy()) {
            requestFusion();
        }
    }

    private void requestFusion() {
        // Does nothing until both presenters exist (created in onCreate) and a type is known.
        if (genderPresenter == null
                || fusionPresenter == null
                || extraType == null) {
            return;
        }
        // Starts face work on the photo first, then loads what to pick from. Remote materials are
        // used for style modes, the local grade list for the two age modes.
        genderPresenter.startFusion(resultBitmap, extraType, faceCount);
        switch (extraType) {
            case "face_fusion":
            case "old_fusion_v3":
            case "younger_fusion_v3":
                genderPresenter.loadMaterials(extraId, hasCategory, false);
                break;
            case "multi_face_fusion":
                // Only multi_face_fusion asks for multi-face materials. The true flag here is the
                // only difference from the branch above.
                genderPresenter.loadMaterials(extraId, hasCategory, true);
                break;
            case "old_fusion":
            case "younger_fusion":
                genderPresenter.loadLocalMaterial(extraType);
                break;
            default:
                break;
        }
    }

    private void showFaceRecognition() {
        // Cleared so the first result preview does not show the ad a second time after it is shown
        // here.
        adLoaded = false;
        closeIcon.setVisibility(View.GONE);
        if (adView != null) {
            adView.showAd();
        }
        fullScreenLoadingContainer.setVisibility(View.VISIBLE);
        fullScreenLoadingView.setImageAssetsFolder("anim");
        fullScreenLoadingView.setAnimation(R.raw.face_recognition);
        fullScreenLoadingView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        // The half-screen view gets the same animation now but is paused, so showHalfLoading only
        // needs to resume it.
        halfScreenLoadingView.setImageAssetsFolder("anim");
        halfScreenLoadingView.setAnimation(R.raw.face_recognition);
        halfScreenLoadingView.pauseAnimation();
        // Starts the minimum display window that postAfterLoading measures from.
        createTime = SystemClock.elapsedRealtime();
    }

    // Runs the task once the full screen loading has been shown for its minimum duration.
    private void postAfterLoading(Runnable task) {
        long now = SystemClock.elapsedRealtime();

        long delay = mainHandlerDelay + createTime - now;

        // Clears everything pending on the base handler, so only the latest scheduled task
        // survives. An earlier task that has not run yet is dropped.
        mainHandler.removeCallbacksAndMessages(null);

        mainHandler.postDelayed(() -> hideFullLoading(task), delay);
    }

    private void hideFullLoading(Runnable through) {
        // The delayed task can outlive the page. In that case the loading views are left as they
        // are and the follow-up task does not run.
        if (!isActive()) {
            Log.d("FaceFusionFragment", "mStopFullLoadingRunable run activity is finished()");
            return;
        }
        closeIcon.setVisibility(View.VISIBLE);
        fullScreenLoadingContainer.setVisibility(View.GONE);
        fullScreenLoadingView.setVisibility(View.GONE);
        fullScreenLoadingView.pauseAnimation();
        adContainer.setVisibility(View.GONE);
        // The follow-up task runs after the loading views are hidden, so it can set up the next
        // panel on a clear screen.
        if (through != null) {
            through.run();
        }
        // getAndSet clears the flag that onItemSelected and showMessage raise, so the back press
        // they asked for happens once, after the loading is gone.
        if (callbackPending.getAndSet(false)) {
            notifyBackIntercept();
        }
    }

    private void showLoadingAndRefresh() {
        // The spinner covers the wait for the rewarded video. onAdStart, onAdClosed and onAdFailed
        // hide it.
        loadingCircle.showLoading();
        showRewardAd();
    }

    @Override
    public void onAdStart() {
        if (!isActive()) {
            return;
        }
        // Video started: the spinner hides and action 3 is replayed through refreshPage.
        loadingCircle.hideLoading();
        setPageAction(3);
    }

    @Override
    public void onAdClosed() {
        if (!isActive() || extraType == null) {
            return;
        }
        // Closing the ad refills the unlocks: 1 in category mode, otherwise the configured count.
        // Action 2 then makes refreshPage show the preview (step 2) or use the unlock and load the
        // result (step 4).
        freshPage = true;
        loadingCircle.hideLoading();
        switch (extraType) {
            case "face_fusion":
                remainingUnlocks = TrickConfig.isFaceFusionUnlockCategory() ? 1 : TrickConfig.getFaceFusionUnlockCount();
                break;
            case "multi_face_fusion":
                remainingUnlocks = TrickConfig.isMultiFaceFusionUnlockCategory()
                        ? 1 : TrickConfig.getMultiFaceFusionUnlockCount();
                break;
            case "old_fusion_v3":
                remainingUnlocks = TrickConfig.isFusionOldV3UnlockCategory()
                        ? 1 : TrickConfig.getFusionOldV3UnlockCount();
                break;
            case "younger_fusion_v3":
                remainingUnlocks = TrickConfig.isFusionYoungerV3UnlockCategory()
                        ? 1 : TrickConfig.getFusionYoungerV3UnlockCount();
                break;
            case "old_fusion":
                remainingUnlocks = TrickConfig.getFusionAgeOldUnlockCount();
                break;
            case "younger_fusion":
                remainingUnlocks = TrickConfig.getFusionAgeYoungerUnlockCount();
                break;
            default:
                break;
        }
        setPageAction(2);
    }

    @Override
    public void onAdFailed() {
        if (!isActive()) {
            return;
        }
        loadingCircle.hideLoading();
        // A failed ad gets a retry-later toast. Action 3 is handled by refreshPage like a started
        // ad.
        ToastUtils.show(requireContext(), com.camera.menu.R.string.please_try_again_later);
        setPageAction(3);
    }

    @Override
    public void onAdComplete() {
        // Action 1 is a no-op in steps 2 and 4 and an early return in step 3, so the page waits
        // for onAdClosed to continue.
        setPageAction(1);
    }

    private void loadResultImage(String path, boolean fading) {
        if (!isActive() || path == null) {
            return;
        }
        // Set false until Glide delivers, so leaving in the meantime counts as "result not shown"
        // in showExitDialog.
        resultShown = false;
        mainHandlerLocal.removeCallbacksAndMessages(null);
        // With fading, the half loading appears only if Glide has not answered within 500 ms.
        // Either Glide callback cancels it. Without fading it is shown on the next pass of the
        // loop.
        mainHandlerLocal.postDelayed(() -> resetLoadingViews(), fading ? 500L : 0L);
        Glide.with(this)
                .load(path)
                .addListener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                // Returning false lets Glide go on with its own failure handling
                                // for the target after the retry panel is shown.
                                resultShown = false;
                                mainHandlerLocal.removeCallbacksAndMessages(null);
                                if (!isActive()) {
                                    return false;
                                }
                                hideHalfLoading();
                                showHalfRetry();
                                hideBottomTools();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                mainHandlerLocal.removeCallbacksAndMessages(null);
                                if (!isActive()) {
                                    // Returning true stops Glide from putting the drawable into
                                    // resultClose itself. The code places it by hand below, which
                                    // differs by mode.
                                    return true;
                                }
                                // One-time hint: the flag is stored as false after the first
                                // successful result, so later results show no toast.
                                if (CommonSharedPrefs.getBoolean(
                                        "sp_play_game_name",
                                        CameraApp.getGlobalContext(),
                                        "key_toast_switch",
                                        true)) {
                                    ToastUtils.show(requireContext(), R.string.switch_to_view_various_styles);
                                    CommonSharedPrefs.putBoolean(
                                            "sp_play_game_name",
                                            CameraApp.getGlobalContext(),
                                            "key_toast_switch",
                                            false);
                                }
                                // The two style modes show the result alone in the main picture,
                                // and multi_face_fusion may also show the tip.
                                if ("face_fusion".equals(extraType)) {
                                    resultClose.setImageDrawable(resource);
                                    resultContainer.setVisibility(View.GONE);
                                } else if ("multi_face_fusion".equals(extraType)) {
                                    resultClose.setImageDrawable(resource);
                                    resultContainer.setVisibility(View.GONE);
                                    if (showMultiIndicateTip && multiIndicateContainer != null) {
                                        multiIndicateContainer.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Age modes show the result in the before/after container
                                    // (original photo beside the fused image) and hide the main
                                    // picture.
                                    resultClose.setVisibility(View.GONE);
                                    resultContainer.setVisibility(View.VISIBLE);
                                    originImage.setImageBitmap(resultBitmap);
                                    resultImage.setImageDrawable(resource);
                                    // The v3 modes take the caption from the picked item. The
                                    // grade modes take it from the picked grade. Either is skipped
                                    // when null.
                                    if ("younger_fusion_v3".equals(extraType)
                                            || "old_fusion_v3".equals(extraType)) {
                                        if (currentItem != null) {
                                            resultDescText.setText(currentItem.getDes());
                                        }
                                    } else {
                                        if (currentGrade != null) {
                                            resultDescText.setText(currentGrade.getGradeDesc());
                                        }
                                    }
                                }
                                hideHalfLoading();
                                hideHalfRetry();
                                showBottomTools();
                                resultShown = true;
                                // Bottom tools appear only with a delivered result. Every failure
                                // path above and elsewhere hides them.
                                return true;
                            }
                        })
                .into(resultClose);
    }

    private void resetLoadingViews() {
        hideHalfRetry();
        showHalfLoading();
        hideBottomTools();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case org.natural.R.id.iv_close: {
                // The close button is ignored while a save is running, so the page cannot be left
                // halfway through a save.
                if (saveProgressContainer != null
                        && saveProgressContainer.getVisibility() == View.VISIBLE) {
                    break;
                }
                // Leaving by the close icon throws away the unused unlocks, both here and in the
                // store. A plain back goes through resultRemaining instead and may keep them.
                remainingUnlocks = 0;
                GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
                notifyBackIntercept();
                break;
            }
            case org.natural.R.id.tv_confirm: {
                onConfirmFace();
                break;
            }
            case R.id.tv_save: {
                // Debounces repeat taps on save.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                saveResult();
                break;
            }
            case R.id.tv_multi_try: {
                // Lets handleBackPressed pass this back press through.
                multiTryPending = true;
                notifyBackIntercept();
                break;
            }
            case R.id.iv_multi_indicate_close: {
                if (multiIndicateContainer != null) {
                    // Writes the static flag, so the tip stays hidden for the rest of the process.
                    showMultiIndicateTip = false;
                    multiIndicateContainer.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_exchange_gender: {
                if (genderPresenter != null) {
                    genderPresenter.switchGroup();
                }
                break;
            }
            case R.id.tv_full_retry: {
                onFullRetry();
                break;
            }
            case R.id.tv_half_retry: {
                onHalfRetry();
                break;
            }
            case R.id.tv_reward: {
                onRewardClick();
                break;
            }
            default:
                break;
        }
    }

    private void saveResult() {
        // Makes the exit dialog finish the activity, so the page closes once the save completes.
        finishAfterExit = true;
        beginSave(1);
        // The stats item name applies only to the style modes. It falls back to extraId when
        // nothing has been picked.
        String item = "";
        if ("face_fusion".equals(extraType) || "multi_face_fusion".equals(extraType)) {
            if (currentItem != null) {
                item = currentItem.getTitle();
            } else {
                item = extraId;
            }
        }
        // Uses the same key as the result cache: the item id for the style and v3 modes, the grade
        // id for the age modes. It stays null when nothing is picked.
        String templateId = null;
        if ("face_fusion".equals(extraType)
                || "multi_face_fusion".equals(extraType)
                || "younger_fusion_v3".equals(extraType)
                || "old_fusion_v3".equals(extraType)) {
            if (currentItem != null) {
                templateId = currentItem.getId();
            }
        } else {
            if (currentGrade != null) {
                templateId = currentGrade.getGradeId();
            }
        }
        if (fusionPresenter != null) {
            // The presenter gives the save path for this key. onSaveResult reports it as the
            // result id.
            resultPath = fusionPresenter.getSavePath(templateId);
        }
        StatEvents.logElevenFieldEvent("fun_preview_page", formSource, "save", null, item, null,
                null, null, templateId, resultPath, GrowOldActivity.Companion.getStatsKey(extraType));
    }

    private void onConfirmFace() {
        // With no face selector or presenter there is nothing to confirm, so the page is left.
        if (faceSelectView == null || genderPresenter == null) {
            notifyBackIntercept();
            return;
        }
        List<FaceAttributes> selectedAttrs = faceSelectView.getSelectedData();
        // Confirming with no face picked also leaves. updateConfirmButton normally disables the
        // button in that state.
        if (selectedAttrs.size() == 0) {
            notifyBackIntercept();
            return;
        }
        // The full loading comes back and its minimum window restarts before the presenter goes on
        // with the picked faces.
        showResultPreview();
        genderPresenter.updateSelectedFaces(selectedAttrs);
        StatEvents.logElevenFieldEvent("fun_face_select", "", "", "confirm", "", "",
                "", "", "", "" + faceSelectView.getSelectedData().size(), "");
    }

    private void onRewardClick() {
        // Guards only the presenter and type. The v3 and age branches below also need faceAttrs to
        // hold at least one face and the current pick to be set.
        if (fusionPresenter == null
                || extraType == null) {
            return;
        }
        // The ad and the fusion request start together, so the result can be ready when the ad
        // closes.
        showLoadingAndRefresh();
        switch (extraType) {
            case "face_fusion":
                fusionPresenter.fuseMaterial(extraType, faceAttrs, currentItem, false);
                break;
            case "multi_face_fusion":
                fusionPresenter.fuseMaterial(extraType, faceAttrs, currentItem, true);
                break;
            case "old_fusion_v3":
            case "younger_fusion_v3":
                // v3 modes send the first detected face only. A gender value of 1 is passed as
                // true.
                fusionPresenter.fuseAgeMaterial(
                        extraType,
                        faceAttrs.get(0),
                        currentItem.getGender() == 1,
                        currentItem.getGear(),
                        currentItem.getId(),
                        currentItem.getThirdpartyTemplateId(),
                        currentItem.getThirdpartyActivityId());
                break;
            case "old_fusion":
            case "younger_fusion":
                // The grade value is passed twice, in the same way as in onHalfRetry,
                // loadItemResult and refreshPage.
                fusionPresenter.fuseGrade(
                        extraType,
                        faceAttrs.get(0),
                        currentGrade.getGradeValue(),
                        currentGrade.getGradeValue(),
                        currentGrade.getGradeId());
                break;
            default:
                break;
        }
    }

    private void onFullRetry() {
        if (genderPresenter == null
                || extraType == null) {
            return;
        }
        // Full retry applies only after the first stage failed (step 1). In any other step the tap
        // does nothing.
        if (pageStep != 1) {
            return;
        }
        // Shows the full loading again and hides the retry panel before reloading the picker data.
        showResultPreview();
        hideFullRetry();
        switch (extraType) {
            case "face_fusion":
            case "old_fusion_v3":
            case "younger_fusion_v3":
                genderPresenter.loadMaterials(extraId, hasCategory, false);
                break;
            case "multi_face_fusion":
                genderPresenter.loadMaterials(extraId, hasCategory, true);
                break;
            case "old_fusion":
            case "younger_fusion":
                genderPresenter.loadLocalMaterial(extraType);
                break;
            default:
                break;
        }
    }

    private void onHalfRetry() {
        if (fusionPresenter == null
                || extraType == null) {
            return;
        }
        // Holds the cached result path for the current pick, not a template id. It stays empty
        // when nothing is picked.
        String templateId = "";
        switch (extraType) {
            case "face_fusion":
            case "multi_face_fusion":
            case "old_fusion_v3":
            case "younger_fusion_v3":
                if (currentItem != null) {
                    templateId = fusionPresenter.getCachedResult(currentItem.getId());
                }
                break;
            case "old_fusion":
            case "younger_fusion":
                if (currentGrade != null) {
                    templateId = fusionPresenter.getCachedResult(currentGrade.getGradeId());
                }
                break;
            default:
                break;
        }
        // A null or empty path means there is no result to show, so fusion runs again unless the
        // last error code is one that ends the page.
        if (templateId == null || templateId.isEmpty()) {
            if (errorCode == 407
                    || errorCode == 409
                    || errorCode == 412
                    || errorCode == 413
                    || errorCode == 414) {
                notifyBackIntercept();
                return;
            }
            // The blurred photo stays behind the loading while fusion runs again.
            resultClose.setImageBitmap(blurredBitmap);
            showResultPreview();
            hideHalfRetry();
            showAdAt(categoryId);
            switch (extraType) {
                case "face_fusion":
                    fusionPresenter.fuseMaterial(extraType, faceAttrs, currentItem, false);
                    break;
                case "multi_face_fusion":
                    fusionPresenter.fuseMaterial(extraType, faceAttrs, currentItem, true);
                    break;
                case "old_fusion_v3":
                case "younger_fusion_v3":
                    fusionPresenter.fuseAgeMaterial(
                            extraType,
                            faceAttrs.get(0),
                            currentItem.getGender() == 1,
                            currentItem.getGear(),
                            currentItem.getId(),
                            currentItem.getThirdpartyTemplateId(),
                            currentItem.getThirdpartyActivityId());
                    break;
                case "old_fusion":
                case "younger_fusion":
                    fusionPresenter.fuseGrade(
                            extraType,
                            faceAttrs.get(0),
                            currentGrade.getGradeValue(),
                            currentGrade.getGradeValue(),
                            currentGrade.getGradeId());
                    break;
                default:
                    break;
            }
        } else {
            // A cached result exists, so it is loaded directly without the 500 ms fade delay.
            loadResultImage(templateId, false);
        }
    }

    private void beginSave(int stage) {
        // Start time for the minimum progress display enforced in postSaveResult.
        saveStartTime = System.currentTimeMillis();
        showAdAt(86);
        // The first save loads the animation asset. Later saves only resume the paused animation.
        if (saveStarted) {
            showSaveProgressActive();
        } else {
            saveStarted = true;
            showSaveProgress();
        }
        if (genderPresenter != null) {
            genderPresenter.checkNetworkAndLoad();
        }
    }

    private void captureAndWatermark(boolean generate) {
        try {
            // First capture is taken without the watermark view. On a null capture or any
            // exception the save ends as a failure through onSaveResult(null), which also hides
            // the progress.
            Bitmap bitmap = resultContainer.getBitmap();
            if (bitmap == null) {
                onSaveResult(null, generate);
                return;
            }
            if (generate) {
                watermarkImage.setVisibility(View.VISIBLE);
            }
            // Captures again once the watermark view has been laid out.
            watermarkImage.post(() -> onWatermarkReady(bitmap, generate));
        } catch (Exception e) {
            onSaveResult(null, generate);
        }
    }

    private void onWatermarkReady(Bitmap mainBitmap, boolean generate) {
        // Second capture. The watermark view is hidden again right away so it does not stay on
        // screen.
        Bitmap bitmap = resultContainer.getBitmap();
        watermarkImage.setVisibility(View.GONE);
        if (bitmap == null) {
            onSaveResult(null, generate);
            return;
        }
        // Building the output files runs off the UI thread. The result is handled back on the UI
        // thread.
        Task.callInBackground(() -> buildSaveList(mainBitmap, bitmap))
                .continueWith(
                        task -> onSaveTaskDone(generate, task),
                        Task.UI_THREAD_EXECUTOR);
    }

    private List buildSaveList(Bitmap mainBitmap, Bitmap bitmap) throws Exception {
        // Plain capture first, watermarked capture second. onSaveResult later passes them as index
        // 1 then index 0.
        return applyWatermark(mainBitmap, bitmap);
    }

    private Object onSaveTaskDone(boolean generate, Task task) throws Exception {
        @SuppressWarnings("unchecked")
        List<String> result = (List<String>) task.getResult();
        // Skipped without a report when the activity is gone or the fragment is detached.
        if (activity != null
                && !activity.isDestroyed()
                && !activity.isFinishing()
                && isAdded()) {
            postSaveResult(generate, result);
        }
        return null;
    }

    private void generateAndSave(boolean generate) {
        Task.callInBackground(() -> buildSaveImages(generate))
                .continueWith(
                        task -> onBackgroundSaveDone(generate, task),
                        Task.UI_THREAD_EXECUTOR);
    }

    private List buildSaveImages(boolean generate) throws Exception {
        // The default source is the original photo. It is kept for the age modes, which reach here
        // only when grade "0" is picked.
        Bitmap bitmap = resultBitmap;
        if ("face_fusion".equals(extraType) || "multi_face_fusion".equals(extraType)) {
            try {
                // The style modes reload the cached fused file. This needs currentItem to be set.
                String templateId = fusionPresenter != null
                        ? fusionPresenter.getCachedResult(currentItem.getId()) : "";
                bitmap =
                        Glide.with(this)
                                .asBitmap()
                                .load(templateId)
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
            } catch (Exception e) {
                // On a failed load the original photo is kept as the source.
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        // A mutable copy takes the watermark so the source bitmap stays untouched. When generate
        // is false the copy is saved as it is.
        Bitmap watermarkBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (generate) {
            BitmapUtil.addWatermark(
                    watermarkBitmap,
                    watermarkBitmap.getWidth(),
                    watermarkBitmap.getHeight(),
                    0,
                    EditorAppHelper.getAppContext());
        }
        return applyWatermark(bitmap, watermarkBitmap);
    }

    private Object onBackgroundSaveDone(boolean generate, Task task) throws Exception {
        @SuppressWarnings("unchecked")
        List<String> result = (List<String>) task.getResult();
        // The page closed during the save: it is reported as a failure tagged page_close, and no
        // result screen opens.
        if (!isActive()) {
            ReportHelper2.reportCountWithTag(
                    "fun_preview_page",
                    "save_fail",
                    "save",
                    null,
                    0,
                    GrowOldActivity.Companion.getStatsKey(extraType),
                    "page_close");
            return null;
        }
        postSaveResult(generate, result);
        return null;
    }

    private void postSaveResult(boolean generate, List<String> result) {
        // Waits out the rest of the minimum. Example: 2 s minimum and a 700 ms save give a 1300 ms
        // wait. A negative delay runs the task at once.
        saveProgressContainer.postDelayed(() -> onSaveResult(result, generate),
                TrickConfig.getSaveLoadingMinTime() * 1000 - System.currentTimeMillis() + saveStartTime);
    }

    private void onSaveResult(List result, boolean generate) {
        hideSaveProgress();
        // A successful save yields exactly two paths. They are passed to PuzzleResultLauncher as index 1
        // first, then index 0.
        if (result == null || result.size() != 2 || activity == null) {
            // Example: two paths with no activity, or more than two paths, report watermark_fail.
            // A null list, or fewer than two paths, reports original_image_fail.
            String error = result != null && result.size() > 1 ? "watermark_fail" : "original_image_fail";
            ReportHelper2.reportCountWithTag(
                    "fun_preview_page",
                    "save_fail",
                    "save",
                    null,
                    0,
                    GrowOldActivity.Companion.getStatsKey(extraType),
                    error);
        } else {
            ReportHelper2.reportCountWithTag(
                    "fun_preview_page",
                    "save_success",
                    "save",
                    null,
                    0,
                    GrowOldActivity.Companion.getStatsKey(extraType),
                    "");
            // The stats record carries the mode key, save path, source and whether a watermark was
            // added. Style modes also carry the item title, or extraId as a fallback.
            StatisticInfo saveInfo = new StatisticInfo();
            saveInfo.statType = GrowOldActivity.Companion.getStatsKey(extraType);
            saveInfo.resultId = resultPath;
            saveInfo.source = "fun";
            saveInfo.watermarked = generate;
            if ("face_fusion".equals(extraType) || "multi_face_fusion".equals(extraType)) {
                if (currentItem != null) {
                    saveInfo.name = currentItem.getTitle();
                } else {
                    saveInfo.name = extraId;
                }
            }
            PuzzleResultLauncher.launch(
                    activity,
                    ((String) result.get(1)),
                    ((String) result.get(0)),
                    saveInfo, null,
                    null,
                    1,
                    1);
        }
        // Preloads the save ad again for the next save, whatever the outcome.
        preloadAd(86);
    }

    private boolean isUnlocked() {
        if ("face_fusion".equals(extraType)
                || "multi_face_fusion".equals(extraType)
                || "old_fusion_v3".equals(extraType)
                || "younger_fusion_v3".equals(extraType)) {
            // && binds tighter than ||, so topic unlocks count only in category mode. This path
            // needs currentItem when neither of the first two checks passes.
            return remainingUnlocks > 0 || juheAllowed ||
                    rewardCategory && unlockedIds.contains(currentItem.getTopicId());
        }
        if ("old_fusion".equals(extraType)
                || "younger_fusion".equals(extraType)) {
            return remainingUnlocks > 0 || juheAllowed;
        }
        // Unknown modes unlock only through a reward that was pending at start, or through Juhe.
        return pendingRewardOnStart || juheAllowed;
    }

    private void consumeUnlock() {
        if ("face_fusion".equals(extraType)
                || "multi_face_fusion".equals(extraType)
                || "old_fusion_v3".equals(extraType)
                || "younger_fusion_v3".equals(extraType)) {
            // An unlock is used once per item id. Picking an item already in unlockedNames again
            // leaves the count unchanged.
            if (remainingUnlocks > 0 && currentItem != null) {
                if (!unlockedNames.contains(currentItem.getId())) {
                    unlockedNames.add(currentItem.getId());
                    remainingUnlocks--;
                }
                // In category mode the topic id is added each time, so the list can hold repeats.
                // It is only ever read with contains.
                if (rewardCategory) {
                    unlockedIds.add(currentItem.getTopicId());
                }
            } else {
                // No unlocks left, or nothing picked: the count is forced to 0 so it cannot go
                // negative.
                remainingUnlocks = 0;
            }
            return;
        }
        // Age modes spend per grade id and refresh the adapter so the grade shows as unlocked.
        if (remainingUnlocks > 0 && currentGrade != null) {
            if (!unlockedNames.contains(currentGrade.getGradeId())) {
                unlockedNames.add(currentGrade.getGradeId());
                remainingUnlocks--;
                if (gradeAdapter != null) {
                    gradeAdapter.setData(currentGrade, unlockedNames);
                }
            }
        } else {
            remainingUnlocks = 0;
        }
    }

    private void notifyBackIntercept() {
        // Logs how many faces were selected when leaving from the face selector.
        if (selectFaceView.getVisibility() == View.VISIBLE) {
            StatEvents.logElevenFieldEvent("fun_face_select", "", "", "back", "", "",
                    "", "", "", "" + faceSelectView.getSelectedData().size(), "");
        }
        if (activity != null) {
            // Goes back through the activity, so the page's own back handling decides what happens
            // next.
            activity.onBackPressed();
        }
    }

    private boolean checkPrivacy() {
        // The agreement is only needed when the purchase dialog feature is on.
        if (!PickupFeatureFlags.isPurchaseDialogEnabled()) {
            return true;
        }
        // Already accepted earlier: the panel is kept hidden and fusion may start.
        if (CommonSharedPrefs.getBoolean(
                "sp_play_game_name", getContext(), "key_user_privacy", false)) {
            privacyLayout.setVisibility(View.GONE);
            return true;
        }
        PrivacyAgreement.setPrivacyText(
                getContext(),
                descText);
        privacyLayout.setVisibility(View.VISIBLE);
        // The listeners are attached each time the panel is shown. Agreeing starts fusion, cancel
        // and close leave the page.
        continueButton.setOnClickListener(this::onPrivacyAgree);
        cancelButton.setOnClickListener(this::onPrivacyCancel);
        closeButton.setOnClickListener(this::onPrivacyClose);
        return false;
    }

    private void onPrivacyAgree(View view) {
        privacyLayout.setVisibility(View.GONE);
        // Fusion starts before the acceptance is stored, and the stored flag skips the panel on
        // later visits.
        requestFusion();
        CommonSharedPrefs.putBoolean("sp_play_game_name", getContext(), "key_user_privacy", true);
    }

    private void onPrivacyCancel(View view) {
        notifyBackIntercept();
    }

    private void onPrivacyClose(View view) {
        notifyBackIntercept();
    }

    /**
     * Returning true consumes the back press. Returning false lets it go on and leave. The checks
     * run in order, and the first one that matches decides.
     */
    public boolean handleBackPressed(boolean remember) {
        // Leaving from the agreement panel still keeps or clears the unused unlocks, as
        // resetRemaining decides.
        if (privacyLayout != null && privacyLayout.getVisibility() == View.VISIBLE) {
            resetRemaining(remember);
            return false;
        }
        // Back is blocked while a save or the full-screen loading is on screen.
        if (saveProgressContainer != null
                && saveProgressContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (fullScreenLoadingView != null
                && fullScreenLoadingView.getVisibility() == View.VISIBLE) {
            return true;
        }
        // A nonzero detection code (from onItemSelected, showMessage or step 1) shows its toast
        // and leaves.
        if (!handleFaceCount(resultCode, remember)) {
            return false;
        }
        // A hidden close icon means loading is still running, so back is blocked until
        // hideFullLoading shows it again.
        if (closeIcon != null && closeIcon.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (!handleFaceCount(errorCode, remember)) {
            return false;
        }
        // The "try multi" button asked to leave.
        if (multiTryPending) {
            return false;
        }
        // While the reward ad is still loading, back cancels it and stays on the page.
        if (loadingCircle != null && loadingCircle.isLoading()) {
            loadingCircle.hideLoading();
            RewardAdManager.getInstance(requireContext()).onBackPressed(adPlacement);
            return true;
        }
        // Reports the back with the current item id, or an empty string for grade modes with no
        // item, then defers to the exit dialog.
        ReportHelper2.reportExtended(
                "fun_preview_page",
                formSource,
                "back",
                null,
                null,
                GrowOldActivity.Companion.getStatsKey(currentType()),
                currentItem != null ? currentItem.getId() : "");
        return showExitDialog();
    }

    private boolean handleFaceCount(int code, boolean remember) {
        // Example: 0 returns true. A code of 412 with a stored message shows that message. −1
        // shows the no-face tip. 1 shows nothing. Any nonzero code returns false after storing the
        // unlocks.
        if (code != 0) {
            resetRemaining(remember);
            if (code > 1 && !TextUtils.isEmpty(lastValue)) {
                ToastUtils.show(getContext(), lastValue);
            } else if (code <= -1) {
                ToastUtils.show(
                        getContext(),
                        getString(R.string.no_face_tip));
            }
            return false;
        }
        return true;
    }

    private void resetRemaining(boolean remember) {
        // When remember is false and unlocks remain, the count is stored so readArguments can give
        // it back on the next visit.
        if (remember || remainingUnlocks <= 0) {
            remainingUnlocks = 0;
            GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);
        } else {
            GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(remainingUnlocks);
        }
    }

    private boolean showExitDialog() {
        // Any sign that the page is not in a clean shown state marks the exit to finish the
        // activity.
        if (!freshPage
                || resultCode != 0
                || errorCode != 0
                || !resultShown) {
            finishAfterExit = true;
        }
        // The helper gets a delayed finish and the save action as callbacks. Its return value
        // becomes the back-press result.
        return ExitDialogHelper.INSTANCE.tryShowExitDialog(
                activity,
                getChildFragmentManager(),
                extraFlag2,
                finishAfterExit,
                () -> finishDelayed(),
                this::onExitSaveClick);
    }

    private void finishDelayed() {
        if (activity != null && materialList != null) {
            // Finishes the activity one second later, posted on the material list view.
            materialList.postDelayed(this::finishActivity, 1000L);
        }
    }

    private void finishActivity() {
        activity.finish();
    }

    private void onExitSaveClick(View view) {
        saveResult();
    }

    @Override
    public void onCropChanged() {
        // A crop change starts a new face recognition with the full loading and its timer.
        showFaceRecognition();
    }

    @Override
    public void onItemSelected(int code) {
        // Stores the failure so handleBackPressed shows the no-face tip and leaves. The back press
        // itself is sent once the full loading hides.
        resultCode = code;
        lastValue = getString(R.string.no_face_tip);
        callbackPending.set(true);
        postAfterLoading(() -> notifyActivityFailed());
    }

    private void notifyActivityFailed() {
        if (activity != null) {
            activity.setHelpPending(true);
        }
    }

    @Override
    public void showMessage(int code, String msg) {
        // Same flow as onItemSelected, but with the presenter's own code and message.
        resultCode = code;
        lastValue = msg;
        callbackPending.set(true);
        postAfterLoading(() -> handleError(code));
    }

    private void handleError(int code) {
        // These codes, the same set that onHalfRetry checks against errorCode, do not set the
        // activity's help flag.
        if (code == 407
                || code == 409
                || code == 412
                || code == 413
                || code == 414) {
            return;
        }
        if (activity != null) {
            activity.setHelpPending(true);
        }
    }

    @Override
    public void showGroupedItems(
            int gender,
            Map<String, List<OperationItem>> groupIndexes,
            boolean multiFace,
            List<FaceAttributes> faceAttrs) {
        // Switches the bottom area to the material list and replaces the stored faces with the
        // ones the presenter used.
        if (!isActive()) {
            return;
        }
        selectFaceView.setVisibility(View.GONE);
        gradeList.setVisibility(View.GONE);
        materialList.setVisibility(View.VISIBLE);
        this.faceAttrs.clear();
        this.faceAttrs.addAll(faceAttrs);
        // The gender switch appears only for one face that has not been switched yet. Gender 2
        // picks the sex_man text and any other nonzero value picks sex_woman.
        if (gender != 0 && !exchangeGender && faceCount <= 1) {
            String genderText =
                    String.format(
                            getString(R.string.switch_gender),
                            gender == 2
                                    ? getString(R.string.sex_man)
                                    : getString(R.string.sex_woman));
            exchangeGenderText.setVisibility(View.VISIBLE);
            exchangeGenderText.setText(genderText);
        } else {
            exchangeGenderText.setVisibility(View.GONE);
        }
        // The presenter's current keys are passed along so the list can reflect the active group.
        materialList.setMaterialData(
                groupIndexes,
                extraId,
                multiFace,
                hasCategory,
                genderPresenter.getCurrentKeys());
    }

    /**
     * onRefresh and showTitledMessage count as a failed stage. onStart2 and onStop2 count as a
     * passed one.
     */
    @Override
    public void onRefresh() {
        updatePageStep(true);
    }

    @Override
    public void onStart2() {
        updatePageStep(false);
    }

    @Override
    public void onStop2() {
        updatePageStep(false);
    }

    @Override
    public void showTitledMessage(int code, String title) {
        // The code and title are kept for handleBackPressed and onHalfRetry before the stage is
        // marked failed.
        errorCode = code;
        lastValue = title;
        updatePageStep(true);
    }

    @Override
    public void showFaceItems(
            int gender,
            List<GradeItem> levels,
            FaceAttributes attribute) {
        // Switches to the grade list. A single face attribute is kept for the grade requests.
        if (!isActive()) {
            return;
        }
        selectFaceView.setVisibility(View.GONE);
        gradeList.setVisibility(View.VISIBLE);
        materialList.setVisibility(View.GONE);
        faceAttrs.clear();
        faceAttrs.add(attribute);
        if (gender == 0) {
            exchangeGenderText.setVisibility(View.GONE);
        } else {
            String genderText =
                    String.format(
                            getString(R.string.switch_gender),
                            gender == 2
                                    ? getString(R.string.sex_man)
                                    : getString(R.string.sex_woman));
            exchangeGenderText.setVisibility(View.VISIBLE);
            exchangeGenderText.setText(genderText);
        }
        // The first call builds the adapter and picks a default grade. Example: index 3 with 5
        // levels gives levels[3], and index 7 with 5 levels gives levels[1]. With one level
        // nothing is picked.
        if (gradeAdapter == null) {
            gradeAdapter = new GradeAdapter(currentType());
            gradeAdapter.setOnItemClickListener(this);
            gradeList.setAdapter(gradeAdapter);
            gradeAdapter.setData(levels);
            int defaultIndex;
            switch (currentType()) {
                case "old_fusion":
                    defaultIndex = TrickConfig.getFusionAgeOldSelectIndex();
                    break;
                case "younger_fusion":
                    defaultIndex = TrickConfig.getFusionAgeYoungerSelectIndex();
                    break;
                default:
                    defaultIndex = 1;
                    break;
            }
            if (defaultIndex < levels.size()) {
                currentGrade = levels.get(defaultIndex);
            } else if (levels.size() > 1) {
                currentGrade = levels.get(1);
            }
            gradeAdapter.setData(currentGrade, unlockedNames);
        } else {
            // Later calls only replace the levels and keep the current selection.
            gradeAdapter.setData(levels);
        }
    }

    @Override
    public void showFaceList(List<FaceAttributes> attributes) {
        // The face selector waits until the full loading has been up for its minimum time.
        postAfterLoading(() -> showFaceSelect(attributes));
    }

    private void showFaceSelect(List attributes) {
        // Logs how many faces were offered for selection.
        StatEvents.logTimedFieldEventC(
                "fun_face_select",
                "",
                "",
                "",
                "" + attributes.size(),
                "",
                0L,
                "",
                "",
                0L);
        // A missing view or bitmap is treated as a detection failure. Setting -1 makes
        // handleBackPressed show the no-face tip.
        if (selectFaceView == null
                || selectFacePic == null
                || resultBitmap == null) {
            resultCode = -1;
            notifyBackIntercept();
            return;
        }
        // The title includes how many faces were found.
        String title =
                String.format(
                        Locale.getDefault(),
                        getString(R.string.select_face_title),
                        "" + faceCount);
        selectFaceTitleText.setText(title);
        selectFaceView.setVisibility(View.VISIBLE);
        // The selector is built once, bound to this photo and face count. Later calls only pass
        // new face data.
        if (faceSelectView == null) {
            faceSelectView = new FaceSelectView(selectFacePic, resultBitmap,
                    faceCount);
            // The confirm button follows the selected count.
            faceSelectView.setOnSelectedCountChangedListener(count -> updateConfirmButton(count));
        }
        faceSelectView.setFaceData(attributes);
    }

    private Unit updateConfirmButton(Integer count) {
        // Any selection enables confirm with the active background. Zero disables it with the grey
        // one.
        if (count > 0) {
            confirmText.setEnabled(true);
            confirmText.setBackgroundResource(com.camera.menu.R.drawable.rectangle_ff4600_1000dp);
        } else {
            confirmText.setEnabled(false);
            confirmText.setBackgroundResource(com.camera.menu.R.drawable.rectangle_cccccc_1000dp);
        }
        // Kotlin callback: the Unit result is not used by the code here.
        return null;
    }

    /**
     * Picks how the image is saved: the style modes reload the fused file, grade "0" saves the
     * original photo, and the other v3 and grade cases capture the on-screen before/after
     * container.
     */
    @Override
    public void setLoading(boolean generate) {
        if ("face_fusion".equals(extraType) || "multi_face_fusion".equals(extraType)) {
            generateAndSave(generate);
        } else if ("old_fusion_v3".equals(extraType) || "younger_fusion_v3".equals(extraType)) {
            captureAndWatermark(generate);
        } else if (currentGrade != null && "0".equals(currentGrade.getGradeValue())) {
            generateAndSave(generate);
        } else {
            captureAndWatermark(generate);
        }
    }

    private void showResultPreview() {
        // adLoaded is set by a pick only when the pick changed, so the ad is shown once per new
        // pick and then cleared.
        if (adLoaded && adView != null) {
            adView.showAd();
        }
        adLoaded = false;
        // The half loading is cleared so it does not show under the full one.
        if (halfScreenLoadingView != null && halfScreenLoadingView.getVisibility() == View.VISIBLE) {
            hideHalfLoading();
        }
        resultClose.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.GONE);
        fullScreenLoadingView.resumeAnimation();
        fullScreenLoadingView.setVisibility(View.VISIBLE);
        fullScreenLoadingContainer.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        // Restarts the minimum display window for the coming postAfterLoading tasks.
        createTime = SystemClock.elapsedRealtime();
        resultContainer.setVisibility(View.GONE);
        if (multiIndicateContainer != null && multiIndicateContainer.getVisibility() == View.VISIBLE) {
            multiIndicateContainer.setVisibility(View.GONE);
        }
    }

    private void showFullRetry() {
        fullScreenContainer.setVisibility(View.VISIBLE);
        fullIndicateText.setVisibility(View.VISIBLE);
        fullRetryText.setVisibility(View.VISIBLE);
    }

    private void hideFullRetry() {
        fullIndicateText.setVisibility(View.GONE);
        fullRetryText.setVisibility(View.GONE);
        fullScreenContainer.setVisibility(View.GONE);
    }

    private void showRewardPrompt() {
        // Showing the prompt marks the page as no longer fresh, so leaving after it finishes the
        // activity.
        freshPage = false;
        resultContainer.setVisibility(View.GONE);
        resultClose.setVisibility(View.VISIBLE);
        // The blurred photo sits behind the prompt in place of the locked result.
        resultClose.setImageBitmap(blurredBitmap);
        String indicate = "";
        // Style and v3 modes name the item in category mode, or else the number of items a reward
        // unlocks. The age modes use one fixed text.
        switch (currentType()) {
            case "face_fusion":
                if (rewardCategory) {
                    indicate = String.format(getString(R.string.face_fusion_reward_unlock_category_indicate),
                            currentItem != null ? currentItem.getTitle() : null);
                } else {
                    indicate = String.format(getString(R.string.face_fusion_reward_indicate),
                            "" + TrickConfig.getFaceFusionUnlockCount());
                }
                break;
            case "old_fusion_v3":
                if (rewardCategory) {
                    indicate = String.format(getString(R.string.face_fusion_reward_unlock_category_indicate),
                            currentItem != null ? currentItem.getTitle() : null);
                } else {
                    indicate = String.format(getString(R.string.face_fusion_reward_indicate),
                            "" + TrickConfig.getFusionOldV3UnlockCount());
                }
                break;
            case "younger_fusion_v3":
                if (rewardCategory) {
                    indicate = String.format(getString(R.string.face_fusion_reward_unlock_category_indicate),
                            currentItem != null ? currentItem.getTitle() : null);
                } else {
                    indicate = String.format(getString(R.string.face_fusion_reward_indicate),
                            "" + TrickConfig.getFusionYoungerV3UnlockCount());
                }
                break;
            case "multi_face_fusion":
                if (rewardCategory) {
                    indicate = String.format(getString(R.string.face_fusion_reward_unlock_category_indicate),
                            currentItem != null ? currentItem.getTitle() : null);
                } else {
                    indicate = String.format(getString(R.string.face_fusion_reward_indicate),
                            "" + TrickConfig.getMultiFaceFusionUnlockCount());
                }
                break;
            case "old_fusion":
            case "younger_fusion":
                indicate = getString(R.string.unlock_by_video);
                break;
            default:
                break;
        }
        rewardIndicateText.setText(indicate);
        rewardContainer.setVisibility(View.VISIBLE);
    }

    private void hideReward() {
        rewardContainer.setVisibility(View.GONE);
    }

    private void showHalfRetry() {
        halfScreenContainer.setVisibility(View.VISIBLE);
        halfIndicateText.setVisibility(View.VISIBLE);
        halfRetryText.setVisibility(View.VISIBLE);
        // A failed result replaces the before/after container.
        resultContainer.setVisibility(View.GONE);
    }

    private void hideHalfRetry() {
        halfScreenContainer.setVisibility(View.GONE);
        halfIndicateText.setVisibility(View.GONE);
        halfRetryText.setVisibility(View.GONE);
    }

    private void showHalfLoading() {
        // The full-screen loading takes precedence: while it is shown, the half loading is not
        // added under it.
        if (fullScreenLoadingView != null && fullScreenLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        resultClose.setVisibility(View.VISIBLE);
        resultClose.setImageBitmap(blurredBitmap);
        halfScreenLoadingView.resumeAnimation();
        halfScreenLoadingView.setVisibility(View.VISIBLE);
        halfLoadingContainer.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
        if (multiIndicateContainer != null && multiIndicateContainer.getVisibility() == View.VISIBLE) {
            multiIndicateContainer.setVisibility(View.GONE);
        }
    }

    private void hideHalfLoading() {
        // The style modes show results in the main picture, so it stays visible. The age modes
        // hide it because their result goes in the container.
        if ("face_fusion".equals(extraType) || "multi_face_fusion".equals(extraType)) {
            resultClose.setVisibility(View.VISIBLE);
        } else {
            resultClose.setVisibility(View.GONE);
        }
        halfScreenLoadingView.pauseAnimation();
        halfLoadingContainer.setVisibility(View.GONE);
        halfScreenLoadingView.setVisibility(View.GONE);
    }

    private void showSaveProgress() {
        saveProgressContainer.setVisibility(View.VISIBLE);
        // Sets up the animation only. The first save reaches here, and later ones call
        // showSaveProgressActive.
        saveProgressView.setImageAssetsFolder("anim");
        saveProgressView.setAnimation(R.raw.img_matting_downloading_saving_loading);
    }

    private void showSaveProgressActive() {
        saveProgressContainer.setVisibility(View.VISIBLE);
        saveProgressView.resumeAnimation();
    }

    private void hideSaveProgress() {
        saveProgressContainer.setVisibility(View.GONE);
        saveProgressView.pauseAnimation();
    }

    private void restartFusion() {
        // Clears the old error so it cannot block the back press or the retry after a new attempt.
        errorCode = 0;
        hideReward();
        // The cached result loads only after the full loading has had its minimum time.
        postAfterLoading(() -> loadCachedResult());
    }

    private void loadCachedResult() {
        if (fusionPresenter == null || !isActive()) {
            return;
        }
        String path = "";
        switch (currentType()) {
            case "face_fusion":
            case "multi_face_fusion":
            case "old_fusion_v3":
            case "younger_fusion_v3":
                if (currentItem != null) {
                    path = fusionPresenter.getCachedResult(currentItem.getId());
                }
                break;
            case "old_fusion":
            case "younger_fusion":
                if (currentGrade != null) {
                    path = fusionPresenter.getCachedResult(currentGrade.getGradeId());
                }
                break;
            default:
                break;
        }
        // A missing or empty path both lead to the retry panel.
        if (path != null && !path.isEmpty()) {
            loadResultImage(path, false);
        } else {
            showHalfRetry();
            hideBottomTools();
        }
    }

    private void showBottomTools() {
        bottomToolsLayout.setVisibility(View.VISIBLE);
    }

    private void hideBottomTools() {
        bottomToolsLayout.setVisibility(View.GONE);
    }

    private void showBottomContainer() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void materialItemClick(int position, OperationItem item) {
        // A different pick sets adLoaded so that the next preview shows the ad. Picking the same
        // item again does not.
        adLoaded = currentItem != item;
        currentItem = item;
        if ("old_fusion_v3".equals(extraType) || "younger_fusion_v3".equals(extraType)) {
            // The v3 items point to a grade through their gear, which the presenter resolves.
            String gradeId = currentItem.getGear();
            currentGrade = genderPresenter.findMaterialItem(gradeId);
        }
        // Cancels any Glide load still heading for the picture, so an older result cannot land
        // after the new pick.
        Glide.with(this).clear(resultClose);
        loadItemResult(currentItem.getId());
    }

    @Override
    public void onGradeClick(int position, GradeItem grade) {
        // Tapping the same position does not set adLoaded, so no new ad is shown.
        adLoaded = gradeIndex != position;
        gradeIndex = position;
        currentGrade = grade;
        if (gradeAdapter != null) {
            gradeAdapter.setData(grade, unlockedNames);
        }
        Glide.with(this).clear(resultClose);
        // Grade "0" shows the original photo at once. The pending half loading is cancelled and no
        // presenter call is made.
        if ("0".equals(currentGrade.getGradeValue())) {
            if (mainHandlerLocal != null) {
                mainHandlerLocal.removeCallbacksAndMessages(null);
            }
            hideReward();
            hideHalfRetry();
            hideHalfLoading();
            showBottomTools();
            resultClose.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            resultClose.setImageBitmap(resultBitmap);
            return;
        }
        loadItemResult(currentGrade.getGradeId());
    }

    private void loadItemResult(String templateId) {
        // A new pick resets the machine to step 2 with no ad action, so the next presenter
        // callback moves to step 3 or 4.
        freshPage = true;
        pageAction = 0;
        pageStep = 2;
        if (fusionPresenter == null) {
            return;
        }
        // The presenter's cache decides the branch: null means not requested yet, empty means an
        // earlier attempt failed, and anything else is the result path.
        String path = fusionPresenter.getCachedResult(templateId);
        if (path == null) {
            // Unlocked and not cached: shows the ad and the full loading, then asks for fusion for
            // the current mode.
            if (isUnlocked()) {
                showAdAt(categoryId);
                hideReward();
                resultClose.setImageBitmap(blurredBitmap);
                hideHalfLoading();
                hideHalfRetry();
                showResultPreview();
                hideBottomTools();
                switch (currentType()) {
                    case "face_fusion":
                        this.fusionPresenter.fuseMaterial(
                                extraType,
                                faceAttrs,
                                currentItem,
                                false);
                        break;
                    case "multi_face_fusion":
                        this.fusionPresenter.fuseMaterial(
                                extraType,
                                faceAttrs,
                                currentItem,
                                true);
                        break;
                    case "old_fusion_v3":
                    case "younger_fusion_v3":
                        this.fusionPresenter.fuseAgeMaterial(
                                extraType,
                                faceAttrs.get(0),
                                currentItem.getGender() == 1,
                                currentItem.getGear(),
                                currentItem.getId(),
                                currentItem.getThirdpartyTemplateId(),
                                currentItem.getThirdpartyActivityId());
                        break;
                    case "old_fusion":
                    case "younger_fusion":
                        this.fusionPresenter.fuseGrade(
                                currentType(),
                                faceAttrs.get(0),
                                currentGrade.getGradeValue(),
                                currentGrade.getGradeValue(),
                                currentGrade.getGradeId());
                        break;
                    default:
                        break;
                }
            } else if (fullScreenLoadingView.getVisibility() != View.VISIBLE) {
                hideHalfLoading();
                hideHalfRetry();
                showRewardPrompt();
                hideBottomTools();
            }
        } else if (path.isEmpty()) {
            // Unlocked with an earlier failure: the retry panel shows. Locked: the reward prompt
            // shows.
            if (isUnlocked()) {
                hideHalfLoading();
                hideReward();
                showHalfRetry();
                hideBottomTools();
            } else {
                hideHalfLoading();
                hideHalfRetry();
                showRewardPrompt();
                hideBottomTools();
            }
        } else if (!isUnlocked() && !unlockedNames.contains(templateId)) {
            hideHalfLoading();
            postAfterLoading(() -> showRewardOnly());
        } else {
            hideReward();
            loadResultImage(path, true);
        }
    }

    private void showRewardOnly() {
        showRewardPrompt();
        hideBottomTools();
    }

    private void updatePageStep(boolean failed) {
        // Example: from step 2, onRefresh gives step 3 and onStart2 gives step 4. Step 4 and any
        // other value stay as they are.
        switch (pageStep) {
            case 0:
            case 1:
                if (failed) {
                    pageStep = 1;
                } else {
                    pageStep = 2;
                }
                break;
            case 2:
            case 3:
                if (failed) {
                    pageStep = 3;
                } else {
                    pageStep = 4;
                }
                break;
            default:
                break;
        }
        refreshPage(false);
    }

    private void setPageAction(int action) {
        pageAction = action;
        refreshPage(false);
    }

    private void refreshPage(boolean loading) {
        // Every replay marks the page fresh. The step and the action then decide which panels are
        // shown.
        freshPage = true;
        switch (pageStep) {
            case 1:
                // A first-stage failure is stored as −1 so that back shows the no-face tip and
                // leaves. The retry panel waits out the loading.
                resultCode = -1;
                postAfterLoading(() -> showFullRetry());
                break;
            case 2:
                switch (pageAction) {
                    case 1:
                        break;
                    // The ad closed while the result was still pending, so the full loading shows
                    // again without a new request.
                    case 2: {
                        hideHalfLoading();
                        hideReward();
                        showResultPreview();
                        hideFullRetry();
                        break;
                    }
                    default: {
                        // Locked pick: a topic or id already unlocked still counts as open, grade
                        // "0" stops here, and an open pick loads from the cache.
                        if (!juheAllowed && !isUnlocked()) {
                            boolean locked = false;
                            switch (currentType()) {
                                case "face_fusion":
                                case "multi_face_fusion":
                                case "old_fusion_v3":
                                case "younger_fusion_v3":
                                    locked = currentItem != null
                                            && !unlockedIds.contains(currentItem.getTopicId())
                                            && !unlockedNames.contains(currentItem.getId());
                                    break;
                                case "old_fusion":
                                case "younger_fusion":
                                    if (isBlockedPlaceholder()) {
                                        return;
                                    }
                                    locked = currentGrade != null
                                            && !unlockedNames.contains(currentGrade.getGradeId());
                                    break;
                                default:
                                    break;
                            }
                            if (locked) {
                                postAfterLoading(() -> showRewardWithBottom());
                            } else {
                                showBottomContainer();
                                restartFusion();
                            }
                        } else {
                            // Unlocked: shows the ad unless this replay came from onVisible, then
                            // asks for fusion. Grade "0" skips the request.
                            if (!loading) {
                                showAdAt(categoryId);
                            }
                            switch (currentType()) {
                                case "face_fusion":
                                    if (fusionPresenter != null && currentItem != null) {
                                        fusionPresenter.fuseMaterial(
                                                extraType,
                                                faceAttrs,
                                                currentItem,
                                                false);
                                    }
                                    break;
                                case "multi_face_fusion":
                                    if (fusionPresenter != null && currentItem != null) {
                                        fusionPresenter.fuseMaterial(
                                                extraType,
                                                faceAttrs,
                                                currentItem,
                                                true);
                                    }
                                    break;
                                case "old_fusion":
                                case "younger_fusion":
                                    if (isBlockedPlaceholder()) {
                                        return;
                                    }
                                    if (fusionPresenter != null && currentGrade != null) {
                                        fusionPresenter.fuseGrade(
                                                currentType(),
                                                faceAttrs.get(0),
                                                currentGrade.getGradeValue(),
                                                currentGrade.getGradeValue(),
                                                currentGrade.getGradeId());
                                    }
                                    break;
                                case "old_fusion_v3":
                                case "younger_fusion_v3":
                                    this.fusionPresenter.fuseAgeMaterial(
                                            extraType,
                                            faceAttrs.get(0),
                                            currentItem.getGender() == 1,
                                            currentItem.getGear(),
                                            currentItem.getId(),
                                            currentItem.getThirdpartyTemplateId(),
                                            currentItem.getThirdpartyActivityId());
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                }
                break;
            case 3:
                // Step 3 (a stage failed) waits while the video plays, then shows either the
                // reward prompt or the retry panel.
                if (pageAction == 1) {
                    return;
                }
                if (!juheAllowed && !isUnlocked()) {
                    postAfterLoading(() -> onCachedLocked());
                } else {
                    postAfterLoading(() -> onCachedFailed());
                }
                break;
            case 4: {
                switch (pageAction) {
                    case 1:
                        break;
                    case 2:
                        // After the ad closes with a result ready, the unlock is used and the
                        // result loads.
                        postAfterLoading(() -> onUnlockedReload());
                        break;
                    default: {
                        boolean locked = false;
                        switch (currentType()) {
                            case "face_fusion":
                            case "multi_face_fusion":
                            case "old_fusion_v3":
                            case "younger_fusion_v3":
                                // This check needs currentItem, or currentGrade for age modes, to
                                // be set. A locked result shows the reward prompt after loading.
                                locked = !(unlockedIds.contains(currentItem.getTopicId())
                                        || unlockedNames.contains(currentItem.getId())
                                        || juheAllowed
                                        || isUnlocked());
                                break;
                            case "old_fusion":
                            case "younger_fusion":
                                locked = !(unlockedNames.contains(currentGrade.getGradeId())
                                        || juheAllowed
                                        || isUnlocked());
                                break;
                            default:
                                break;
                        }
                        if (locked) {
                            postAfterLoading(() -> onLockedResult());
                        } else {
                            // A request still running will trigger a later callback, so this
                            // replay does nothing.
                            if (fusionPresenter.isRequesting()) {
                                return;
                            }
                            postAfterLoading(() -> finishRefresh(loading));
                        }
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void showRewardWithBottom() {
        showRewardPrompt();
        hideBottomTools();
        showBottomContainer();
    }

    private void onCachedLocked() {
        if (isBlockedPlaceholder()) {
            return;
        }
        showRewardPrompt();
        showBottomContainer();
        hideBottomTools();
    }

    private void onCachedFailed() {
        if (isBlockedPlaceholder()) {
            return;
        }
        hideReward();
        showHalfRetry();
        showBottomContainer();
        hideBottomTools();
    }

    private void onUnlockedReload() {
        if (isBlockedPlaceholder()) {
            return;
        }
        consumeUnlock();
        hideFullRetry();
        hideHalfRetry();
        showBottomContainer();
        restartFusion();
    }

    private void onLockedResult() {
        if (isBlockedPlaceholder()) {
            return;
        }
        showRewardPrompt();
        showBottomContainer();
        hideBottomTools();
    }

    private void finishRefresh(boolean loading) {
        // Preloads the next ad unless this replay came from onVisible.
        if (!loading) {
            preloadAd(categoryId);
        }
        if (isBlockedPlaceholder()) {
            return;
        }
        // An unlock is used before the cached result is loaded.
        consumeUnlock();
        showBottomContainer();
        restartFusion();
    }

    // Grade "0" is the original photo: shows it instead of a fusion result.
    private boolean isBlockedPlaceholder() {
        // Only the age modes have a grade "0". When it is picked, this shows the original photo
        // and tells the caller to stop.
        if ("old_fusion".equals(extraType) || "younger_fusion".equals(extraType)) {
            if (currentGrade != null && "0".equals(currentGrade.getGradeValue())) {
                hideReward();
                hideHalfRetry();
                hideHalfLoading();
                showBottomTools();
                resultClose.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
                resultClose.setImageBitmap(resultBitmap);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUnload() {
        super.onUnload();
        if (resultClose != null) {
            // Drops the picture's bitmap reference so the image does not stay alive with the view.
            resultClose.setImageBitmap(null);
        }
        if (mainHandlerLocal != null) {
            // Cancels any pending half-loading task so it cannot run on a page that has been
            // unloaded.
            mainHandlerLocal.removeCallbacksAndMessages(null);
        }
    }

    private String currentType() {
        // Same face_fusion default as readArguments.
        return getExtraTypeOr("face_fusion");
    }

    @Override
    public boolean handleBackPress() {
        // The no-argument hook always returns false. The back-press decisions are made in
        // handleBackPressed(boolean).
        return false;
    }
}
