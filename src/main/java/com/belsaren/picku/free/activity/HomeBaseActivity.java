/*
 * Base home screen that runs startup work, timed dialogs and back-key rules, leaving views, extra
 * tab types and custom messages to subclasses. onCreate reads intent extras (form source,
 * deep-link URI, tab type), routes push actions and starts background preloading. Lifecycle
 * callbacks then schedule dialogs by posting message codes to one Handler, which first offers each
 * message to handleCustomMessage. An enforce-ad countdown keeps its state in tickCount,
 * timerActive and pausedWithTimer; onPause stops it, onResume restarts it, and backSuppressed
 * blocks the back key while it runs. A back press passes the enforce dialog, an exit
 * recommendation and a two-press check before exitApp.
 */
package com.belsaren.picku.free.activity;

import static com.fennomex.camera.lite.EditorAppHelper.EditorApp.PICKU;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import bolts.Task;

import com.abc.camera.view.CameraViewStore;
import com.camera.lite.business.filter.FilterManager;
import com.nox.NoxClient;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.template.ActivityEntrance;
import com.belsaren.picku.free.template.ActivityEntranceLoader;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.CropResultOperation;
import com.belsaren.picku.free.utils.CutoutGuideOperation;
import com.belsaren.picku.free.utils.EnforceAdHelper;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.free.view.EnforceDialogView;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdControlPrefs;
import com.fennomex.camera.lite.ad.InterstitialAdManager;
import com.fennomex.camera.lite.utils.CacheUtils;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GamelyPlayType;
import com.fennomex.camera.lite.utils.GiftPackPrefs;
import com.fennomex.camera.lite.utils.RecommendModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.adoto.xrg.XrgSdk;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.statistics.ArpuStatistics;
import org.json.JSONException;

import renmera.AdConfig;
import renmera.AdSlotPicker;
import renmera.ApiException;
import renmera.BaseDialogFragment;
import renmera.CameraActivity;
import renmera.CameraHostActivity;
import renmera.DeepLinkLauncherActivity;
import renmera.ExitRecommendDialog;
import renmera.FeedPrefs;
import renmera.GameFirstPageDialog;
import renmera.GiftPackDialog;
import renmera.LaunchState;
import kotlin.collections.CollectionsKt;
import renmera.MediaSelectActivity;
import renmera.PickURewardPreload;
import renmera.PickupFeatureFlags;
import renmera.PlayingStimulateDialog;
import renmera.PlayingStimulateStore;
import renmera.PromotionDialog;
import renmera.PromotionFlags;
import renmera.PromotionManager;
import renmera.ScreenshotNotifier;
import renmera.SourceHolder;
import renmera.SquareConfig;
import renmera.StaticPaperHelper;
import renmera.StatEvents;
import renmera.StoreDeepLink;
import kotlin.text.StringsKt;
import renmera.TemplateRepository;
import renmera.ToastUtils;
import renmera.UpdateConfig;
import renmera.UriDetailLauncher;
import renmera.WhatsNewHelper;

public abstract class HomeBaseActivity extends StatusBarActivity {

    /**
     * Intent extra read by readFormSource; when it is absent the source falls back to "startup".
     */
    private static final String EXTRA_FORM_SOURCE = "form_source";
    /**
     * Message codes for the handler below; any code that a subclass consumes in
     * handleCustomMessage never reaches the switch.
     */
    private static final int MSG_SHOW_RECOMMEND_GAME_FIRST_PAGE_DIALOG = 1009;
    private static final int MSG_SHOW_PROMOTION_DIALOG = 1004;
    private static final int MSG_SHOW_GIFT_DIALOG = 1006;
    private static final int MSG_SHOW_PROMO_DIALOG = 1008;
    private static final int MSG_SHOW_BATCH_UNLOCK_DIALOG = 1011;
    private static final int MSG_SHOW_ENFORCE_DIALOG = 1012;
    private static final int MSG_ENFORCE_COUNT_DOWN = 1013;
    private static final int MSG_PRELOAD_STATIC_PAPER = 1014;
    /**
     * 两次点击返回的时间间隔小于此数值才退出程序，否则只提示再按一次退出
     */
    private static final long CLICK_BACK_THRESHOLD_DURATION = 2000;

    /**
     * Read once when the activity object is built; onRestart auto-shows the gift dialog only when
     * this equals MODE_BACK.
     */
    private final GiftPackPrefs.Mode backMode = GiftPackPrefs.INSTANCE.getCurrentMode();
    // for form source
    private String formSource;
    /**
     * When empty or null, showGiftDialog falls back to the "gift_autoshow" source; otherwise it
     * uses "gift_notification".
     */
    private String giftSource;
    private WhatsNewHelper promoDialog;
    /**
     * The callback ignores every message once the activity is finishing or destroyed, and it
     * returns true so each message counts as consumed.
     */
    private final Handler handler = new Handler(msg -> {
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        if (handleCustomMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            case MSG_SHOW_PROMO_DIALOG:
                WhatsNewHelper dialog = getPromoDialog();

                if (dialog != null) {
                    dialog.showDialog(HomeBaseActivity.this, "startup");
                }

                break;
            case MSG_SHOW_PROMOTION_DIALOG:
                final AdSlotPicker adSlot = new AdSlotPicker();

                // canShow runs on a background thread and its result is handled on the UI thread;
                // when the dialog cannot show, the juhe switch is requested and UpdateConfig is
                // enabled again, after initConfig turned it off during onCreate.
                Task.callInBackground(() -> PromotionDialog.canShow(HomeBaseActivity.this, adSlot)).onSuccess(task -> {
                    if (task.getResult()) {
                        PromotionDialog.showDialog(HomeBaseActivity.this, adSlot);
                    } else {
                        JuheSwitch.request();
                        UpdateConfig.enabled = true;
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
                break;
            case MSG_SHOW_GIFT_DIALOG:
                showGiftDialog(null);
                break;
            case MSG_SHOW_RECOMMEND_GAME_FIRST_PAGE_DIALOG:
                // The blocking flag keeps a second game recommendation from opening while one is
                // on screen; it is set just before show and cleared when the dialog is dismissed.
                if (isFinishing() || isDestroyed() || GamelyPlayManager.INSTANCE.getBlocking()) {
                    return true;
                }
                List<RecommendModel> recommendations = GamelyPlayManager.INSTANCE.getRecommendList(this);

                if (recommendations == null || recommendations.isEmpty()) {
                    return true;
                }
                GameFirstPageDialog firstPageDialog = GameFirstPageDialog.Companion.create();

                firstPageDialog.setOnDismissListener(dialog2 -> GamelyPlayManager.INSTANCE.setBlocking(false));
                firstPageDialog.setDismissListener(new BaseDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                firstPageDialog.setItemClickListener(real -> {
                    // The flag is recorded only without the editor app, and onResume later reads
                    // it to decide whether to open the batch-unlock dialog.
                    if (!EditorAppHelper.isEditorInstalled(PICKU)) {
                        PlayingStimulateStore.setEnterGameDialogShown(true);
                    }
                });
                GamelyPlayManager.INSTANCE.setBlocking(true);
                firstPageDialog.show(getSupportFragmentManager(), "GameFirstPageRecommend");
                break;
            case MSG_ENFORCE_COUNT_DOWN:
                // Each tick raises tickCount and reschedules itself 3000 ms later; the 21st tick
                // ends the countdown instead, which hides the dialog, dismisses the helper and
                // re-enables back, so about 20 ticks of 3 s pass first.
                if (++this.tickCount > 20) {
                    cancelTimer();
                    EnforceDialogView enforceDialog = getEnforceDialog();
                    if (enforceDialog != null) {
                        enforceDialog.hide();
                    }
                    EnforceAdHelper.INSTANCE.dismiss();
                    allowBack();
                    StatEvents.logClickEvent$default("new_pop", null, null, "auto", null, null, EnforceAdHelper.INSTANCE.getUnlockCount() == -1 ? "one" : "two",
                            null, null, EnforceAdHelper.INSTANCE.isDeleteHidden() ? "off" : "on", null,
                            null, null, null, null, null, null, 130486, null);
                } else {
                    startTimer(3000);
                }
                // Called on every tick, including the one that ends the countdown; when the ad
                // finishes, the countdown stops, back works again and a toast is chosen by unlock
                // count, -1 or 0.
                EnforceAdHelper.INSTANCE.showEnforceAd(new EnforceAdHelper.Callback() {
                    @Override
                    public void onDone() {
                        cancelTimer();
                        allowBack();
                        if (EnforceAdHelper.INSTANCE.getUnlockCount() == -1) {
                            ToastUtils.showToast(CameraApp.Companion.getAppContext(), R.string.watching_video_unlock);
                        } else if (EnforceAdHelper.INSTANCE.getUnlockCount() == 0) {
                            ToastUtils.showToast(CameraApp.Companion.getAppContext(), R.string.last_video_use_immediately);
                        }
                    }
                });
                break;
            case MSG_SHOW_ENFORCE_DIALOG:
                EnforceDialogView enforceDialog1 = getEnforceDialog();
                if (enforceDialog1 != null) {
                    enforceDialog1.refreshData();
                    // The try button blocks back and starts the countdown at once through
                    // startTimer(0); cancelTimer runs first, so tickCount starts again at zero.
                    enforceDialog1.setOnButtonClickListener(view -> {
                        suppressBack();
                        cancelTimer();
                        startTimer(0);
                        StatEvents.logClickEvent$default("new_pop", null, null, "try", null, null, EnforceAdHelper.INSTANCE.getUnlockCount() == -1 ? "one" : "two", null,
                                null, EnforceAdHelper.INSTANCE.isDeleteHidden() ? "off" : "on", null, null, null, null, null, null, null, 130486, null);
                    });
                    enforceDialog1.setOnCloseClickListener(view -> {
                        cancelTimer();
                        allowBack();
                        StatEvents.logClickEvent$default("new_pop", null, null, "close", null, null, EnforceAdHelper.INSTANCE.getUnlockCount() == -1 ? "one" : "two", null,
                                null, EnforceAdHelper.INSTANCE.isDeleteHidden() ? "off" : "on", null, null, null, null, null, null, null, 130486, null);
                    });
                    enforceDialog1.show();
                    EnforceAdHelper.INSTANCE.setFirstEnabled(false);
                    boolean deleteHidden = EnforceAdHelper.INSTANCE.isDeleteHidden();
                    // When the delete button is hidden, the countdown starts by itself after 3 s,
                    // without waiting for the try button.
                    if (deleteHidden) {
                        startTimer(3000);
                    }
                    StatEvents.logTimedEvent$default("new_pop", null, null, null, null,
                            EnforceAdHelper.INSTANCE.getUnlockCount() == -1 ? "one" : "two",
                            null, null, deleteHidden ? "off" : "on", null, null, 1758, null);
                }
                break;
            case MSG_SHOW_BATCH_UNLOCK_DIALOG:
                // Checked again here because the message may come from the enforce path after the
                // activity began to finish.
                if (isFinishing() || isDestroyed()) {
                    return true;
                }
                showBatchUnlockDialog(false);
                break;
            // Posted from onPostCreate 60 s after creation.
            case MSG_PRELOAD_STATIC_PAPER:
                StaticPaperHelper.INSTANCE.preloadStaticPaper();
                break;
            default:
                break;
        }
        return true;
    });
    /**
     * Set in each onStart and read in onStop to log how long the home page stayed visible.
     */
    private long startTime;
    /**
     * True while a countdown tick is pending; onPause uses it to decide whether to record a paused
     * countdown.
     */
    private boolean timerActive;
    /**
     * Counts the countdown ticks; only cancelTimer resets it, so a pause and resume keep the
     * count.
     */
    private int tickCount;
    /**
     * While true, onBackPressed does nothing; the try button sets it, and the close, done and
     * timeout paths clear it.
     */
    private boolean backSuppressed;
    private GiftPackDialog giftDialog;
    /**
     * Parsed from the "extra_tab_type" extra, or -1 when the extra is absent.
     */
    private int extraTabType = -1;
    /**
     * Time of the last back press that only showed the exit toast; 0 at start, so the first press
     * always shows the toast.
     */
    private long lastBackTime;
    /**
     * Both URLs are reset on each parseIntentData, so a URI from an earlier intent does not carry
     * over.
     */
    private String searchUrl;
    private String routeUrl;

    protected final String getFormSource() {
        return formSource;
    }

    protected final void setGiftSource(String giftSource) {
        this.giftSource = giftSource;
    }

    protected final GiftPackPrefs.Mode getBackMode() {
        return backMode;
    }

    protected final WhatsNewHelper getPromoDialog() {
        return promoDialog;
    }

    protected final Handler getHandler() {
        return handler;
    }

    public void suppressBack() {
        backSuppressed = true;
    }

    public void allowBack() {
        backSuppressed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clears the saved fragment state under this key before super.onCreate, so fragments
            // are created fresh and not restored.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // Runs before super.onCreate, so the square cache, launch state and update flag are reset
        // before any base-class setup.
        initConfig();
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        handleCameraIntent();
        readFormSource();
        parseIntentData();
        handlePushAction(getIntent());

        // Heavy startup work runs off the main thread; an exception from setupTabs ends the task
        // without reaching the UI thread.
        Task.callInBackground(() -> {
            preloadAd();
            setupTabs();
            FilterManager.INSTANCE.preload();

            long now = System.currentTimeMillis();
            // 每 24 小时更新 缓存大小 和 更新时间
            if (Math.abs(now - FeedPrefs.getCacheTime(this)) >= DateUtils.DAY_IN_MILLIS) {
                StatEvents.logCoordinates("cache_size", Integer.valueOf(CacheUtils.getStorageCacheSizeMb(this)), Integer.valueOf(CacheUtils.getCacheSizeMb(this)));
                FeedPrefs.updateCacheTime(this);
            }

            if (AdConfig.getInstance().isMainPagePreloadRewardEnabled()) {
                PickURewardPreload.preloadRewardedGroup();
            }

            TemplateRepository.INSTANCE.fetchUnreadCutoutNum();

            CameraPreferences.getInstance().setWaterMarkEnabled(true);

            PromotionFlags.setPromotionEnabled(PickupFeatureFlags.isWatermarkEnabled());
            PromotionFlags.setPromotionFallbackEnabled(PickupFeatureFlags.isSoundEnabled());
            EditAnalytics.logEvent("app_enter_main");
            return null;
        });

        // Album interstitial preload is started on the main thread, separately from the background
        // task.
        AlbumInterstitialHelper.INSTANCE.preloadAd(this, 4);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!EditorAppHelper.isEditorInstalled(PICKU)) {
            ActivityEntrance entrance = ActivityEntranceLoader.Companion.getInstance().getEntrance();
            // Stimulation stays on unless a loaded entrance reports isValid true; with a null
            // entrance, Objects.equals(null, true) is false, so it is enabled.
            setStimulateEnabled(!Objects.equals(entrance == null ? null : entrance.isValid(), true));
        }

        handler.sendEmptyMessageDelayed(MSG_PRELOAD_STATIC_PAPER, 60_000);
    }

    private void startTimer(long delayMillis) {
        // A negative delay is clamped to 0, so the tick is sent right away.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        timerActive = true;
        handler.sendEmptyMessageDelayed(MSG_ENFORCE_COUNT_DOWN, delayMillis);
    }

    private void cancelTimer() {
        timerActive = false;
        // Also clears the paused flag and the tick count, so a new countdown starts fresh and
        // onResume will not restart a cancelled one.
        pausedWithTimer = false;
        tickCount = 0;
        handler.removeMessages(MSG_ENFORCE_COUNT_DOWN);
    }

    private void handlePushAction(Intent intent) {
        // A push "action" extra is routed through the deep-link router with source "push"; a null
        // intent or missing extra does nothing.
        String action = intent == null ? null : intent.getStringExtra("action");
        if (action != null) {
            DeepLinkLauncherActivity.DeepLinkRouter.route$default(
                    DeepLinkLauncherActivity.Companion, this, action, -1, "push", false, 16, null
            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after FIRST_START_DELAY; onResume sets that delay to 0, so on later onStart calls
        // these SDK starts run at once.
        handler.postDelayed(() -> {
            XrgSdk.initConfig();
            XrgSdk.start();
            NoxClient.init();
            ScreenshotNotifier.getInstance().checkGalleryUpload();
        }, CameraApp.FIRST_START_DELAY);

        InterstitialAdManager.getInstance(getApplicationContext()).releaseAll();
        startTime = System.currentTimeMillis();
    }

    private boolean pausedWithTimer;

    @Override
    protected void onPause() {
        super.onPause();
        // Only the pending tick is removed; tickCount stays, and pausedWithTimer lets onResume go
        // on with the same countdown.
        if (timerActive) {
            handler.removeMessages(MSG_ENFORCE_COUNT_DOWN);
            pausedWithTimer = true;
        }
    }

    /**
     * Returns false when the editor app is installed, juhe is allowed or the helper is dismissed;
     * otherwise true when the dialog shows, unlockCount is 0 or 1, or a countdown was paused.
     * Example: unlockCount -1, no dialog and no pause give false, so onRestart may go on to the
     * gift dialog.
     */
    public final boolean shouldShowEnforce() {
        if (EditorAppHelper.isEditorInstalled(PICKU)) {
            return false;
        }

        if (JuheSwitch.isJuheAllowed()) {
            return false;
        }

        if (EnforceAdHelper.INSTANCE.isDismissed()) {
            return false;
        }

        int unlockCount = EnforceAdHelper.INSTANCE.getUnlockCount();
        EnforceDialogView enforceDialog = getEnforceDialog();
        // The Boolean comparison returns false when getEnforceDialog returns null.
        if (Objects.equals(enforceDialog != null ? enforceDialog.isShowing() : null, true)) {
            return true;
        }

        if (unlockCount > -1 && unlockCount < 2) {
            return true;
        }

        if (pausedWithTimer) {
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SourceHolder.clear();

        if (CameraApp.FIRST_START_DELAY != 0) {
            CameraApp.FIRST_START_DELAY = 0;
        }

        renmera.InterstitialAdManager.getInstance().showPendingAd(this);

        // Only the first branch that matches runs; a paused countdown comes first and resumes
        // after 1.5 s with its tick count kept.
        if (pausedWithTimer && !EditorAppHelper.isEditorInstalled(PICKU)) {
            pausedWithTimer = false;
            startTimer(1_500);
        } else if (!EditorAppHelper.isEditorInstalled(PICKU) && EnforceAdHelper.INSTANCE.shouldShowDialog(false)) {
            allowBack();
            handler.sendEmptyMessage(MSG_SHOW_ENFORCE_DIALOG);
        } else if (!EditorAppHelper.isEditorInstalled(PICKU) && EnforceAdHelper.INSTANCE.getUnlockCount() == 1) {
            allowBack();
            EnforceDialogView enforceDialog = getEnforceDialog();
            if (enforceDialog != null) {
                enforceDialog.hide();
            }
            showBatchUnlockDialog(true);
            EnforceAdHelper.INSTANCE.advanceUnlock();
            ArpuStatistics.getInstance().report();
        } else if (
                !EditorAppHelper.isEditorInstalled(PICKU)
                        && PlayingStimulateStore.isPlayingEnabled()
                && !isFeatureUnlocked()
                && !PlayingStimulateStore.isShowStimulateDialog()
                && PlayingStimulateStore.isEnterGameDialogShown()
        ) {
            // Without fromNewPop, showBatchUnlockDialog checks the stimulate flags again itself.
            showBatchUnlockDialog(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs the form source with the time since the last onStart.
        StatEvents.logTimedEvent$default(
                "home_page", formSource, null, null, null, null, System.currentTimeMillis() - startTime, null, null, null, null, 1980, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These static flags outlive the activity and are reset here for the next screen.
        CameraHostActivity.multiFaceFusionEnabled = true;
        CameraViewStore.destroyed = true;
        // Removes every pending message and the delayed SDK runnable from onStart, so none of them
        // runs after destroy.
        handler.removeCallbacksAndMessages(null);
        AlbumInterstitialHelper.INSTANCE.preloadAdForSlot(this);
    }

    /**
     * Called first for every message while the activity is alive; returning true skips the
     * built-in switch.
     */
    public abstract boolean handleCustomMessage(Message msg);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because readFormSource and parseIntentData read getIntent().
        setIntent(intent);
        readFormSource();
        parseIntentData();

        // routeUrl is set only when StoreDeepLink handled the URI; a search URI sets searchUrl
        // instead and opens nothing here.
        if (routeUrl != null) {
            UriDetailLauncher.launch(this, "home_page", routeUrl);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks later logging as a return to home, whatever source the starting intent carried.
        formSource = "back_to_home";

        if (isInterceptingStart()) {
            return;
        }

        if (shouldShowEnforce()) {
            return;
        }
        if (GiftPackPrefs.INSTANCE.shouldAutoShow(this) && backMode == GiftPackPrefs.Mode.MODE_BACK) {
            // Shown 500 ms later, and only when no start interception and no enforce state
            // applies.
            handler.sendEmptyMessageDelayed(MSG_SHOW_GIFT_DIALOG, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the enforce countdown runs after the try button.
        if (backSuppressed) {
            return;
        }

        Boolean isShow = null;
        EnforceDialogView enforceDialog = getEnforceDialog();
        if (enforceDialog != null) {
            isShow = enforceDialog.isShowing();
        }
        if (Objects.equals(isShow, true)) {
            return;
        }

        if (GamelyPlayManager.INSTANCE.isFeatureEnabled(GamelyPlayType.TYPE_EXIT_APP)) {
            // 防止快速点击导致，反复出现游戏推荐弹窗
            if (!ClickUtils.isNotFastClick()) {
                return;
            }
            List<RecommendModel> exitList = GamelyPlayManager.INSTANCE.getRecommendations(this);
            if (exitList != null && !exitList.isEmpty()) {
                ExitRecommendDialog exitRecommendDialog = ExitRecommendDialog.Companion.newInstance();
                exitRecommendDialog.setExitListener(view -> {
                    exitApp();
                });
                exitRecommendDialog.show(getSupportFragmentManager(), "ExitAppDialogFragment");
                return;
            }
        }

        long currentTime = System.currentTimeMillis();
        // Two-press exit: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms show
        // the toast again and move lastBackTime on.
        if (currentTime - lastBackTime > CLICK_BACK_THRESHOLD_DURATION) {
            ToastUtils.showToast(this, R.string.back_exit_toast);
            lastBackTime = currentTime;
            return;
        }
        StatEvents.logClickEvent$default("back_system", "home_page", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131068, null);
        EventBus.post(new EventBus.Event(3));
        exitApp();
    }

    public void exitApp() {
        // Calls the parent's back handling directly, which skips every check in this class's
        // onBackPressed.
        super.onBackPressed();
    }

    /**
     * Empty hook that preloadAd calls on the background thread, not the main thread.
     */
    public void onDismissed() {
    }

    private void initConfig() {
        // Called before super.onCreate; it turns UpdateConfig off until the promotion path turns
        // it on again.
        SquareConfig.instance.resetCache();
        LaunchState.reset();
        UpdateConfig.enabled = false;
    }

    private void setupTabs() throws JSONException, ApiException {
        // Six fixed tab types come first, then the subclass's types; getTabTypes must return a
        // non-null list, since isEmpty is called on it.
        ArrayList<Integer> tabTypes = CollectionsKt.arrayListOf(0, 3, 4, 5, 2, 13);
        List<Integer> list = getTabTypes();
        if (!list.isEmpty()) {
            tabTypes.addAll(list);
        }
        PromotionManager.INSTANCE.refreshPromotions(this, tabTypes);
    }

    private void readFormSource() {
        // Reads the intent again each time, so onNewIntent picks up the new source.
        formSource = getIntent().getStringExtra(EXTRA_FORM_SOURCE);
        if (formSource == null) {
            formSource = "startup";
        }
    }

    private void parseIntentData() {
        searchUrl = null;
        routeUrl = null;
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri == null) {
            return;
        }
        StoreDeepLink handler = new StoreDeepLink();
        // The store handler gets the first chance at the URI; a path starting with "/search" is
        // kept only when the handler did not take it.
        boolean handled = handler.handleUri(this, uri, formSource);

        String path = uri.getPath();
        boolean isSearch = path != null && StringsKt.startsWith(path, "/search", false);

        if (handled) {
            routeUrl = uri.toString();
        } else if (Objects.equals(isSearch, true)) {
            searchUrl = uri.toString();
        }

        String tabText = getIntent().getStringExtra("extra_tab_type");
        // A non-numeric extra makes Integer.parseInt throw NumberFormatException.
        extraTabType = tabText != null ? Integer.parseInt(tabText) : -1;
    }

    private void preloadAd() {
        /**预加载主页原生广告*/
        AvengersSDK.preloadNativeAd(AdControlPrefs.getInstance(getApplicationContext()).getAdId("PICKU2_Group_HomePage_Native_001"), "");
        onDismissed();
    }

    public abstract void initViews();

    private void initData() {
    }

    private void handleCameraIntent() {
        if (getIntent().getBooleanExtra("gotoCamera", false)) {
            CameraActivity.LAUNCHER.startCleanTask(this, "home_page", -1);
        }
    }

    public abstract List<Integer> getTabTypes();

    public final void showGiftDialog(String source) {
        // Returns early when a gift dialog is already showing; a dialog that was created but is
        // not showing is replaced.
        Dialog dialog = giftDialog != null ? giftDialog.getDialog() : null;
        if (Objects.equals(dialog != null ? dialog.isShowing() : null, true)) {
            return;
        }
        // Removes any queued auto-show so the same dialog does not open twice.
        handler.removeMessages(MSG_SHOW_GIFT_DIALOG);
        giftDialog = GiftPackDialog.Companion.newInstance();
        GiftPackPrefs.INSTANCE.markShown(this);
        String prefix = TextUtils.isEmpty(giftSource) ? "gift_autoshow" : "gift_notification";
        // An explicit source wins; with null, the prefix chosen from giftSource is used.
        giftDialog.setSource(source != null ? source : prefix);
        giftDialog.show(getSupportFragmentManager(), "GiftPackDialogFragment");
        // Clearing the reference on dismiss lets the next call create a new dialog.
        giftDialog.setOnDismissListener(dialog1 -> giftDialog = null);
    }

    protected final void openCutoutPicker() {
        MediaSelectActivity.Companion.start(this, new GalleryConfig.Builder()
                .setShowSelectedCount(true)
                .setShowCamera(true)
                .setResultOperation(new CropResultOperation("cutout", false, 2, null))
                .setAlbumTitle("cutout")
                .setShowMenu(true)
                .setCallback(new CutoutGuideOperation())
                .setAdProxy(new AlbumAdProxyImpl())
                .setSecondAdProxy(new SceneAdHelper())
                .setResourceId(4)
                .build());

        EditAnalytics.logEvent("plus_click_cutout");
    }

    /**
     * Subclasses return true to stop onRestart before the enforce and gift checks.
     */
    public boolean isInterceptingStart() {
        return false;
    }

    /**
     * Subclasses return their enforce dialog; with null, the enforce paths skip showing, hiding
     * and the showing checks.
     */
    public EnforceDialogView getEnforceDialog() {
        return null;
    }

    public void setStimulateEnabled(boolean stimulateEnabled) {
        this.stimulateEnabled = stimulateEnabled;
    }

    public boolean isStimulateEnabled() {
        return stimulateEnabled;
    }

    /**
     * Defaults to true and is recalculated in onPostCreate only when the editor app is not
     * installed.
     */
    private boolean stimulateEnabled = true;

    public boolean isFeatureUnlocked() {
        return PlayingStimulateStore.isPositionDefault();
    }

    private PlayingStimulateDialog createUnlockDialog() {
        return new PlayingStimulateDialog(this);
    }

    private void showBatchUnlockDialog(boolean fromNewPop) {
        // fromNewPop skips the stimulate and playing checks but not the editor check; otherwise
        // the dialog opens only while the "shown" flag is still false.
        if (!EditorAppHelper.isEditorInstalled(PICKU) && (fromNewPop || isStimulateEnabled() && PlayingStimulateStore.isPlayingEnabled() && !PlayingStimulateStore.isShowStimulateDialog())) {
            handler.removeMessages(MSG_SHOW_BATCH_UNLOCK_DIALOG);
            DialogRegistry.show(createUnlockDialog());
            // Setting this flag keeps the normal, unforced path from opening the dialog again.
            PlayingStimulateStore.setShowStimulateDialog(true);
            StatEvents.logClickEvent$default("fun_batch_unlock", fromNewPop ? "new_pop" : "often", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131068, null);
        }
    }
}
