/*
 * Runs a face-effect preview page: it sends the captured photo for a server-side transformation or
 * face score, waits for the result, and shows or saves the outcome. onResultReady passes the
 * privacy gate and calls startFaceRequest; requestFaceReview runs in the background and
 * onFaceReviewResult continues on the UI thread. For the image effects, a delayed
 * requestRemoteGenerate fetches the generated images into effectResults. Each result goes through
 * updateSaveState, which moves mState along. updateUiState then combines mState with mStateType,
 * which the reward-ad callbacks set, and picks a screen; every screen change waits in
 * delayStopLoading until the loading view has been up for its minimum time. Saving goes from
 * onSaveClick through an optional image check to doSave, then finishSave, which opens the result
 * page.
 */
package com.abc.camera.view;

import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceChangeApi;
import com.fennomex.camera.lite.tricks.FaceFortune;
import com.fennomex.camera.lite.tricks.TrickConfig;
import com.fennomex.camera.lite.tricks.TricksBean;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import renmera.GrowOldActivity;
import renmera.SettingsActivity;
import renmera.JsonAnimationView;
import renmera.LoadingCircleView;
import renmera.InterstitialAdManager;
import renmera.BackPressHandler;
import renmera.PuzzleResultLauncher;
import renmera.PictureManager;
import renmera.ImageCacheUtil;
import renmera.ApiException;
import renmera.PageResult;
import renmera.StatEvents;
import renmera.ReportUtils;
import renmera.ReportHelper2;
import renmera.PickupFeatureFlags;
import renmera.TipsDialog;
import renmera.ToastUtils;
import renmera.SdkFacade;

/**
 * Fragment that owns the whole preview flow. errorCode and errorMessage are written by Bolts
 * background tasks and read by UI-thread continuations, and mState/mStateType decide which screen
 * is visible once loading stops.
 */
public class GrowOldPreviewFragment extends BaseResultFragment implements View.OnClickListener
        , BackPressHandler, TipsDialog.ResultListener {
    private ImageView previewImage; //预览图
    private ImageView closeButton; //关闭按钮
    private TextView loadingText; //图片加载提示
    private RecyclerView effectList; //特效列表 - Effect list
    private View errorLayout; //图片加载错误提示
    private View rewardContainer;
    private LottieAnimationView handAnimation; //手势动画 - Gesture animation
    private View bottomLayout;
    private TextView scanText;
    private LoadingCircleView rewardLoadingView;
    private JsonAnimationView loadingAnimation; //加载动画 - Loading animation
    private View halfLoadingContainer;
    private View privacyLayout;
    private View privacyContinueButton;
    private View privacyCloseButton;
    private View privacyCancelButton;
    private TextView privacyDescText;
    /**
     * Once true it stays true. It is passed to tryShowExitDialog in showBackAd and is set by the
     * first save click or by showBackAd itself.
     */
    private boolean skipExitPrompt;
    private FrameLayout adContainer; //广告 - Ad
    private View saveProgressContainer; //fl_save_progress_container
    private JsonAnimationView saveProgressAnimation; //save_progress
    private View faceValueContainer;
    private ExtConstraintLayout topContainer;
    private ImageView faceValueImage; //结果icon
    private TextView faceValueText; //结果颜值
    private TextView ageValueText; //结果年龄
    private TextView faceValueDescText; //结果描述
    private TextView resultScoreText;
    private TextView resultRateText; //颜值排名
    private TapPositionAdapter effectAdapter; //效果列表适配器
    private List<TricksBean> effectResults;
    private List<FaceAttributes> faceResults;
    private ImageView watermarkImage; //水印
    private ImageView fortuneStar1; //综合运势 --五颗星
    private ImageView fortuneStar2;
    private ImageView fortuneStar3;
    private ImageView fortuneStar4;
    private ImageView fortuneStar5;
    private TextView loveValueText; //爱情指数
    private ProgressBar loveProgress; //爱情指数进度条
    private TextView jobsValueText; //事业指数
    private ProgressBar jobsProgress;
    private TextView wealthValueText;//财富指数
    private ProgressBar wealthProgress;
    private TextView healthValueText;//健康指数
    private ProgressBar healthProgress;
    private TextView luckyNumberText; //幸运数字
    private TextView luckyColorText; //幸运色
    private TextView fortuneOverviewText; //今日运势总概述
    private View fortuneContainer;
    private Bitmap faceValueBitmap;
    /**
     * Positions whose result image updateResultUI has started to load. When that image arrives,
     * onResourceReady removes the selected position and clears the reward flag, so one reward pays
     * for one load.
     */
    private final Map<Integer, Boolean> loadedEffects = new HashMap<>(); //存放已经加载过的effect
    /**
     * Read once at construction. When true, every effect item is created unlocked and
     * updateUiState treats the result as unlocked.
     */
    private final boolean isVip = JuheSwitch.isJuheAllowed();
    /**
     * Decides whether a finished reward unlocks every item (selectAll) or only the selected one
     * (setSelectedItemChecked).
     */
    private final boolean unlockAllOnReward = PickupFeatureFlags.isAdEnabled();
    /**
     * Field initializers run in order, so the next declaration assigns the stored reward flag here
     * during construction. allUnlocked is true only when that flag and unlockAllOnReward are both
     * true.
     */
    private boolean currentUnlocked; //是否解锁当前选中的特效 - Whether the current effect is unlocked
    //是否解锁所有效果 - Whether all effects are unlocked
    private boolean allUnlocked = (currentUnlocked = GamelyPlayManager.INSTANCE.hasGrowOldReward()) && unlockAllOnReward;
    /**
     * showRetry and updateResultUI treat a value below 0 as position 1.
     */
    private int selectedPosition = -1; //选中效果所在位置，默认为-1
    /**
     * Holds the delayed requestRemoteGenerate from requestTime. resetAndShowResult clears it so a
     * shown result is not re-fetched, and onDestroy clears and nulls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Carries only the delayed loading stop (delayStopLoading).
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no error. Written by the background requests, read on the UI thread.
     */
    private int errorCode = 0;
    /**
     * Server message from an ApiException; onCropChanged shows it only when errorCode is above 1.
     */
    private String errorMessage;
    /**
     * True once stopLoading has hidden the loading view; a new loading round reloads the ad then.
     */
    private boolean isLoadingDone = false;
    /**
     * When the current loading round started (elapsedRealtime), and how long it stays up at least.
     */
    private long animStartTime;
    /**
     * Minimum time in milliseconds that the loading view stays up, set in readArguments from a
     * value given in seconds.
     */
    private long loadingDelayMs;
    /**
     * Id returned by the review request for effect types 0 to 4 and sent later by
     * fetchRemoteResult to get the generated images.
     */
    private String taskId = ""; //远程任务id
    /**
     * Kept so that the retry button can reload the last URL after a Glide failure.
     */
    private String lastImageUrl = null;
    /**
     * Set only by the Glide listener in loadResultImage. While false, showBackAd skips the exit
     * prompt.
     */
    private boolean imageLoaded = false; //当前图片是否加载成功
    private final View.OnClickListener retryClickListener = view -> onRetryLoad(view);
    /**
     * The first save loads the save animation; later saves only resume it.
     */
    private boolean saveAnimStarted = false;
    /**
     * Wall-clock start of the current save. finishSave subtracts the time elapsed since then from
     * the minimum animation time.
     */
    private long saveStartTime = 0L;
    /**
     * Filled by prepareResultId and sent with the save event and the StatisticInfo in finishSave.
     */
    String resultId = null;
    /**
     * Lets the server image check run only on the first save; later saves reuse watermarkRequired.
     */
    private boolean imageCheckStarted = false;
    /**
     * Result of checkImageBeforeSave. It decides whether saved images get the watermark.
     */
    private boolean watermarkRequired = false;
    /**
     * Request-progress state: 0 is the start, 1 to 7 are set only by updateSaveState (see its
     * comment).
     */
    private int mState = 0;
    /**
     * Reward-ad sub-state: 1 after onAdComplete, 2 after onAdClosed, 3 after onAdFailed, and 0
     * before any ad.
     */
    private int mStateType = 0;
    /**
     * Reset to true by updateUiState and onAdClosed, and cleared by showRetry. When false,
     * showBackAd skips the exit prompt.
     */
    private boolean mNeedUserCheck = true;

    @Override
    protected void onVisible() {
        super.onVisible();
        InterstitialAdManager.getInstance().tryFinish(true);
    }

    @Override
    protected void loadData(Bundle bundle) {
        super.loadData(bundle);
        setRootLayout(com.fennomex.camera.lite.R.layout.fragment_grow_old_preview);
        readArguments();
        bindViews();
        initList();
        loadAd(adContainer);
        // goBack only asks the activity to go back, so the blur and the report below still run in
        // this call.
        if (extraType == null || extraType.isEmpty()) {
            goBack();
        }
        // Produces blurredBitmap, which the locked and retry screens show in place of a result.
        blurImageInBackground();
        ReportHelper2.reportCount("fun_preview_page", formSource, null, null, 0,
                GrowOldActivity.Companion.getStatsKey(extraType));
    }

    /**
     * 隐私协议未同意时显示协议，返回是否可以继续
     */
    private boolean checkPrivacy() {
        // With this flag off the privacy step is skipped and the request starts at once.
        if (!PickupFeatureFlags.isPurchaseDialogEnabled()) {
            return true;
        }
        // The stored flag is written by onAcceptPrivacy, so after the first acceptance this method
        // returns true without showing the layout.
        boolean hasAccepted = CommonSharedPrefs.getBoolean("sp_play_game_name", getContext(), "key_user_privacy", false);
        if (hasAccepted) {
            privacyLayout.setVisibility(View.GONE);
            return true;
        }
        // Returning false below makes onResultReady wait; onAcceptPrivacy then starts the request
        // itself, and cancel or close leave the page.
        PrivacyAgreement.setPrivacyText(getContext(), privacyDescText);
        privacyLayout.setVisibility(View.VISIBLE);
        privacyContinueButton.setOnClickListener(v -> onAcceptPrivacy(v));
        privacyCancelButton.setOnClickListener(v -> onCancelClick(v));
        privacyCloseButton.setOnClickListener(v -> onCloseClick(v));
        return false;
    }

    private void onAcceptPrivacy(View v) {
        // The request starts before the flag is saved; both happen in the same click, so the order
        // has no effect on the next check.
        privacyLayout.setVisibility(View.GONE);
        startFaceRequest();
        CommonSharedPrefs.putBoolean("sp_play_game_name", getContext(), "key_user_privacy", true);
    }

    private void onCancelClick(View v) {
        goBack();
    }

    private void onCloseClick(View v) {
        goBack();
    }

    private void startFaceRequest() {
        // Starting the animation first sets animStartTime, so the minimum loading time counts from
        // the start of the request.
        showLoadingAnimation();

        // Effect names outside these six leave type -1. No request is sent, and the loading view
        // from showLoadingAnimation stays up.
        int type = -1;
        switch (getEffectType()) {
            case "grow_old":
                type = 0;
                break;
            case "younger":
                type = 1;
                break;
            case "cartoon_face":
                type = 2;
                break;
            case "cartoon_face_3d":
                type = 3;
                break;
            case "change_gender":
                type = 4;
                break;
            case "photo_age":
                type = 5;
                break;
        }

        // callInBackground runs the review on a Bolts background thread; continueWith with
        // UI_THREAD_EXECUTOR brings the Boolean result back to the main thread for view work.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Task.callInBackground(this::requestFaceReview)
                        .continueWith(this::onFaceReviewResult, Task.UI_THREAD_EXECUTOR);
                break;
        }
    }

    private Boolean requestFaceReview() throws Exception {
        // When the local bitmap fails this check, -10000 marks a local failure. onFaceReviewResult
        // stops loading for it, and onCropChanged shows the no-face tip because the code is at or
        // below -1.
        boolean valid = PictureManager.isBitmapValid(resultBitmap);
        if (!valid) {
            errorCode = -10000;
            errorMessage = getString(com.fennomex.camera.lite.R.string.no_face_tip);
            ReportUtils.reportOnly("fun_request", "local_face", "error");
            return false;
        }
        ReportUtils.reportOnly("fun_request", "local_face", "ok");
        // The bitmap is written to a local file, and its path is what each API call below
        // receives.
        String localPath = ImageCacheUtil.saveBitmap(activity, resultBitmap, false);
        try {
            int type = -1;
            switch (getEffectType()) {
                case "grow_old":
                    type = 0;
                    break;
                case "younger":
                    type = 1;
                    break;
                case "cartoon_face":
                    type = 2;
                    break;
                case "cartoon_face_3d":
                    type = 3;
                    break;
                case "change_gender":
                    type = 4;
                    break;
                case "photo_age":
                    type = 5;
                    break;
            }

            // Types 0 to 4 only start a remote job and keep its taskId for fetchRemoteResult. Type
            // 5 gets the face results directly, so photo_age never goes through the second fetch.
            switch (type) {
                case 0:
                    taskId = FaceChangeApi.INSTANCE.requestAgeChange(TrickConfig.getGrowOldOffsets(), localPath, null, GrowOldActivity.Companion.getRequestType(extraType), true);
                    break;
                case 1:
                    taskId = FaceChangeApi.INSTANCE.requestAgeChange(TrickConfig.getYoungOffsets(), localPath, null, GrowOldActivity.Companion.getRequestType(extraType), true);
                    break;
                case 2:
                    taskId = FaceChangeApi.INSTANCE.requestMagicFace(localPath, null, GrowOldActivity.Companion.getRequestType(extraType), false, true);
                    break;
                case 3:
                    taskId = FaceChangeApi.INSTANCE.requestMagicFace(localPath, null, GrowOldActivity.Companion.getRequestType(extraType), true, true);
                    break;
                case 4:
                    taskId = FaceChangeApi.INSTANCE.requestGenderChange(TrickConfig.getChangeGenderOffsets(), localPath, null, GrowOldActivity.Companion.getRequestType(extraType), true);
                    break;
                case 5:
                    faceResults = FaceChangeApi.INSTANCE.requestAppearanceScore(localPath, null, false, GrowOldActivity.Companion.getRequestType(extraType)).getItems();
                    break;
            }

            ReportUtils.reportOnly("fun_request", "remote_review", "ok");
            return true;
        } catch (ApiException e) {
            errorCode = e.getErrorCode();
            errorMessage = e.getErrorMessage();
            if (errorCode == 0) {
                errorCode = -1;
            }
            ReportUtils.reportOnly("fun_request", "remote_review", "" + errorCode);
            return false;
        }
    }

    private Object onFaceReviewResult(Task<Boolean> task) throws Exception {
        // The continuation can arrive after the page has closed; views are not touched then.
        if (!isActive()) {
            return null;
        }
        boolean isFaceValid = task.getResult();
        // Any failure whose code is outside the listed ones and 0 sets the activity's help flag.
        // The local-bitmap failure (-10000) also starts stopping the loading view here.
        if (!isFaceValid && errorCode != 407 && errorCode != 409 && errorCode != 412 && errorCode != 413
                && errorCode != 414 && errorCode != 0) {
            if (errorCode == -10000) {
                delayStopLoading(null);
            }
            if (activity != null) {
                activity.setHelpPending(true);
            }
        }
        int type = -1;
        switch (getEffectType()) {
            case "grow_old":
                type = 0;
                break;
            case "younger":
                type = 1;
                break;
            case "cartoon_face":
                type = 2;
                break;
            case "cartoon_face_3d":
                type = 3;
                break;
            case "change_gender":
                type = 4;
                break;
            case "photo_age":
                type = 5;
                break;
        }
        // The mapping repeats startFaceRequest, so an unknown effect name leaves type -1 and the
        // state machine is not moved.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Only a successful review schedules the delayed fetch; a failure goes straight to
                // state 1 through updateSaveState(true).
                if (task.getResult()) {
                    requestTime();
                }
                updateSaveState(!task.getResult());
                break;
            case 5:
                // For photo_age, success with an empty result list counts as failure. Example:
                // task true and 0 items, so isNoFace stays true, errorCode becomes -2 and
                // onCropChanged later shows the no-face tip.
                boolean isNoFace = true;
                if (faceResults != null && faceResults.size() != 0 && task.getResult()) {
                    isNoFace = false;
                }

                if (task.getResult() && isNoFace) {
                    errorCode = -2;
                }
                updateSaveState(isNoFace);
                break;
        }
        return null;
    }

    /**
     * 从服务器加载结果图片
     */
    private void loadResultImage(String url) {
        // A null URL (retry before any load) does nothing; an empty string still goes to Glide.
        if (!isActive() || url == null) {
            return;
        }

        lastImageUrl = url;
        loadingText.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        imageLoaded = false;
        // Every view change below happens on the main thread, as Glide calls its request listeners
        // there.
        Glide.with(this).load(url).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageLoaded = false;
                if (!isActive()) {
                    return false;
                }
                loadingText.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (!isActive()) {
                    return true;
                }

                // Consumes a one-time unlock: if updateResultUI marked the selected position, the
                // mark and the stored reward flag are both cleared once the image is shown.
                if (effectAdapter != null && effectAdapter.getSelectedItem() != null
                        && loadedEffects.containsKey(effectAdapter.getSelectedPosition())) {
                    loadedEffects.remove(Integer.valueOf(effectAdapter.getSelectedPosition()));
                    GamelyPlayManager.INSTANCE.setGrowOldReward(false);
                }
                loadingText.setVisibility(View.GONE);
                previewImage.setImageDrawable(resource);
                bottomLayout.setVisibility(View.VISIBLE);

                imageLoaded = true;
                return true;
            }
        }).into(previewImage);
    }

    /**
     * The stop waits until loadingDelayMs has passed since animStartTime. Example: a start at 10
     * 000 ms, a 3 000 ms minimum and now 11 200 ms give 1 800 ms; a negative delay is treated as 0
     * by Handler.
     */
    private void delayStopLoading(Runnable runnable) {
        long uptime = SystemClock.elapsedRealtime();
        long loadTime = loadingDelayMs + animStartTime;
        long delay = loadTime - uptime;
        // Dropping earlier posts means only the newest stop request runs, so a runnable from an
        // earlier call is discarded.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(() -> stopLoading(runnable), delay);
    }

    private void stopLoading(Runnable runnable) {
        if (!isActive()) {
            Log.d("GrowOldPreviewFragment", "mStopFullLoadingRunable run activity is finished()");
            return;
        }

        // Setting isLoadingDone makes the next resumeLoading show the ad again, since the ad views
        // are removed here.
        halfLoadingContainer.setVisibility(View.GONE);
        loadingAnimation.pauseAnimation();
        isLoadingDone = true;
        adContainer.removeAllViews();
        adContainer.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        if (runnable != null) {
            runnable.run();
        }

        // getAndSet reads and clears the flag in one step, so a flag set by showResultFinal closes
        // the page exactly once after loading stops.
        if (callbackPending.getAndSet(false)) {
            goBack();
        }
    }

    private void showLoadingAnimation() {
        // adView comes from loadAd in loadData and may still be null here.
        if (adView != null) {
            adView.showAd();
        }
        adContainer.setVisibility(View.VISIBLE);
        halfLoadingContainer.setVisibility(View.VISIBLE);
        loadingAnimation.setImageAssetsFolder("anim");
        loadingAnimation.setAnimation(com.fennomex.camera.lite.R.raw.face_recognition);
        // delayStopLoading measures the minimum display time from this timestamp.
        animStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // Example: a configured 3 seconds becomes 3000 ms for delayStopLoading.
        loadingDelayMs = TimeUnit.SECONDS.toMillis(TrickConfig.getOtherTricksLoadingMinTime());
        preloadRewardAd();
    }

    private void initList() {
        setupEffectAdapter();
    }

    /**
     * Unlocking an effect plays the reward ad of adPlacement; loading it ahead keeps the unlock
     * click from waiting for the network.
     */
    private void preloadRewardAd() {
        // Returns before requireContext could throw when the fragment has no context.
        if (getContext() == null) {
            return;
        }
        RewardAdManager.getInstance(requireContext()).preloadAd(adPlacement, null);
    }

    private void bindViews() {
        privacyLayout = findViewInRoot(com.fennomex.camera.lite.R.id.privacy_layout);
        privacyContinueButton = findViewInRoot(com.fennomex.camera.lite.R.id.tv_continue);
        privacyCloseButton = findViewInRoot(com.fennomex.camera.lite.R.id.fl_close);
        // Views looked up with a null check below may be absent from the layout; the rest are used
        // without checks and must exist.
        privacyCancelButton = findViewInRoot(org.natural.R.id.tv_cancel);
        privacyDescText = (TextView) findViewInRoot(org.natural.R.id.tv_desc);

        closeButton = (ImageView) findViewInRoot(org.natural.R.id.iv_close);
        previewImage = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_pic);
        loadingText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_loading);
        effectList = (RecyclerView) findViewInRoot(com.renmera.photo.editor.R.id.anw);
        errorLayout = findViewInRoot(com.fennomex.camera.lite.R.id.ll_err_layout);
        TextView retryView = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_try);
        if (retryView != null) {
            retryView.setOnClickListener(retryClickListener);
        }
        rewardContainer = findViewInRoot(com.fennomex.camera.lite.R.id.cl_reward_container);
        View unlockView = findViewInRoot(com.renmera.photo.editor.R.id.ac4);
        handAnimation = (LottieAnimationView) findViewInRoot(com.camera.menu.R.id.lottie_view);
        bottomLayout = findViewInRoot(org.natural.R.id.bottom_layout);
        TextView saveView = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.save_button);
        scanText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_scan_text);
        rewardLoadingView = (LoadingCircleView) findViewInRoot(com.renmera.photo.editor.R.id.je);
        loadingAnimation = (JsonAnimationView) findViewInRoot(com.fennomex.camera.lite.R.id.lottie_view_2);
        adContainer = (FrameLayout) findViewInRoot(org.natural.R.id.fl_ad_container);
        halfLoadingContainer = findViewInRoot(com.fennomex.camera.lite.R.id.cl_half_loading_container);

        if (unlockView != null) {
            unlockView.setOnClickListener(this);
        }
        if (saveView != null) {
            saveView.setOnClickListener(this);
        }
        handAnimation.setImageAssetsFolder("anim");
        handAnimation.setAnimation(com.fennomex.camera.lite.R.raw.hand_touch);
        handAnimation.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The close button stays hidden until stopLoading or setCloseVisible shows it;
        // onCropChanged blocks the exit while it is hidden.
        closeButton.setVisibility(View.INVISIBLE);
        // The effect list stays hidden until a retry or result screen shows it.
        effectList.setVisibility(View.INVISIBLE);
        scanText.setVisibility(View.GONE);
        faceValueContainer = findViewInRoot(com.fennomex.camera.lite.R.id.face_value_fortune_container);
        topContainer = (ExtConstraintLayout) findViewInRoot(com.fennomex.camera.lite.R.id.cl_top_container);
        faceValueImage = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_face_value_src);
        faceValueText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_face_value);
        ageValueText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_age_value);
        faceValueDescText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_face_value_desc);
        resultScoreText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_face_value_result_score);
        resultRateText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_face_value_result_rate);
        watermarkImage = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_water_mark);
        fortuneStar1 = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_comprehensive_fortune1);
        fortuneStar2 = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_comprehensive_fortune2);
        fortuneStar3 = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_comprehensive_fortune3);
        fortuneStar4 = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_comprehensive_fortune4);
        fortuneStar5 = (ImageView) findViewInRoot(com.fennomex.camera.lite.R.id.iv_comprehensive_fortune5);
        loveValueText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_love_value);
        loveProgress = (ProgressBar) findViewInRoot(com.fennomex.camera.lite.R.id.pb_love_value);
        jobsValueText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_jobs_value);
        jobsProgress = (ProgressBar) findViewInRoot(com.fennomex.camera.lite.R.id.pb_jobs_value);
        wealthValueText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_wealth_value);
        wealthProgress = (ProgressBar) findViewInRoot(com.fennomex.camera.lite.R.id.pb_wealth_value);
        healthValueText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_health_value);
        healthProgress = (ProgressBar) findViewInRoot(com.fennomex.camera.lite.R.id.pb_health_value);
        luckyNumberText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_luck_number_value);
        luckyColorText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_luck_color_value);
        fortuneOverviewText = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_fortune_overview_value);

        TextView fortuneSaveView = (TextView) findViewInRoot(com.fennomex.camera.lite.R.id.tv_fortune_save);
        if (fortuneSaveView != null) {
            fortuneSaveView.setOnClickListener(this);
        }
        fortuneContainer = findViewInRoot(com.fennomex.camera.lite.R.id.cl_fortune_container);

        saveProgressContainer = findViewInRoot(com.fennomex.camera.lite.R.id.fl_save_progress_container);
        saveProgressAnimation = (JsonAnimationView) findViewInRoot(com.fennomex.camera.lite.R.id.save_progress);
        // The overlay gets this fragment as its listener so it takes taps while saving; onClick
        // has no case for its id, so those taps do nothing.
        saveProgressContainer.setOnClickListener(this);

        // Posted so the height is set after the first layout pass. The height depends on whether
        // the native ad is ready to show.
        halfLoadingContainer.post(() -> {
            // The helper gets true when isVip is set, there is no ad view, or the ad is not ready;
            // the posted code runs after the first layout pass.
            int height = ExitDialogHelper.INSTANCE.calcImageHeight(halfLoadingContainer.getContext(),
                    isVip || adView == null || !adView.isAdReady());
            if (halfLoadingContainer != null && halfLoadingContainer.getContext() != null) {
                halfLoadingContainer.getLayoutParams().height = height;
            }
        });
    }

    private void resumeLoading() {
        // The ad is reloaded only if an earlier loading run had finished.
        if (isLoadingDone && adView != null) {
            adView.showAd();
        }
        // Clearing the flag means a second call without a stop in between does not show the ad
        // again.
        isLoadingDone = false;
        adContainer.setVisibility(View.VISIBLE);
        halfLoadingContainer.setVisibility(View.VISIBLE);
        loadingAnimation.resumeAnimation();
        // Restarts the minimum-display timer so the next delayStopLoading waits a full
        // loadingDelayMs again.
        animStartTime = SystemClock.elapsedRealtime();
    }

    private void onRetryLoad(View view) {
        // Reloads the URL of the last Glide attempt; before any attempt it is null and
        // loadResultImage returns at once.
        loadResultImage(lastImageUrl);
    }

    private void unlockEffect() {
        // The spinner is hidden again by onAdStart, onAdClosed or onAdFailed.
        rewardLoadingView.showLoading();
        showRewardAd();
    }

    @Override
    public void onAdStart() {
        if (!isActive()) {
            return;
        }
        rewardLoadingView.hideLoading();
    }

    @Override
    public void onAdClosed() {
        if (!isActive()) {
            return;
        }
        // Closing the ad counts as the user finishing the reward, so the exit prompt may be shown
        // again.
        mNeedUserCheck = true;
        rewardLoadingView.hideLoading();
        // This mapping orders the names differently from the other switches; the five effect types
        // share one branch, so the numbers do not matter.
        int type = -1;
        switch (getEffectType()) {
            case "grow_old":
                type = 0;
                break;
            case "cartoon_face":
                type = 1;
                break;
            case "cartoon_face_3d":
                type = 2;
                break;
            case "change_gender":
                type = 3;
                break;
            case "younger":
                type = 4;
                break;
            case "photo_age":
                type = 5;
                break;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Stores the reward flag and sets sub-state 2. updateUiState then shows or fetches
                // the result for the current mState, for example state 5 goes to
                // resetAndShowResult.
                GamelyPlayManager.INSTANCE.setGrowOldReward(true);
                setSubState(2);
                break;
            case 5:
                setSubState(2);
                break;
            // Reached only for an effect name outside the six above; the adapter is unlocked
            // directly and the selected item is shown.
            default:
                if (unlockAllOnReward) {
                    allUnlocked = true; //解锁所有特效
                    effectAdapter.selectAll();
                } else { //解锁当前选中特效
                    effectAdapter.setSelectedItemChecked(true);
                }
                setLoadingVisible(true);
                if (effectAdapter.getSelectedItem() != null) {
                    showEffect(effectAdapter.getSelectedItem());
                }
                break;
        }
    }

    @Override
    public void onAdFailed() {
        if (!isActive()) {
            return;
        }
        rewardLoadingView.hideLoading();
        // Sub-state 3 makes updateUiState show the retry screen for states 2 to 5.
        ToastUtils.showToast(requireContext(), com.camera.menu.R.string.please_try_again_later);
        setSubState(3);
    }

    @Override
    public void onAdComplete() {
        // Sub-state 1 means the ad is on screen; updateUiState leaves states 2 to 5 unchanged
        // until the ad ends.
        setSubState(1);
    }

    private void showEffect(GrowOldItem item) { //初始化或者,切换特效时触发
        // Item type codes come from setupEffectAdapter. Type 0 is the original photo; the other
        // codes pick an index in effectResults.
        errorLayout.setVisibility(View.GONE);
        switch (item.getType()) {
            case 0:
                setResultBitmap(resultBitmap);
                break;
            case 101:
            case 111:
            case 201:
            case 301:
                // An empty result list or a locked item shows blurredBitmap. An unlocked item
                // whose index is missing passes "" to loadResultImage.
                if (effectResults == null || effectResults.size() <= 0) {
                    setResultBitmap(blurredBitmap);
                } else if (item.isUnlocked()) {
                    if (effectResults == null || effectResults.size() <= 0) {
                        loadResultImage("");
                    } else {
                        loadResultImage(effectResults.get(0).getUrl());
                    }
                } else {
                    setResultBitmap(blurredBitmap);
                }
                break;
            // Same rule with index 1. Example: an unlocked 102 with a one-entry list passes ""
            // because size 1 is not above 1.
            case 102:
            case 112:
            case 302:
                if (effectResults == null || effectResults.size() <= 0) {
                    setResultBitmap(blurredBitmap);
                } else if (item.isUnlocked()) {
                    if (effectResults == null || effectResults.size() <= 1) {
                        loadResultImage("");
                    } else {
                        loadResultImage(effectResults.get(1).getUrl());
                    }
                } else {
                    setResultBitmap(blurredBitmap);
                }
                break;
            // Same rule with index 2, used only by the three-step age effects.
            case 103:
            case 113:
                if (effectResults == null || effectResults.size() <= 0) {
                    setResultBitmap(blurredBitmap);
                } else if (item.isUnlocked()) {
                    if (effectResults == null || effectResults.size() <= 2) {
                        loadResultImage("");
                    } else {
                        loadResultImage(effectResults.get(2).getUrl());
                    }
                } else {
                    setResultBitmap(blurredBitmap);
                }
                break;
        }
    }

    private void setResultBitmap(Bitmap bitmap) {
        if (!isActive()) {
            return;
        }
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
        }
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
        // Clearing any pending Glide request first stops a late network image from replacing the
        // bitmap set here.
        Glide.with(this).clear(previewImage);
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * 特效列表配置
     */
    private void setupEffectAdapter() {
        // Items use type codes: 0 is the original, 101 to 103 older, 111 to 113 younger, 201
        // cartoon, 301/302 gender. Example: grow_old with the reward flag on and unlockAllOnReward
        // off unlocks 101 only, through currentUnlocked, while 102 and 103 stay locked.
        effectAdapter = new TapPositionAdapter();
        effectAdapter.setOnItemClickListener(this::onEffectClick);

        List<GrowOldItem> items = new ArrayList<>();

        switch (getEffectType()) {
            case "younger":
                items.add(new GrowOldItem(0, com.fennomex.camera.lite.R.drawable.icon_young_now, effectList.getContext().getString(com.fennomex.camera.lite.R.string.now), true));
                items.add(new GrowOldItem(111, com.fennomex.camera.lite.R.drawable.icon_young_1, effectList.getContext().getString(com.fennomex.camera.lite.R.string.ten_years_ago), isVip || currentUnlocked || extraFlag2));
                items.add(new GrowOldItem(112, com.fennomex.camera.lite.R.drawable.icon_young_2, effectList.getContext().getString(com.fennomex.camera.lite.R.string.twenty_years_ago), isVip || allUnlocked || extraFlag2));
                items.add(new GrowOldItem(113, com.fennomex.camera.lite.R.drawable.icon_young_3, effectList.getContext().getString(com.fennomex.camera.lite.R.string.tongyan), isVip || allUnlocked || extraFlag2));
                break;
            case "cartoon_face":
                items.add(new GrowOldItem(0, com.fennomex.camera.lite.R.drawable.icon_cartoon_face_now, effectList.getContext().getString(com.fennomex.camera.lite.R.string.now), true));
                items.add(new GrowOldItem(201, com.fennomex.camera.lite.R.drawable.icon_cartoon_face1, effectList.getContext().getString(com.fennomex.camera.lite.R.string.cartoon_face), isVip || currentUnlocked || extraFlag2));
                break;
            case "cartoon_face_3d":
                items.add(new GrowOldItem(0, com.fennomex.camera.lite.R.drawable.icon_cartoon_face_3d_now, effectList.getContext().getString(com.fennomex.camera.lite.R.string.now), true));
                items.add(new GrowOldItem(201, com.fennomex.camera.lite.R.drawable.icon_cartoon_face1_3d, effectList.getContext().getString(com.fennomex.camera.lite.R.string.cartoon_face_3d), isVip || currentUnlocked || extraFlag2));
                break;
            // The original is placed in the middle here, at position 1; isDefaultEffect and
            // updateResultUI depend on that position.
            case "change_gender":
                items.add(new GrowOldItem(301, com.fennomex.camera.lite.R.drawable.icon_change_gender_man, effectList.getContext().getString(com.fennomex.camera.lite.R.string.sex_man), isVip || allUnlocked || extraFlag2));
                items.add(new GrowOldItem(0, com.fennomex.camera.lite.R.drawable.icon_grow_old_now, effectList.getContext().getString(com.fennomex.camera.lite.R.string.now), true));
                items.add(new GrowOldItem(302, com.fennomex.camera.lite.R.drawable.icon_change_gender_woman, effectList.getContext().getString(com.fennomex.camera.lite.R.string.sex_woman), isVip || allUnlocked || extraFlag2));
                break;
            case "grow_old":
                items.add(new GrowOldItem(0, com.fennomex.camera.lite.R.drawable.icon_grow_old_now, effectList.getContext().getString(com.fennomex.camera.lite.R.string.now), true));
                items.add(new GrowOldItem(101, com.fennomex.camera.lite.R.drawable.icon_grow_old_1, effectList.getContext().getString(com.fennomex.camera.lite.R.string.twenty_years_later), isVip || currentUnlocked || extraFlag2));
                items.add(new GrowOldItem(102, com.fennomex.camera.lite.R.drawable.icon_grow_old_2, effectList.getContext().getString(com.fennomex.camera.lite.R.string.thirty_years_later), isVip || allUnlocked || extraFlag2));
                items.add(new GrowOldItem(103, com.fennomex.camera.lite.R.drawable.icon_grow_old_3, effectList.getContext().getString(com.fennomex.camera.lite.R.string.forty_years_later), isVip || allUnlocked || extraFlag2));
                break;
            // An unknown effect name leaves the list empty.
            default:
                break;
        }

        effectAdapter.setItems(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext(), RecyclerView.HORIZONTAL, false);
        effectList.setLayoutManager(layoutManager);
        effectList.setAdapter(effectAdapter);
        // Passing true hides the reward card; the bottom layout is then hidden as well until a
        // result screen shows it.
        setLoadingVisible(true);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 特效列表点击回调
     *
     * @param item     选中特效项
     * @param isLocked 该项是否被锁定
     * @param position 选中特效所在列表下标
     */
    private void onEffectClick(GrowOldItem item, boolean isLocked, int position) {
        // A changed position sets isLoadingDone, so the next resumeLoading shows the ad again.
        isLoadingDone = selectedPosition != position;
        selectedPosition = position;
        // For change_gender, a stored reward is spent on the first locked item tapped: the flag is
        // cleared and the item is marked unlocked without another ad.
        if (GamelyPlayManager.INSTANCE.hasGrowOldReward() && "change_gender".equals(extraType)
                && !effectAdapter.getSelectedItem().isUnlocked()) {
            currentUnlocked = false;
            GamelyPlayManager.INSTANCE.setGrowOldReward(false);
            effectAdapter.setSelectedItemChecked(true);
            setLoadingVisible(item.isUnlocked());
            showEffect(item);
        } else if (isLocked && !item.isUnlocked()) {
            unlockEffect();
        } else {
            setLoadingVisible(item.isUnlocked());
            showEffect(item);
        }
        ReportHelper2.reportExtended("fun_preview_page", formSource, "list", null, null,
                GrowOldActivity.Companion.getStatsKey(getEffectType()),
                TrickConfig.getPlayValue(getEffectType(), effectAdapter.getSelectedPosition()));
    }

    private void setLoadingVisible(boolean unlocked) {
        // The argument means "unlocked": true shows the save area and hides the reward card; false
        // shows the card and plays the hand animation.
        if (unlocked) {
            handAnimation.pauseAnimation();
            rewardContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            rewardContainer.setVisibility(View.VISIBLE);
            handAnimation.setVisibility(View.VISIBLE);
            handAnimation.playAnimation();
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelled(int reqId) {
        // -1 leaves the page, 3 opens the settings screen, and any other id does nothing.
        if (reqId != -1) {
            if (reqId == 3) {
                startActivity(new Intent(activity, SettingsActivity.class));
            }
        } else {
            goBack();
        }
    }

    private void goBack() {
        // Goes through the activity's back handling, so leaving follows the same path as the
        // system back key.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void saveFaceValueImage(final boolean withWatermark) {
        try {
            saveStartTime = System.currentTimeMillis();
            // The same number is passed to preloadAd when the save finishes.
            showAdAt(86);
            if (saveAnimStarted) {
                resumeSaveAnim();
            } else {
                saveAnimStarted = true;
                showSaveAnim();
            }
            // The first capture is taken without the watermark; a second one is taken after the
            // watermark view is shown.
            Bitmap viewBitmap = topContainer.getBitmap();
            if (viewBitmap == null) {
                hideSaveAnim();
                return;
            }

            if (withWatermark) {
                watermarkImage.setVisibility(View.VISIBLE);
            }
            // The second capture is posted to a later turn of the main thread, after
            // watermarkImage became visible.
            watermarkImage.post(() -> captureWatermarkedView(viewBitmap, withWatermark));
        } catch (Exception e) {
        }
    }

    private void captureWatermarkedView(Bitmap viewBitmap, boolean withWatermark) {
        // watermarkImage is hidden right after this capture, so the on-screen view does not keep
        // the watermark.
        Bitmap watermarkBitmap = topContainer.getBitmap();
        watermarkImage.setVisibility(View.INVISIBLE);
        if (watermarkBitmap == null) {
            hideSaveAnim();
            return;
        }
        Task.callInBackground(() -> applyWatermark(viewBitmap, watermarkBitmap))
                .continueWith(task -> {
                    List<String> paths = task.getResult();
                    // finishSave runs only while the activity is alive and the fragment attached;
                    // if not, the result is dropped.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && isAdded()) {
                        finishSave(withWatermark, paths);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void prepareResultId() {
        int type;
        // photo_age reads the id from the face result; type 401 then falls to default, so the
        // switch below does not replace it.
        if (getEffectType().equals("photo_age")) {
            type = 401;
            if (faceResults != null && faceResults.size() > 0) {
                resultId = faceResults.get(0).getResultId();
            }
        } else {
            type = effectAdapter.getSelectedItem().getType();
        }

        switch (type) {
            case 101:
            case 111:
            case 201:
            case 301: {
                // A missing list or index is caught and printed, so resultId keeps its previous
                // value.
                try {
                    resultId = effectResults.get(0).getResultId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 102:
            case 112:
            case 302: {
                try {
                    resultId = effectResults.get(1).getResultId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 103:
            case 113: {
                try {
                    resultId = effectResults.get(2).getResultId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    private void saveEffectImage(final boolean withWatermark) {
        saveStartTime = System.currentTimeMillis();
        showAdAt(86);
        if (saveAnimStarted) {
            resumeSaveAnim();
        } else {
            saveAnimStarted = true;
            showSaveAnim();
        }
        Task.callInBackground(() -> createSaveImages(withWatermark))
                .continueWith(task -> {
                    List<String> paths = task.getResult();
                    // If the page closed during the background work, the failure is reported and
                    // the page leaves instead of opening the result.
                    if (!isActive()) {
                        ReportHelper2.reportCountWithTag("fun_preview_page", "save_fail", "save", null, 0,
                                GrowOldActivity.Companion.getStatsKey(extraType), "page_close");
                        goBack();
                        return null;
                    }
                    finishSave(withWatermark, paths);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs on a Bolts background thread; Glide's blocking submit().get() needs this, as it may not
     * be called on the main thread.
     */
    private List<String> createSaveImages(boolean withWatermark) throws Exception {
        List<String> paths = new ArrayList<>();
        Bitmap resultBitmap = this.resultBitmap;

        int type;
        if (getEffectType().equals("photo_age")) {
            // For photo_age the saved image is the masked bitmap from updateResultUI, and type 401
            // falls to default, so it is kept.
            resultBitmap = faceValueBitmap;
            type = 401;
        } else {
            type = effectAdapter.getSelectedItem().getType();
        }
        if (type != 0) {
            switch (type) {
                case 101:
                case 111:
                case 201:
                case 301: {
                    try {
                        resultBitmap = Glide.with(this).asBitmap().load(effectResults.get(0).getUrl()).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 102:
                case 112:
                case 302: {
                    try {
                        resultBitmap = Glide.with(this).asBitmap().load(effectResults.get(1).getUrl()).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 103:
                case 113: {
                    try {
                        resultBitmap = Glide.with(this).asBitmap().load(effectResults.get(2).getUrl()).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            resultBitmap = this.resultBitmap;
        }

        if (resultBitmap == null) {
            return paths;
        }
        // A mutable ARGB_8888 copy lets addWatermark draw on it while the source bitmap stays
        // unchanged. Without a watermark the copy has the same pixels.
        Bitmap copy = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (copy == null) {
            return paths;
        }
        if (withWatermark) {
            BitmapUtil.addWatermark(copy, copy.getWidth(), copy.getHeight(), 0, EditorAppHelper.getAppContext());
        }
        // The two bitmaps go to applyWatermark, whose list finishSave expects to hold two paths.
        return applyWatermark(resultBitmap, copy);
    }

    private void finishSave(boolean withWatermark, List<String> list) {
        // The runnable fires once the save animation has been shown for getSaveLoadingMinTime.
        // Example: a 2 s setting and a save that took 700 ms since saveStartTime gives 2000 - 700
        // = 1300 ms. A slower save gives a negative delay, meaning the minimum has already passed.
        saveProgressContainer.postDelayed(() -> {
            hideSaveAnim();
            // Success needs exactly two paths and a live activity; the second path is passed first
            // to the result launcher.
            if (list != null && list.size() == 2 && activity != null) {
                ReportHelper2.reportCountWithTag("fun_preview_page", "save_success", "save", null, 0,
                        GrowOldActivity.Companion.getStatsKey(extraType), "");
                StatisticInfo statisticInfo = new StatisticInfo();
                statisticInfo.statType = GrowOldActivity.Companion.getStatsKey(getEffectType());
                statisticInfo.category = "fun";
                statisticInfo.resultId = resultId;
                statisticInfo.watermarked = withWatermark;
                PuzzleResultLauncher.launch(activity, list.get(1), list.get(0),
                        statisticInfo, null, null, 1, 1,
                        "photo_age".equals(extraType) ? 1 : 0);
            } else {
                // Example: a null or single-path list reports original_image_fail; two paths with
                // a null activity report watermark_fail.
                String reason = (list == null || list.size() <= 1) ? "original_image_fail" : "watermark_fail";
                ReportHelper2.reportCountWithTag("fun_preview_page", "save_fail", "save", null, 0,
                        GrowOldActivity.Companion.getStatsKey(extraType), reason);
            }
            preloadAd(86);
        }, TrickConfig.getSaveLoadingMinTime() * 1000 - System.currentTimeMillis() + saveStartTime);
    }

    private void showSaveAnim() {
        // Only the first save loads the animation file; resumeSaveAnim reuses it afterwards.
        saveProgressContainer.setVisibility(View.VISIBLE);
        saveProgressAnimation.setImageAssetsFolder("anim");
        saveProgressAnimation.setAnimation(com.fennomex.camera.lite.R.raw.img_matting_downloading_saving_loading);
    }

    private void resumeSaveAnim() {
        saveProgressContainer.setVisibility(View.VISIBLE);
        saveProgressAnimation.resumeAnimation();
    }

    private void hideSaveAnim() {
        saveProgressContainer.setVisibility(View.GONE);
        saveProgressAnimation.pauseAnimation();
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending requestRemoteGenerate after the page is gone; resetAndShowResult checks
        // for null because it can still run later.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // When the guard rejects the click, nothing below runs, not even the report.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case org.natural.R.id.iv_close:
                if (activity != null) {
                    // The close report below runs after the back request, reading the adapter's
                    // selected position.
                    activity.onBackPressed();
                }
                ReportHelper2.reportExtended("fun_preview_page", formSource, "close", null, null,
                        GrowOldActivity.Companion.getStatsKey(getEffectType()),
                        TrickConfig.getPlayValue(getEffectType(), effectAdapter.getSelectedPosition()));
                break;
            case com.renmera.photo.editor.R.id.ac4: //点击"解锁"
                unlockEffect();
                ReportHelper2.reportExtended("fun_preview_page", formSource, "unlock", null, null,
                        GrowOldActivity.Companion.getStatsKey(getEffectType()),
                        TrickConfig.getPlayValue(getEffectType(), effectAdapter.getSelectedPosition()));
                break;
            case com.camera.menu.R.id.lottie_view: //点击手势动画
                handAnimation.pauseAnimation();
                handAnimation.setVisibility(View.GONE);
                break;
            case com.fennomex.camera.lite.R.id.save_button: //底部保存按钮
            case com.fennomex.camera.lite.R.id.tv_fortune_save: //运气分析 --保存
            case com.fennomex.camera.lite.R.id.tv_save:
                onSaveClick();
                break;
            default:
                break;
        }
    }

    private void onSaveClick() {
        // Any save counts as interaction, so the exit prompt is skipped from now on.
        skipExitPrompt = true;
        if (!imageCheckStarted) {
            try {
                // When this check fails or throws, the save runs without the image check and
                // returns before prepareResultId and the save event.
                if (!ScreenUtils.isAvailable(SdkFacade.getContext())) {
                    doSave();
                    return;
                }
            } catch (Exception e) {
                doSave();
                return;
            }

            imageCheckStarted = true;
            // The check is asynchronous; doSave runs from its continuation while the event below
            // is logged at once.
            checkImageBeforeSave();
        } else {
            doSave();
        }

        prepareResultId();
        StatEvents.logElevenFieldEvent("fun_preview_page", formSource, "save", null, null, null, null, null,
                TrickConfig.getPlayValue(getEffectType(), effectAdapter.getSelectedPosition()), resultId,
                GrowOldActivity.Companion.getStatsKey(extraType));
    }

    private void checkImageBeforeSave() {
        Task.callInBackground(() -> {
            // Every exception is caught inside, so the continuation always gets a Boolean.
            // Example: a null faceResults throws, the exception is caught, and the result stays
            // false, so no watermark.
            boolean passed = false;
            try {
                if (faceResults.size() <= 0) {
                    return false;
                }
                String checksum = faceResults.get(0).getChecksum();
                if (TextUtils.isEmpty(checksum)) {
                    return false;
                }
                passed = FaceChangeApi.INSTANCE.checkImage(checksum);
            } catch (Exception e) {
            }
            return passed;
        }).continueWith(task -> {
            // A true server answer means the images are saved with the watermark.
            watermarkRequired = task.getResult();
            doSave();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void doSave() {
        // photo_age saves screen captures of the result card; the other effects save the result
        // image itself.
        if ("photo_age".equals(getEffectType())) {
            saveFaceValueImage(watermarkRequired);
        } else {
            saveEffectImage(watermarkRequired);
        }
    }

    public boolean onCropChanged() {
        // Checks run in a fixed order and the first match decides the return value: privacy shown
        // gives false, save or loading overlay gives true, a recorded error gives false after a
        // toast.
        if (!isActive()) {
            return false;
        }

        if (privacyLayout != null && privacyLayout.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (saveProgressContainer != null && saveProgressContainer.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (halfLoadingContainer != null && halfLoadingContainer.getVisibility() == View.VISIBLE) {
            return true;
        }

        // Example: -10000 or -2 shows the no-face tip, 500 with a message shows the server text,
        // and 1 shows nothing; all three return false.
        if (errorCode != 0) {
            if (errorCode > 1 && !TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToastOnUi(getContext(), errorMessage);
            } else if (errorCode <= -1) {
                ToastUtils.showToastOnUi(getContext(), getString(com.fennomex.camera.lite.R.string.no_face_tip));
            }
            return false;
        }

        // The close button stays hidden until loading stops, so this returns true during that
        // time.
        if (closeButton != null && closeButton.getVisibility() != View.VISIBLE) {
            return true;
        }

        // A pending reward ad is cancelled instead of leaving the page.
        if (rewardLoadingView != null && rewardLoadingView.isLoading()) {
            rewardLoadingView.hideLoading();
            RewardInterstitialManager.getInstance().release();
            RewardAdManager.getInstance(requireContext()).onBackPressed(adPlacement);
            return true;
        }

        // The local name shadows the field. With no adapter, photo_age reports position 0 and
        // other effects report 1.
        int selectedPosition = 0;
        if (effectAdapter != null) {
            selectedPosition = effectAdapter.getSelectedPosition();
        } else if (!"photo_age".equals(extraType)) {
            selectedPosition = 1;
        }
        ReportHelper2.reportExtended("fun_preview_page", formSource, "back", null, null,
                GrowOldActivity.Companion.getStatsKey(getEffectType()), TrickConfig.getPlayValue(getEffectType(), selectedPosition));
        return showBackAd();
    }

    private boolean showBackAd() {
        // No user check needed, an error, or no loaded image all skip the prompt for the rest of
        // the page's life.
        if (!mNeedUserCheck || errorCode != 0 || !imageLoaded) {
            skipExitPrompt = true;
        }
        return ExitDialogHelper.INSTANCE.tryShowExitDialog(activity, getChildFragmentManager(), extraFlag2, skipExitPrompt, () -> {
            if (activity != null) {
                RecyclerView view = effectList;
                if (view != null) {
                    // finish is delayed one second through effectList; if that view is null the
                    // activity is not finished here.
                    view.postDelayed(() -> activity.finish(), 1000L);
                }
            }
        }, v -> onSaveClick());
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        // Shows the bitmap the base class hands over; previewImage is null before bindViews.
        if (previewImage != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResultReady() {
        // Entry point of the request flow; while the privacy layout is up, onAcceptPrivacy starts
        // the request instead.
        if (checkPrivacy()) {
            startFaceRequest();
        }
    }

    @Override
    public void onEnabled(int i) {
    }

    /**
     * 根据请求结果推进状态: 0 -> 1/2, 2 -> 3/4/5, 4 -> 6/7
     */
    private void updateSaveState(boolean failed) {
        if (mState == 0) {
            if (failed) {
                mState = 1;
            } else {
                mState = 2;
            }
        } else if (mState == 2) {
            if (failed && errorCode == 411) {
                mState = 4;
            } else if (failed) {
                mState = 3;
            } else {
                mState = 5; //显示图片
            }
        } else if (mState == 4) {
            if (failed) {
                mState = 6;
            } else {
                mState = 7;
            }
        }
        updateUiState();
    }

    private void setSubState(int subState) {
        this.mStateType = subState;
        updateUiState();
    }

    private void updateUiState() {
        // Reset on every call; only showRetry clears it again.
        mNeedUserCheck = true;
        // An unlocked result skips the reward ad; otherwise sub-state 2 (ad closed) is needed to
        // reveal it.
        boolean unlocked = currentUnlocked || isVip || extraFlag2;
        switch (mState) {
            case 1:
                showResultFinal();
                break;
            // Unlocked non-photo_age effects do nothing in state 2 and wait for the delayed fetch
            // to move to 3, 4 or 5.
            case 2: {
                if (unlocked) {
                    if (getEffectType().equals("photo_age")) {
                        resetAndShowResult();
                    }
                } else if (mStateType != 1) { //广告展示中时等待
                    if (mStateType == 2) {
                        if (extraType.equals("photo_age")) {
                            resetAndShowResult();
                        } else {
                            showSuccess();
                        }
                    } else {
                        showRetry();
                    }
                }
                break;
            }
            case 3: {
                if (unlocked) {
                    showResultFinal();
                } else if (mStateType != 1) {
                    if (mStateType == 2) {
                        showResultFinal();
                    } else {
                        showRetry();
                    }
                }
                break;
            }
            case 4: {
                if (unlocked) {
                    showResultFinal();
                } else if (mStateType != 1) {
                    // After the ad closes in state 4, loading is shown again and the fetch is
                    // retried; its result moves the state to 6 or 7.
                    if (mStateType == 2) {
                        showSuccess();
                        requestRemoteGenerate();
                    } else {
                        showRetry();
                    }
                }
                break;
            }
            case 5: {
                if (unlocked) {
                    resetAndShowResult();
                } else if (mStateType != 1) {
                    if (mStateType == 2) {
                        resetAndShowResult();
                    } else {
                        showRetry();
                    }
                }
                break;
            }
            case 6:
                showResultFinal();
                break;
            case 7:
                resetAndShowResult();
                break;
            // State 0 and any unknown state show the retry screen.
            default:
                showRetry();
                break;
        }
    }

    private void requestTime() {
        // photo_age is not listed and keeps 0, but it never reaches this method since its review
        // has no taskId.
        int delay = 0;
        switch (getEffectType()) {
            case "grow_old":
                delay = TrickConfig.getDelayGrowOld();
                break;
            case "younger":
                delay = TrickConfig.getDelayGrowYoung();
                break;
            case "cartoon_face":
                delay = TrickConfig.getDelayMagicFace();
                break;
            case "cartoon_face_3d":
                delay = TrickConfig.getDelayMagicFace3d();
                break;
            case "change_gender":
                delay = TrickConfig.getDelayChangeGender();
                break;
        }
        // The long multiplier keeps the seconds-to-milliseconds product in long. Example: 5
        // becomes 5000 ms.
        handler.postDelayed(this::requestRemoteGenerate, delay * 1000L);
    }

    private void requestRemoteGenerate() {
        Task.callInBackground(this::fetchRemoteResult)
                .continueWith(this::onRemoteResult, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs in the background. Only a non-empty item list rebuilds effectResults; an empty one
     * leaves the previous list.
     */
    private Object fetchRemoteResult() throws Exception {
        try {
            PageResult<TricksBean> result = FaceChangeApi.INSTANCE.fetchRecordResult(taskId, GrowOldActivity.Companion.getRequestType(extraType));
            if (result.getItems().size() > 0) {
                buildEffectList(result.getItems());
            }
            ReportUtils.reportOnly("fun_request", "remote_generate", "ok");
        } catch (ApiException e) {
            // The same 0 to -1 mapping as in requestFaceReview keeps errorCode non-zero for any
            // API error.
            errorCode = e.getErrorCode();
            errorMessage = e.getErrorMessage();
            if (errorCode == 0) {
                errorCode = -1;
            }
            ReportUtils.reportOnly("fun_request", "remote_generate", "" + errorCode);
        }
        return null;
    }

    private Object onRemoteResult(Task<Object> task) throws Exception {
        // Success is judged by effectResults rather than the task value, which is always null.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && isAdded()) {
            updateSaveState(effectResults == null || effectResults.size() <= 0);
        }
        return null;
    }

    private void showResultFinal() {
        // Forcing a non-zero errorCode makes onCropChanged show a toast and showBackAd skip the
        // prompt; callbackPending makes stopLoading leave the page.
        if (errorCode == 0) {
            errorCode = -1;
        }
        callbackPending.set(true);
        delayStopLoading(null);
    }

    private void showRetry() {
        // The page becomes exit-without-prompt for back presses while the retry screen is up.
        mNeedUserCheck = false;
        delayStopLoading(() -> {
            if (getEffectType().equals("photo_age")) {
                previewImage.setImageBitmap(blurredBitmap);
                setCardVisible(true);
                setInfoVisible(false);
                setListVisible(false);
                setInfoVisible(false);
            } else {
                int position = selectedPosition;
                // Before any tap selectedPosition is -1, so position 1 is used, which is the first
                // effect except in change_gender.
                if (position < 0) {
                    position = 1;
                }
                if (isDefaultEffect(position)) { //默认效果
                    previewImage.setImageBitmap(resultBitmap);
                    setCardVisible(false);
                    setInfoVisible(true);
                } else {
                    previewImage.setImageBitmap(blurredBitmap);
                    setCardVisible(true);
                    setInfoVisible(false);
                }
                setListVisible(true);
                effectAdapter.setSelectedPosition(position);
            }
            setCloseVisible(true);
            setScanTextVisible(false);
        });
    }

    private boolean isDefaultEffect(int position) {
        // Matches setupEffectAdapter, where change_gender puts the original at position 1 and the
        // other effects at 0.
        if (getEffectType().equals("change_gender")) {
            return position == 1;
        }
        return position == 0;
    }

    private void showSuccess() {
        // Shown while a retried fetch runs: loading returns, the blurred image is shown and every
        // control is hidden.
        resumeLoading();
        previewImage.setImageBitmap(blurredBitmap);
        setCardVisible(false);
        setInfoVisible(false);
        setCloseVisible(false);
        setScanTextVisible(true);
        setListVisible(false);
    }

    private void resetAndShowResult() {
        if (handler != null) {
            // Clears a pending delayed fetch so the result shown is not fetched again.
            handler.removeCallbacksAndMessages(null);
        }
        // Clearing errorCode lets back presses go on to the exit prompt instead of the error
        // toast.
        errorCode = 0;
        delayStopLoading(this::updateResultUI);
    }

    private void updateResultUI() {
        if (getEffectType().equals("photo_age")) {
            // The reward flag is cleared, so the face result is shown once per reward.
            GamelyPlayManager.INSTANCE.setGrowOldReward(false);
            previewImage.setImageBitmap(resultBitmap);
            setListVisible(false);
            setInfoVisible(false);
            setCardVisible(false);
            setScanTextVisible(false);
            setCloseVisible(true);
            if (faceResults != null && faceResults.size() > 0) {
                FaceAttributes faceAttributes = faceResults.get(0);
                // The masked bitmap is kept because createSaveImages saves it for photo_age.
                faceValueBitmap = FaceMaskRenderer.drawFaceMask(resultBitmap, faceAttributes);
                previewImage.setVisibility(View.GONE);
                faceValueContainer.setVisibility(View.VISIBLE);
                faceValueImage.setImageBitmap(faceValueBitmap);
                faceValueText.setText(String.valueOf(faceAttributes.getQuality()));
                ageValueText.setText(String.valueOf(faceAttributes.getAge()));

                String desc;
                String score;
                if (faceAttributes.isMale()) {
                    List<String> maleNames = FaceValueConfig.Companion.getInstance().getMaleNames();
                    // The index is uniform over the list. Example: 4 names and random 0.73 give
                    // (int) 2.92 = 2.
                    desc = maleNames.get((int) (Math.random() * maleNames.size()));
                } else {
                    List<String> femaleNames = FaceValueConfig.Companion.getInstance().getFemaleNames();
                    desc = femaleNames.get((int) (Math.random() * femaleNames.size()));
                }

                faceValueDescText.setText(desc);
                score = faceAttributes.getQuality() + getString(com.fennomex.camera.lite.R.string.points);
                resultScoreText.setText(score);
                resultRateText.setText(faceAttributes.getRate());
                FaceFortune landmarks = faceAttributes.getLandmarks();
                // Without landmark data or with the fortune feature off, only the score card is
                // shown and the method ends here.
                if (landmarks == null || landmarks.isEmpty() || !TrickConfig.hasFaceValueFortune()) {
                    fortuneContainer.setVisibility(View.GONE);
                    return;
                }
                fortuneContainer.setVisibility(View.VISIBLE);
                setFortuneStars(parseScore(landmarks.getCompositeIndex()));

                loveValueText.setText(landmarks.getLoveIndex()); //爱情指数
                int score1 = parseScore(landmarks.getLoveIndex());
                loveProgress.setProgress(score1);

                jobsValueText.setText(landmarks.getWorkIndex()); //事业指数
                score1 = parseScore(landmarks.getWorkIndex());
                jobsProgress.setProgress(score1);

                wealthValueText.setText(landmarks.getFinancialIndex()); //财富指数
                score1 = parseScore(landmarks.getFinancialIndex());
                wealthProgress.setProgress(score1);

                healthValueText.setText(landmarks.getHealthIndex()); //健康指数
                score1 = parseScore(landmarks.getHealthIndex());
                healthProgress.setProgress(score1);

                luckyNumberText.setText(landmarks.getLuckyNumber()); //幸运数字
                luckyColorText.setText(landmarks.getLuckyColor()); //幸运色
                fortuneOverviewText.setText(landmarks.getTodayOverview()); //今日运势总概述
            }
        } else {
            int pos = selectedPosition;
            if (pos < 0) {
                pos = 1;
            }
            if (getEffectType().equals("cartoon_face") || getEffectType().equals("cartoon_face_3d")) {
                // Cartoon effects have a single result, so every non-original position loads index
                // 0.
                if (pos > 0) {
                    if (effectAdapter.getSelectedItem() != null) {
                        Log.e("GrowOldPreviewFragment", "refreshResultUI() -- position = " + pos);
                        // Marks the position so onResourceReady spends the reward flag when this
                        // image arrives.
                        loadedEffects.put(pos, true);
                    }

                    if (effectResults == null
                            || effectResults.size() <= 0) {
                        loadResultImage("");
                    } else {
                        loadResultImage(effectResults.get(0).getUrl());
                    }
                    currentUnlocked = false;
                } else {
                    previewImage.setImageBitmap(resultBitmap);
                }
            } else if (getEffectType().equals("change_gender")) {
                if (effectAdapter.getSelectedItem() != null && pos != 1) { //非原图
                    Log.e("GrowOldPreviewFragment", "refreshResultUI() -- position = " + pos);
                    loadedEffects.put(pos, true);
                }
                // No image is loaded here for change_gender; showEffect below loads it for the
                // selected item.
                currentUnlocked = pos == 1;
            } else {
                if (pos > 0) {
                    if (effectAdapter.getSelectedItem() != null) {
                        Log.e("GrowOldPreviewFragment", "refreshResultUI() -- position = " + pos);
                        loadedEffects.put(pos, true);
                    }

                    // The other effects map position to index pos - 1. Example: grow_old position
                    // 2 loads effectResults[1], the same entry showEffect uses for 102.
                    if (effectResults == null
                            || effectResults.size() <= pos - 1) {
                        loadResultImage("");
                    } else {
                        loadResultImage(effectResults.get(pos - 1).getUrl());
                    }
                    currentUnlocked = false;
                } else {
                    previewImage.setImageBitmap(resultBitmap);
                }
            }

            setCardVisible(false);
            setInfoVisible(true);
            setCloseVisible(true);
            setScanTextVisible(false);
            setListVisible(true);
            effectAdapter.setSelectedPosition(pos);
            // After the result is shown, the adapter is unlocked like a finished reward, then
            // showEffect displays the selected item again.
            if (unlockAllOnReward) {
                allUnlocked = true; //解锁所有特效
                effectAdapter.selectAll();
            } else { //解锁当前选中特效
                effectAdapter.setSelectedItemChecked(true);
            }
            if (effectAdapter.getSelectedItem() != null) {
                showEffect(effectAdapter.getSelectedItem());
            }
        }
    }

    private void setFortuneStars(int scores) {
        // Bands of 20 give one full star each and a half star for the band reached. Example: 65
        // gives three full, one half, one empty; 100 or more gives five full; a negative score
        // gives one half.
        if (scores < 20) {
            fortuneStar1.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_half);
            fortuneStar2.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
            fortuneStar3.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
            fortuneStar4.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
            fortuneStar5.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
        } else if (scores < 40) {
            fortuneStar1.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar2.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_half);
            fortuneStar3.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
            fortuneStar4.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
            fortuneStar5.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
        } else if (scores < 60) {
            fortuneStar1.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar2.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar3.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_half);
            fortuneStar4.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
            fortuneStar5.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
        } else if (scores < 80) {
            fortuneStar1.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar2.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar3.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar4.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_half);
            fortuneStar5.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_empty);
        } else if (scores < 100) { //不满100分
            fortuneStar1.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar2.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar3.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar4.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar5.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_half);
        } else {
            fortuneStar1.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar2.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar3.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar4.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
            fortuneStar5.setImageResource(com.fennomex.camera.lite.R.drawable.ic_comprehensive_fortune_full);
        }
    }

    /**
     * 解析分数
     *
     * @param score 需要解析的数值
     * @return 解析到的int值,没有的得话默认为0
     */
    private int parseScore(String score) {
        // Everything before the first "%" is parsed. Example: "85%" gives 85, null gives 0, and
        // "abc" fails parsing and gives 0.
        int value = 0;
        try {
            String scoreStr = score != null ? score.split("%")[0] : "0";
            value = Integer.parseInt(scoreStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void setCardVisible(boolean visible) {
        // This and the four setters below do nothing while their view field is still null.
        if (rewardContainer == null) {
            return;
        }

        rewardContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setInfoVisible(boolean visible) {
        if (bottomLayout == null) {
            return;
        }

        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCloseVisible(boolean visible) {
        if (closeButton == null) {
            return;
        }

        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setScanTextVisible(boolean visible) {
        if (scanText == null) {
            return;
        }

        scanText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setListVisible(boolean visible) {
        if (effectList == null) {
            return;
        }

        effectList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void buildEffectList(List<TricksBean> beanList) {

        // Runs on the fetch thread; the list is reused and cleared, so the UI reads the new
        // content after onRemoteResult.
        if (effectResults == null) {
            effectResults = new ArrayList<>();
        }

        effectResults.clear();

        List<Integer> index = null;
        switch (getEffectType()) {
            case "grow_old":
                index = TrickConfig.getGrowOldOffsets();
                break;
            case "younger":
                index = TrickConfig.getYoungOffsets();
                break;
            case "change_gender":
                index = TrickConfig.getChangeGenderOffsets();
                break;
            default:
                break;
        }

        // Cartoon effects have no offset list, so the server items are kept in server order.
        if (index == null) {
            effectResults.addAll(beanList);
            return;
        }
        // Orders the results by the configured offsets. Example: offsets 20, 30, 40 and items with
        // coeff 30 and 20 give item20, item30 and a placeholder for 40. Several items with the
        // same coeff are all added.
        for (Integer coeffValue : index) {
            int coeff = coeffValue;
            boolean isFound = false;
            for (TricksBean bean : beanList) {
                if (coeff == bean.getCoeff()) {
                    effectResults.add(bean);
                    isFound = true;
                }
            }

            if (!isFound) {
                // A placeholder has an empty URL and borrows the first item's result id; the
                // caller only gets here with a non-empty list.
                effectResults.add(new TricksBean("", coeff, beanList.get(0).getResultId()));
            }
        }
    }

    private String getEffectType() {
        // "grow_old" is passed as the fallback to getExtraTypeOr; some code reads extraType
        // directly instead.
        return getExtraTypeOr("grow_old");
    }
}
