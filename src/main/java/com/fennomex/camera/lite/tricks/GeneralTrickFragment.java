/*
 * This fragment runs one photo trick page. onCreate builds a GeneralTricksPresenter and keeps it
 * as the callback, and loadData reports the page type to it. onViewCreated builds a loading
 * overlay, a tab selector and an image result view from factories, puts them in their FrameLayout
 * containers and starts image processing. Taps on those views are passed to the callback, and the
 * GeneralTrickView methods switch the result view between preview, result, comparison and saving
 * states. Back handling in onResult blocks during save or loading, cancels a pending ad load, or
 * defers to showExitAd, whose dialog depends on the isActive, adLoaded and saveRequested fields.
 */
package com.fennomex.camera.lite.tricks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import renmera.BaseLoadingView;
import kotlin.jvm.functions.Function0;
import renmera.HalfScreenListener;
import renmera.ImageResultView;
import renmera.ImageResultViewFactoryKt;
import renmera.JsonAnimationView;
import renmera.LoadingCircleView;
import renmera.LoadingViewFactoryKt;
import renmera.StatEvents;
import renmera.TabSelectorView;
import renmera.TabSelectorViewFactoryKt;
import renmera.TapPositionListener;
import renmera.ToastUtils;
import kotlin.Unit;

public final class GeneralTrickFragment extends BaseFaceFragment implements GeneralTrickView {
    /**
     * Holds the presenter built in onCreate. It stays null until then, so every use checks it
     * first.
     */
    private GeneralTrickCallback callback;
    /**
     * These three views are created in setupViews and stay null if it ran without a host activity,
     * which is why every method tests them before use.
     */
    private BaseLoadingView loadingView;
    private ImageResultView resultView;
    private TabSelectorView tapPositionView;
    /**
     * The first save sets the animation's asset folder and resource; later saves only resume the
     * paused animation.
     */
    private boolean saveAnimStarted;
    /**
     * Set when a save starts. showSavedResult uses it to keep the save overlay up for a minimum
     * time.
     */
    private long saveStartTime;
    /**
     * Cleared by onAdRewarded, onAdFailed, onAdClicked and onLoadFailed, and set again only by
     * onRewardAdClosed. This field is read only in showExitAd.
     */
    private boolean isActive = true;
    /**
     * Set by startSaveProgress and by showExitAd, and never set back to false in this class. It is
     * passed to the exit dialog as the saved state.
     */
    private boolean saveRequested;
    /**
     * True after onLoadSuccess or loadUrl, and false after any of the dismiss, close or result
     * methods. showExitAd treats false as a reason to set saveRequested.
     */
    private boolean adLoaded;
    /**
     * Set only by the discard dialog's cancel action. From then on onResult returns false at once,
     * so nothing blocks leaving.
     */
    private boolean isExiting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same presenter is registered with addListener2 and kept as the callback. The cast
        // throws ClassCastException at creation if the presenter does not implement
        // GeneralTrickCallback.
        GeneralTricksPresenter presenter = new GeneralTricksPresenter();
        addListener2(presenter);
        this.callback = (GeneralTrickCallback) presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews();
        this.processImage();
        // Logs the preview page event with the source and the stat key for the current trick type.
        StatEvents.logTimedEvent$default("fun_preview_page", this.formSource, null, null, null, null, null,
                TrickServices.statKey(this.extraType), null, null, null, 1916, null);
    }

    @Override
    protected void loadData(Bundle bundle) {
        super.loadData(bundle);
        setRootLayout(R.layout.fragment_general_trick);
        this.readArguments();
        GeneralTrickCallback mCallback = this.callback;
        if (mCallback != null) {
            String type = this.extraType;
            boolean flag;
            // The presenter only gets one flag: true when either extra flag is set. For example,
            // extraFlag1 false and extraFlag2 true gives true.
            if (!this.extraFlag1 && !this.extraFlag2) {
                flag = false;
            } else {
                flag = true;
            }

            // A missing source is sent as an empty string, so the callback never gets null here.
            String from = this.formSource;
            if (from == null) {
                from = "";
            }

            mCallback.onPageLoaded(type, flag, from);
        }

    }

    private final void setupViews() {
        Activity hostActivity = this.activity;
        // Without a host activity no views are built, and the loading, tab and result fields stay
        // null.
        if (hostActivity == null) {
            return;
        }
        Context context = (Context) hostActivity;
        BaseLoadingView loading = LoadingViewFactoryKt.createLoadingView(context, this.extraType);
        // The overlay starts hidden. Its no-op click listener makes it consume taps on the views
        // beneath it while it is shown.
        loading.setVisibility(View.INVISIBLE);
        loading.setOnClickListener(v -> ignoreViewClick(v));
        View loadingRoot = this.getView();
        FrameLayout loadingContainer;
        if (loadingRoot == null) {
            loadingContainer = null;
        } else {
            loadingContainer = (FrameLayout) loadingRoot.findViewById(R.id.fl_full_screen_loading_container);
        }

        // The view is kept in the field even when its container is missing, so later calls still
        // work on a detached view.
        if (loadingContainer != null) {
            loadingContainer.addView(loading);
        }

        this.loadingView = loading;
        TabSelectorView tabSelector = TabSelectorViewFactoryKt.createTabSelectorView(context, this.extraType);
        // Choosing a tab clears the old result before the presenter hears of the new tab. A tap on
        // the selector's save control starts the save overlay.
        tabSelector.setMListener(new TapPositionListener() {
            @Override
            public void onTapPositionSelected(TrickItem tap) {
                ImageResultView mResultView = resultView;
                if (mResultView != null) {
                    mResultView.clearResult();
                }

                GeneralTrickCallback mCallback = callback;
                if (mCallback != null) {
                    mCallback.onTapSelected(tap);
                }
            }

            @Override
            public void onSaveClicked() {
                GeneralTrickFragment.this.startSaveProgress();
            }
        });
        View tapRoot = this.getView();
        FrameLayout tapContainer;
        if (tapRoot == null) {
            tapContainer = null;
        } else {
            tapContainer = (FrameLayout) tapRoot.findViewById(R.id.fl_tap_position_container);
        }

        if (tapContainer != null) {
            tapContainer.addView(tabSelector);
        }

        this.tapPositionView = tabSelector;
        ImageResultView imageResultView = ImageResultViewFactoryKt.createImageResultView(context, this.extraType);
        // Retry hides the close button until onResultShown shows it again. Watch video shows the
        // spinner and starts an ad load. Save requests and save results are forwarded.
        imageResultView.setMListener((new HalfScreenListener() {
            @Override
            public void onRetryClicked() {
                View root = GeneralTrickFragment.this.getView();
                ImageView closeView = root == null ? null : (ImageView) root.findViewById(R.id.iv_close);
                if (closeView != null) {
                    closeView.setVisibility(View.GONE);
                }

                GeneralTrickCallback mCallback = callback;
                if (mCallback != null) {
                    mCallback.onRetry();
                }

            }

            @Override
            public void onWatchVideoClicked() {
                View root = GeneralTrickFragment.this.getView();
                // onResult checks this spinner while it is loading, so a back press during the ad
                // load cancels that load.
                LoadingCircleView progressBar = root == null ? null : (LoadingCircleView) root.findViewById(R.id.circle_progress_bar);
                if (progressBar != null) {
                    progressBar.showLoading();
                }

                GeneralTrickCallback mCallback = callback;
                if (mCallback != null) {
                    mCallback.onLoadingStarted();
                }

                GeneralTrickFragment.this.loadAd();
            }

            @Override
            public void onResultShown() {
                View root = GeneralTrickFragment.this.getView();
                ImageView closeView = root == null ? null : (ImageView) root.findViewById(R.id.iv_close);
                if (closeView != null) {
                    closeView.setVisibility(View.VISIBLE);
                }

                // Tabs are turned back on here after onLoadFailed, onAdResult or onStatusUpdate
                // turned them off.
                TabSelectorView tabView = GeneralTrickFragment.this.tapPositionView;
                if (tabView != null) {
                    tabView.setTabsEnabled(true);
                }

            }

            @Override
            public void onSaveRequested(boolean save) {
                GeneralTrickCallback mCallback = GeneralTrickFragment.this.callback;
                if (mCallback != null) {
                    // Sends the source bitmap, not the result bitmap, along with the save choice.
                    mCallback.onResultBitmap(save, sourceBitmap);
                }

            }

            @Override
            public void onSaved(boolean save, List<String> paths) {
                GeneralTrickFragment.this.showSavedResult(save, paths);
            }
        }));
        View mView = this.getView();
        FrameLayout resultContainer;
        if (mView == null) {
            resultContainer = null;
        } else {
            resultContainer = (FrameLayout) mView.findViewById(R.id.fl_result_container);
        }

        if (resultContainer != null) {
            resultContainer.addView(imageResultView);
        }

        // Posted so the view has layout params before its height is set. The height is 4:3 of the
        // screen width, for example 1080 wide gives 1440.
        imageResultView.post(() -> {
            if (GeneralTrickFragment.this.isActive() && imageResultView.getContext() != null) {
                imageResultView.getLayoutParams().height = ScreenUtils.getScreenWidth(imageResultView.getContext()) * 4 / 3;
            }
        });
        this.resultView = imageResultView;
        View closeRoot = this.getView();
        ImageView closeView;
        if (closeRoot == null) {
            closeView = null;
        } else {
            closeView = (ImageView) closeRoot.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            // Closing goes through the host activity's back press rather than finishing the
            // activity directly.
            closeView.setOnClickListener(v -> onCloseClicked(v));
        }

    }

    private void onCloseClicked(View view) {
        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    private final void startSaveProgress() {
        // Marks the save as requested, so a later exit dialog is told a save took place.
        this.saveRequested = true;
        // Start time used by showSavedResult to hold the overlay for the configured minimum.
        this.saveStartTime = System.currentTimeMillis();
        View root = this.getView();
        FrameLayout saveContainer;
        if (root == null) {
            saveContainer = null;
        } else {
            saveContainer = (FrameLayout) root.findViewById(R.id.fl_save_progress_container);
        }

        if (saveContainer != null) {
            saveContainer.setVisibility(View.VISIBLE);
            // The no-op listener lets the visible save overlay absorb taps. onResult also refuses
            // back presses while this overlay is visible.
            saveContainer.setOnClickListener(v -> ignoreViewClick2(v));
        }

        // With no TricksManager listener the resource is 0, and no animation is set or resumed.
        TricksCallback repository = TricksManager.INSTANCE.getListener();
        int animationRes;
        if (repository == null) {
            animationRes = 0;
        } else {
            animationRes = repository.getMattingLoadingRes();
        }

        JsonAnimationView animationView;
        View animationRoot;
        // On repeat saves the animation was paused by onSaveFinished, so it only needs resuming.
        if (this.saveAnimStarted) {
            if (animationRes != 0) {
                animationRoot = this.getView();
                if (animationRoot == null) {
                    animationView = null;
                } else {
                    animationView = (JsonAnimationView) animationRoot.findViewById(R.id.save_progress);
                }

                if (animationView != null) {
                    animationView.resumeAnimation();
                }
            }
        } else {
            // On the first save the asset folder is set before the animation resource is loaded.
            this.saveAnimStarted = true;
            animationRoot = this.getView();
            JsonAnimationView assetsView;
            if (animationRoot == null) {
                assetsView = null;
            } else {
                assetsView = (JsonAnimationView) animationRoot.findViewById(R.id.save_progress);
            }

            if (assetsView != null) {
                assetsView.setImageAssetsFolder("anim");
            }

            if (animationRes != 0) {
                animationRoot = this.getView();
                if (animationRoot == null) {
                    animationView = null;
                } else {
                    animationView = (JsonAnimationView) animationRoot.findViewById(R.id.save_progress);
                }

                if (animationView != null) {
                    animationView.setAnimation(animationRes);
                }
            }
        }

        // The same placement number is passed to preloadAd when a save finishes, ready for the
        // next save.
        this.showAd(86);
        GeneralTrickCallback mCallback = this.callback;
        if (mCallback != null) {
            mCallback.onSaveStarted();
        }

    }

    @Override
    public void onBitmapReady(Bitmap blurBitmap) {
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showBitmap(blurBitmap);
        }
    }

    @Override
    public void onComplete() {
        // Hands the source bitmap, not a blurred one, to the callback as the blur input.
        GeneralTrickCallback mCallback = this.callback;
        if (mCallback != null) {
            mCallback.onBlurReady(sourceBitmap);
        }
    }

    @Override
    public void onAdRewarded() {
        // The spinner is hidden and the field isActive is cleared, so showExitAd will mark a save
        // as requested. Then the result is shown as a preview.
        View root = this.getView();
        LoadingCircleView progressBar = root == null ? null : (LoadingCircleView) root.findViewById(R.id.circle_progress_bar);
        if (progressBar != null) {
            progressBar.hideLoading();
        }

        this.isActive = false;
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showPreview(resultBitmap);
        }
    }

    @Override
    public void onRewardAdClosed() {
        View root = this.getView();
        LoadingCircleView progressBar = root == null ? null : (LoadingCircleView) root.findViewById(R.id.circle_progress_bar);
        if (progressBar != null) {
            progressBar.hideLoading();
        }

        // Only this method sets the isActive field back to true, and it tells the presenter the
        // page has resumed.
        this.isActive = true;
        GeneralTrickCallback mCallback = this.callback;
        if (mCallback != null) {
            mCallback.onResumed();
        }
    }

    @Override
    public void onAdFailed() {
        View root = this.getView();
        LoadingCircleView progressBar = root == null ? null : (LoadingCircleView) root.findViewById(R.id.circle_progress_bar);
        if (progressBar != null) {
            progressBar.hideLoading();
        }

        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            // The failure toast needs the activity; the spinner and preview update still run
            // without it.
            ToastUtils.showToast((Context) mActivity, R.string.please_try_again_later);
        }

        this.isActive = false;
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showPreview(resultBitmap);
        }
    }

    @Override
    public void onAdClicked() {
        // Handled the same way as onAdRewarded.
        View root = this.getView();
        LoadingCircleView progressBar = root == null ? null : (LoadingCircleView) root.findViewById(R.id.circle_progress_bar);
        if (progressBar != null) {
            progressBar.hideLoading();
        }

        this.isActive = false;
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showPreview(resultBitmap);
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();
        // Stops the loading overlay when the page unloads.
        BaseLoadingView mLoadingView = this.loadingView;
        if (mLoadingView != null) {
            mLoadingView.cancel();
        }

    }

    @Override
    public boolean onResult(boolean result) {
        // Returning false lets the back press proceed, and true consumes it. After the discard
        // dialog's cancel, nothing here blocks it.
        if (isExiting) {
            return false;
        }

        // 正在保存或显示加载视图时拦截返回
        View root = this.getView();
        // A visible save overlay means a save is running, so back is consumed.
        FrameLayout saveContainer;
        if (root == null) {
            saveContainer = null;
        } else {
            saveContainer = (FrameLayout) root.findViewById(R.id.fl_save_progress_container);
        }

        if (saveContainer != null && saveContainer.getVisibility() == View.VISIBLE) {
            return true;
        }

        // Back is also consumed while the full-screen loading overlay is shown, which onSaveStart
        // turns on.
        BaseLoadingView mLoadingView = this.loadingView;
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            return true;
        }

        GeneralTrickCallback mCallback = this.callback;
        // When the presenter allows exit, it gets the result flag and the back press goes ahead
        // without any dialog.
        if (mCallback != null && mCallback.canExit()) {
            mCallback = this.callback;
            if (mCallback != null) {
                mCallback.onAdResultReceived(result);
            }

            return false;
        } else {
            // 检查加载动画是否正在显示，且是否正在加载中
            View progressRoot = this.getView();
            // The spinner must be both visible and loading. Only then is back taken as cancelling
            // the ad load: the spinner is hidden, the interstitial released and the reward manager
            // told of the back press.
            LoadingCircleView progressBar;
            if (progressRoot == null) {
                progressBar = null;
            } else {
                progressBar = (LoadingCircleView) progressRoot.findViewById(R.id.circle_progress_bar);
            }

            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressRoot = this.getView();
                if (progressRoot == null) {
                    progressBar = null;
                } else {
                    progressBar = (LoadingCircleView) progressRoot.findViewById(R.id.circle_progress_bar);
                }

                if (progressBar != null && progressBar.isLoading()) {
                    progressRoot = this.getView();
                    if (progressRoot == null) {
                        progressBar = null;
                    } else {
                        progressBar = (LoadingCircleView) progressRoot.findViewById(R.id.circle_progress_bar);
                    }

                    if (progressBar != null) {
                        progressBar.hideLoading();
                    }

                    RewardInterstitialManager.getInstance().release();
                    FragmentActivity mActivity = this.getActivity();
                    if (mActivity != null) {
                        RewardAdManager.getInstance((Context) mActivity).onBackPressed(this.adPlacement);
                    }

                    return true;
                }
            }

            // 执行callback回调
            mCallback = this.callback;
            if (mCallback != null) {
                mCallback.onBackAttempt();
            }

            return this.showExitAd();
        }
    }

    private final boolean showExitAd() {
        ImageResultView imageResultView = this.resultView;
        // The save flag is forced when the result is not ok, when the field isActive is false or
        // when no ad is loaded. For example, a good result with isActive true but adLoaded false
        // still sets saveRequested.
        if (!(imageResultView != null && imageResultView.getResultOk()) || !this.isActive || !this.adLoaded) {
            this.saveRequested = true;
        }

        FragmentActivity mActivity = this.getActivity();
        // Without an activity no dialog can be shown, so the back press is allowed.
        if (mActivity == null) {
            return false;
        } else {
            PhotoWatermarkHelper helper = PhotoWatermarkHelper.instance;
            Activity hostActivity = (Activity) mActivity;
            FragmentManager childFragmentManager = this.getChildFragmentManager();
            // The helper gets the second extra flag and the save state. Its finish action closes
            // the activity after a delay, and its save action starts the save overlay.
            return helper.showDialogIfAvailable(hostActivity, childFragmentManager, this.extraFlag2, this.saveRequested,
                    () -> this.finishAfterDelay(),
                    view -> onSaveClicked(view));
        }
    }

    private final void finishAfterDelay() {
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            // The delayed finish is posted on the result view, so nothing finishes if that view
            // was never created.
            mResultView.postDelayed(() -> finishActivity(), 1000L);
        }
    }

    private final void finishActivity() {
        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private final void onSaveClicked(View view) {
        this.startSaveProgress();
    }

    @Override
    public void showDiscardDialog() {
        FragmentActivity hostActivity = this.getActivity();
        if (hostActivity == null) {
            return;
        }

        UploadPrivacyDialog dialog = new UploadPrivacyDialog();
        // isExiting is set first, so onResult lets every later back press through. The presenter
        // gets a true result, the tabs are hidden and the activity's back press follows.
        Function0<Unit> callbackCancel = () -> {
            isExiting = true;

            GeneralTrickCallback mCallback = GeneralTrickFragment.this.callback;
            if (mCallback != null) {
                // 1. 先执行callback回调
                mCallback.onAdResultReceived(true);
            }

            TabSelectorView tapSelector = GeneralTrickFragment.this.tapPositionView;
            if (tapSelector != null) {
                tapSelector.setVisibility(View.INVISIBLE);
            }

            // 2. 执行退出
            FragmentActivity activity = GeneralTrickFragment.this.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }

            return Unit.INSTANCE;
        };

        dialog.setCancelCallback(callbackCancel);
        // Continuing hands the source bitmap to the presenter, which carries on with the page.
        Function0<Unit> callbackContinue = () -> {
            GeneralTrickCallback mCallback = GeneralTrickFragment.this.callback;
            if (mCallback != null) {
                mCallback.onBitmapReady(sourceBitmap);
            }
            return Unit.INSTANCE;
        };

        dialog.setContinueCallback(callbackContinue);

        dialog.showPrivacyDialog(hostActivity);
    }

    @Override
    public void onSaveStart() {
        // This guard and the others like it call the isActive() method, not the isActive field of
        // the same name.
        if (!this.isActive()) {
            return;
        }

        View root = this.getView();
        ImageView closeView;
        if (root == null) {
            closeView = null;
        } else {
            closeView = (ImageView) root.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }

        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showBitmap(resultBitmap);
        }

        // Showing the loading overlay makes onResult consume back presses until it is hidden
        // again.
        BaseLoadingView mLoadingView = this.loadingView;
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    @Override
    public void setLoadingCallback(Function0<Unit> loadingCallback) {
        if (!this.isActive()) {
            return;
        }

        BaseLoadingView mLoadingView = this.loadingView;
        if (mLoadingView != null) {
            // The callback is handed to the overlay's hide call; it is skipped entirely when the
            // isActive() guard returns early.
            mLoadingView.hide(loadingCallback);
        }
    }

    @Override
    public void onAdDismissed(Boolean isFinish) {
        if (!this.isActive()) {
            return;
        }

        // The ad is treated as used up, the tabs are hidden and the page is left through the
        // activity's back press.
        this.adLoaded = false;
        DialogHelper session = TrickServices.INSTANCE.getDialogHelper();
        if (session != null) {
            // The host is told to show its help tip whatever isFinish says.
            session.setTipsShown(true);
        }

        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setVisibility(View.INVISIBLE);
        }

        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }

    }

    @Override
    public void onTricksLoaded(List<FaceAttributes> list) {
    }

    @Override
    public void onLoadFailed() {
        if (!this.isActive()) {
            return;
        }

        // Clearing the field isActive makes a later exit dialog set saveRequested. The tabs are
        // disabled, and only the close button and a preview remain.
        this.isActive = false;
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setTabsEnabled(false);
        }

        View root = this.getView();
        ImageView closeView;
        if (root == null) {
            closeView = null;
        } else {
            closeView = (ImageView) root.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }

        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showPreview(resultBitmap);
        }
    }

    @Override
    public void onLoadSuccess() {
        if (!this.isActive()) {
            return;
        }

        // A loaded ad is noted for showExitAd, the tabs and close button come back, and the source
        // image is shown.
        this.adLoaded = true;
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setTabsEnabled(true);
        }

        View root = this.getView();
        ImageView closeView;
        if (root == null) {
            closeView = null;
        } else {
            closeView = (ImageView) root.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }

        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showBitmap(sourceBitmap);
        }

    }

    @Override
    public void onCompleted() {
        if (!this.isActive()) {
            return;
        }
        // Same steps as onAdClosed: the ad flag is cleared, the tabs are hidden and the page is
        // left by a back press.
        this.adLoaded = false;
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setVisibility(View.INVISIBLE);
        }

        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }

    }

    @Override
    public void disableResult() {
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            // Unlike most view methods here, disableResult and enableResult run without the
            // isActive() guard.
            mResultView.setSaving(false);
        }
    }

    @Override
    public void enableResult() {
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.setSaving(true);
        }

    }

    // Swallows clicks on the full-screen overlay.
    private static final void ignoreViewClick(View it) {
    }

    // Swallows clicks on the save progress overlay.
    private static final void ignoreViewClick2(View it) {
    }

    @Override
    public void onAdResult(Boolean result) {
        if (!this.isActive()) {
            return;
        }

        this.adLoaded = false;
        // Boolean.TRUE.equals treats a null result the same as false, so null takes the second
        // branch.
        if (Boolean.TRUE.equals(result)) {
            TabSelectorView tabView = this.tapPositionView;
            if (tabView != null) {
                tabView.setVisibility(View.INVISIBLE);
            }

            FragmentActivity mActivity = this.getActivity();
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
            return;
        }

        // On a false or null result the tabs stay disabled until onResultShown, and the result
        // bitmap is shown with the close button.
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setTabsEnabled(false);
        }

        View root = this.getView();
        ImageView closeView;
        if (root == null) {
            closeView = null;
        } else {
            closeView = (ImageView) root.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }

        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showResult(resultBitmap);
        }

    }

    @Override
    public void loadUrl(String url) {
        if (!this.isActive()) {
            return;
        }

        // Having a URL counts as a loaded ad. The view compares result and source with an empty
        // fourth argument.
        this.adLoaded = true;
        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showComparison(resultBitmap, sourceBitmap, url, "");
        }

    }

    @Override
    public void showTaps(List<TrickItem> items) {
        if (!this.isActive()) {
            return;
        }

        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            // The first tab is selected. The layout check is posted so it runs after the new items
            // have been applied.
            tabView.setItems(items, 0);
            tabView.post(() -> adjustTapLayout());
        }
    }

    // Shrinks the result view when it would overlap the tap selector.
    private void adjustTapLayout() {
        // Only a positive, fixed tab height is used; MATCH_PARENT and WRAP_CONTENT are negative
        // and skipped. For example, on a 1080x2000 screen with tabs 700 high, 1300 is below 1440,
        // so the result view becomes 1300 high.
        TabSelectorView tabView = this.tapPositionView;
        ViewGroup.LayoutParams tapLayoutParams = tabView == null ? null : tabView.getLayoutParams();
        int tapHeight;
        if (tapLayoutParams == null) {
            tapHeight = 0;
        } else {
            tapHeight = tapLayoutParams.height;
        }

        if (tapHeight > 0) {
            float available = ScreenUtils.getScreenHeight(this.getContext()) - tapHeight;
            if (available < ScreenUtils.getScreenWidth(this.getContext()) * 4 / 3) {
                ImageResultView mResultView = this.resultView;
                ViewGroup.LayoutParams resultLayoutParams = mResultView == null ? null : mResultView.getLayoutParams();
                if (resultLayoutParams != null) {
                    resultLayoutParams.height = (int) available;
                }
            }
        }

    }

    @Override
    public void onRewardResult(boolean finished) {
        if (!this.isActive()) {
            return;
        }

        // The ad flag is cleared and the tabs are hidden before the page is left.
        this.adLoaded = false;
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setVisibility(View.INVISIBLE);
        }

        // Only a finished reward asks the host for its help tip, but the page is left either way.
        if (finished) {
            DialogHelper session = TrickServices.INSTANCE.getDialogHelper();
            if (session != null) {
                session.setTipsShown(true);
            }
        }

        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }

    }

    @Override
    public void setSelectedTap(int tapIndex) {
        if (!this.isActive()) {
            return;
        }

        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setSelectTapIndex(tapIndex);
        }

    }

    @Override
    public void showToast(String title) {
        if (!this.isActive()) {
            return;
        }

        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            ToastUtils.showToastOnUi((Context) mActivity, title);
        }

    }

    @Override
    public void showSavedResult(boolean save, List<String> paths) {
        if (!this.isActive()) {
            return;
        }

        View root = this.getView();
        FrameLayout saveContainer;
        if (root == null) {
            saveContainer = null;
        } else {
            saveContainer = (FrameLayout) root.findViewById(R.id.fl_save_progress_container);
        }

        if (saveContainer != null) {
            // The delay is the minimum time less the time already spent. For example, a 3 second
            // minimum after a 1200 ms save gives 1800 ms. A longer save gives a negative delay,
            // which does not wait. Without the container, onSaveFinished never runs.
            saveContainer.postDelayed(() -> onSaveFinished(save, paths),
                    TrickConfig.getSaveLoadingMinTime() * 1000 - System.currentTimeMillis() + this.saveStartTime);
        }
    }

    private void onSaveFinished(boolean save, List<String> paths) {
        View root = this.getView();
        JsonAnimationView animationView;
        if (root == null) {
            animationView = null;
        } else {
            animationView = (JsonAnimationView) root.findViewById(R.id.save_progress);
        }

        if (animationView != null) {
            // Paused rather than stopped, so the next startSaveProgress only has to resume it.
            animationView.pauseAnimation();
        }

        root = this.getView();
        FrameLayout saveContainer;
        if (root == null) {
            saveContainer = null;
        } else {
            saveContainer = (FrameLayout) root.findViewById(R.id.fl_save_progress_container);
        }

        if (saveContainer != null) {
            saveContainer.setVisibility(View.GONE);
        }

        root = this.getView();
        ImageView closeView;
        if (root == null) {
            closeView = null;
        } else {
            closeView = (ImageView) root.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }

        GeneralTrickCallback mCallback = this.callback;
        if (mCallback != null) {
            mCallback.onSaved(save, paths);
        }

        // Preloads the ad placement that startSaveProgress shows, ready for the next save.
        this.preloadAd(86);
    }

    @Override
    public void onStatusUpdate() {
        if (!this.isActive()) {
            return;
        }

        // Same display as onAdResult with a false result: the ad flag is cleared, the tabs are
        // disabled, and the close button and result are shown.
        this.adLoaded = false;
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setTabsEnabled(false);
        }

        View root = this.getView();
        ImageView closeView;
        if (root == null) {
            closeView = null;
        } else {
            closeView = (ImageView) root.findViewById(R.id.iv_close);
        }

        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }

        ImageResultView mResultView = this.resultView;
        if (mResultView != null) {
            mResultView.showResult(resultBitmap);
        }

    }

    @Override
    public void onAdClosed() {
        if (!this.isActive()) {
            return;
        }

        // After the ad closes the page is left the same way as in onCompleted.
        this.adLoaded = false;
        TabSelectorView tabView = this.tapPositionView;
        if (tabView != null) {
            tabView.setVisibility(View.INVISIBLE);
        }

        FragmentActivity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }

    }
}
