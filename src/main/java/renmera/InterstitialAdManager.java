/*
 * Shows interstitial ads in two flows. loadAndShow checks eligibility and shows a cached ad,
 * either at once or after a loading dialog delay. show() puts up a progress dialog, and
 * pollHandler then ticks every 50 ms. After a random delay it tries to show a cached ad. The close
 * listener fires only when tryFinish sees all four flags set and no pending home press. All state
 * lives in fields of one shared instance, so a new show() overwrites a running one.
 * HomeKeyReceiver must be registered by the caller.
 */
package renmera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import bolts.Task;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.ad.AdFreeStatus;
import com.fennomex.camera.lite.ad.AppContextProvider;
import com.fennomex.camera.lite.ad.R;

import java.util.Random;
import java.util.SplittableRandom;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAdEventLisener;

/**
 * 插屏广告
 */
public class InterstitialAdManager {

    private static volatile InterstitialAdManager instance;

    private final int pollInterval = 50;
    /**
     * Replaced in show() with the position's configured wait time.
     */
    private long loadingWaitTime = 2000;
    private long startTime;
    /**
     * Measured against duration, which already excludes minLoadingTime.
     */
    private long displayDelay;
    private final int minLoadingTime = 800;
    /**
     * True until the one show attempt in a show() cycle runs, so the ad is fetched at most once
     * per cycle.
     */
    private boolean pending = true;
    private boolean waitElapsed;
    private boolean dialogReady;
    private boolean adFinished;
    private boolean requestDone;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the manager, so the
     * first getInstance call must happen on a looper thread.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Progress counts from minLoadingTime. With a 2000 ms wait, 1800 ms after start gives
            // duration 1000 and 50 percent, capped at 99.
            long duration = System.currentTimeMillis() - startTime - minLoadingTime;
            int percent = (int) (100 * duration / loadingWaitTime);
            if (percent > 99) {
                percent = 99;
            }
            if (loadingDialog != null) {
                loadingDialog.setLoadingProgress(percent);
            }

            // Polling ends loadingWaitTime ms after minLoadingTime, which is 2800 ms after start
            // for the 2000 ms default.
            waitElapsed = (duration >= loadingWaitTime);

            if (pending && duration >= displayDelay) {
                pending = false;

                // Skipped when the position is not eligible or home was pressed. Polling then just
                // runs until the wait elapses.
                if (shouldShowLoading && !homeKeyPressed) {
                    String placementKey = AdPlacements.getPlacementKey(position);
                    String unitId = AdConfigHelper.getInstance(context).getConfig(placementKey);
                    AvengersInterstitialAd ad = AvengersSDK.getAvengersInterstitialAd(placementKey, unitId);
                    boolean valid = false;
                    String code = "-1";
                    // A usable ad marks the request done and the wait elapsed. It is shown with
                    // the dialog kept, and adFinished is set later when the ad is dismissed.
                    if (ad != null && isAdUsable(ad)) {
                        requestDone = true;
                        valid = true;
                        code = "200";
                        waitElapsed = true;
                        showAd(context, ad, position, false);
                    } else {
                        requestDone = true;
                        adFinished = true;
                    }
                    StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_request", placementKey, unitId, null, "inter", null, code, null);
                    StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_fill_code", placementKey, unitId, null, "inter", null, code, null);
                    if (valid) {
                        // Returns without re-posting, so polling stops once the ad is on screen.
                        return;
                    }
                }
            }

            if (!waitElapsed) {
                pollHandler.sendEmptyMessageDelayed(0, pollInterval);
            } else {
                requestDone = true;
                adFinished = true;
                tryFinish(false);
            }
        }
    };

    private LoadingDialog2 loadingDialog;

    private Context context;
    private int position;
    /**
     * -1 means no deferred position. showPendingAd acts only on other values and resets it
     * afterwards.
     */
    private int pendingPosition = -1;
    private OnInterstitialAdCloseListener closeListener;
    private boolean shouldShowLoading;
    private boolean homeKeyPressed;

    private InterstitialAdManager() {
    }

    /**
     * An inner class, so the receiver sets this manager's homeKeyPressed.
     */
    public HomeKeyReceiver createReceiver() {
        return new HomeKeyReceiver();
    }
    public void registerReceiver(Context context, HomeKeyReceiver receiver) {
        if (context == null || receiver == null) return;
        // A home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey".
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, HomeKeyReceiver receiver) {
        if (context == null || receiver == null) return;
        context.unregisterReceiver(receiver);
    }
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }


    public void preloadAd(Context context,int adPosition) {
        String placementKey = AdPlacements.getPlacementKey(adPosition);
        String unitId = AdConfigHelper.getInstance(context).getConfig(placementKey);
        // Skipped for ad-free users, or when AdPlacements says the position's interval has not
        // elapsed.
        if (AdFreeStatus.getInstance().isAdFree()) {
            return;
        }
        if (!AdPlacements.isAdIntervalElapsed(context, adPosition)) {
            return;
        }
        // Preloads by unit id alone, while loadAndShow fetches by placement key and unit id.
        AvengersSDK.preloadInterstitialAd(unitId, "");
        StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_pre_load", placementKey, unitId, null, "inter", null, null, null);
    }

    public void showPendingAd(Activity activity) {
        // Also clears the stored context and any open loading dialog before the deferred show.
        dismissLoading();
        if (pendingPosition != -1) {
            loadAndShow(activity, pendingPosition);
            pendingPosition = -1;
        }
    }
    /**
     * Checks in order: ad-free or disabled, the global interval since the last show, the safety
     * period since the history time, then the per-position request interval. For example, a 60 s
     * global interval with the last show 30 s ago returns false.
     */
    private boolean canPreload(int adPosition,Context context) {
        AdConfig config = AdConfig.getInstance();
        if (AdFreeStatus.getInstance().isAdFree() || !config.isAdEnabled(adPosition)) {
            return false;
        }
        long minInterval = config.getGlobalIntervalMillis();
        long lastShowTime = AdRecordPrefs.getLastShowTime(context);
        if (System.currentTimeMillis() - lastShowTime < minInterval) {
            return false;
        }
        long installTime = AdRecordPrefs.getHistoryTime(context);
        long safePeriod = config.getSafetyPeriodMillis(adPosition);
        if (System.currentTimeMillis() - installTime < safePeriod) {
            return false;
        }
        long requestInterval = config.getRequestIntervalMillis(adPosition);
        long lastRequestTime = AdRecordPrefs.loadLongRecord(context,adPosition+AdRecordPrefs.KEY_TIME_RECORD, 0);
        // Math.abs treats a recorded time in the future by its distance, the same as one in the
        // past.
        return Math.abs(System.currentTimeMillis() - lastRequestTime) >= requestInterval;
    }
    public void loadAndShow(Activity activity, int adPosition) {
        if (!canPreload(adPosition,activity)) {
            return;
        }
        String placementKey = AdPlacements.getPlacementKey(adPosition);
        String unitId = AdConfigHelper.getInstance(activity).getConfig(placementKey);
        AvengersInterstitialAd ad = AvengersSDK.getAvengersInterstitialAd(placementKey, unitId);
        String code = "-1";
        // Without a usable ad nothing is shown, but both events are still logged with code -1.
        if (ad != null && isAdUsable(ad)) {
            code = "200";
            // With first loading on, a dialog is shown and the ad appears after the configured
            // 1000 to 10000 ms. The dialog is then closed on impression.
            if (AdConfig.getInstance().isFirstLoadingEnabled(adPosition)){
                loadingDialog = new LoadingDialog2(activity);
                DialogRegistry.showSafely(loadingDialog);
                long waitTime = AdConfig.getInstance().getLoadingWaitTime(adPosition);
                // Posts on the calling thread's looper.
                new Handler().postDelayed(()->{
                    showAdDelayed(activity, ad, adPosition);
                },waitTime);
            }else {
                showAd(activity, ad, adPosition,true);
            }
        }
        StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_request", placementKey, unitId, null, "inter", null, code, ad == null ? null : ad.getSampleClassName());
        StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_fill_code", placementKey, unitId, null, "inter", null, code, ad == null ? null : ad.getSampleClassName());
    }

    private void showAdDelayed(Activity activity, AvengersInterstitialAd ad, int adPosition) {
        showAd(activity, ad, adPosition,true);
    }
    public void dismissLoading() {
        // Only the polling path reads this field. showAd's listeners use their own context
        // argument.
        context = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    public void tryFinish(boolean homeTriggered) {
        // A home-triggered call proceeds only if a home press is pending, and it clears that press
        // first. This lets finishing resume after the user comes back.
        if (homeTriggered && !homeKeyPressed) {
            return;
        }
        if (homeTriggered) {
            homeKeyPressed = false;
        }
        // All of the wait, dialog, request and ad flags must be set, and no home press may be
        // pending.
        if (!waitElapsed || !dialogReady || !requestDone || !adFinished || homeKeyPressed) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (closeListener != null) {
            closeListener.onInterstitialAdClose();
            // Whichever of this and onLoadingDismissed runs first fires the listener and clears
            // it, so it fires once.
            closeListener = null;
        }
    }

    public void show(Context context, String title, Bitmap thumb, int adPosition, OnInterstitialAdCloseListener listener) {
        this.closeListener = listener;
        this.context = context;
        this.position = adPosition;
        loadingDialog = new LoadingDialog2(context);
        loadingDialog.setLoadingText(title);
        loadingDialog.setLoadingProgress(0);
        // When the user dismisses the dialog, which becomes cancelable once an ad shows, polling
        // stops and the close listener fires.
        loadingDialog.setOnDismissListener((di)->{onLoadingDismissed(di);});
        DialogRegistry.showSafely(loadingDialog);

        // The instance is reused, so every flag is reset for each cycle.
        homeKeyPressed = false;
        waitElapsed = false;
        dialogReady = false;
        adFinished = false;
        requestDone = false;
        loadingWaitTime = AdConfig.getInstance().getLoadingWaitTime(adPosition);
        // Takes a random 20 to 39 percent of the span above minLoadingTime. For example, a 2000 ms
        // wait and 30 percent give 800 + 1200 × 30 / 100 = 1160.
        displayDelay = minLoadingTime + (loadingWaitTime - minLoadingTime) * randomLoadingPercent() / 100;
        startTime = System.currentTimeMillis();
        // When not eligible, the ad-related flags are preset, so only the timer and dialog
        // readiness remain.
        shouldShowLoading = canShowLoading(adPosition, context);
        if (!shouldShowLoading) {
            adFinished = true;
            requestDone = true;
        }
        pending = true;
        pollHandler.sendEmptyMessageDelayed(0, pollInterval);
    }

    private void onLoadingDismissed(DialogInterface dialog) {
        // Removes every queued tick.
        pollHandler.removeCallbacksAndMessages(null);
        if (closeListener != null) {
            closeListener.onInterstitialAdClose();
            closeListener = null;
        }
    }

    private int randomLoadingPercent() {
        // Returns 20 to 39 inclusive. SplittableRandom is used only on API 24 and above.
        return 20 + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new SplittableRandom().nextInt(20) : new Random().nextInt(20));
    }

    /**
     * The same checks as canPreload, without the safety period.
     */
    private boolean canShowLoading(int adPosition, Context context) {
        AdConfig config = AdConfig.getInstance();
        if (AdFreeStatus.getInstance().isAdFree() || !config.isAdEnabled(adPosition)) {
            return false;
        }
        long minInterval = config.getGlobalIntervalMillis();
        long lastShowTime = AdRecordPrefs.getLastShowTime(context);
        if (System.currentTimeMillis() - lastShowTime < minInterval) {
            return false;
        }
        long requestInterval = config.getRequestIntervalMillis(adPosition);
        long lastRequestTime = AdRecordPrefs.loadLongRecord(context,adPosition+AdRecordPrefs.KEY_TIME_RECORD, 0);
        return Math.abs(System.currentTimeMillis() - lastRequestTime) >= requestInterval;
    }

    public void onDialogReady(boolean ready) {
        // The argument is ignored, so any call marks the dialog ready.
        dialogReady = true;
        tryFinish(false);
    }

    /**
     * With dismissDialog true, the dialog closes on impression and dismissal. With it false, as in
     * the polling path, the dialog stays and is made cancelable with a toast. On close it becomes
     * non-cancelable and loses its dismiss listener. adFinished is then set and tryFinish can fire
     * the close listener.
     */
    private void showAd(Context context, AvengersInterstitialAd ad, int adPosition, boolean dismissDialog) {
        ad.setEventLisener(new AvengersInterstitialAdEventLisener() {
            @Override
            public void impressed() {
                // Records the count and time under position-based keys, plus the global last show
                // time. These feed the interval checks in canPreload and canShowLoading. The
                // application context is used when context is null.
                AdRecordPrefs.recordShownAt((context == null ? AppContextProvider.getContext() : context),(adPosition+AdRecordPrefs.KEY_COUNT_RECORD),(adPosition+AdRecordPrefs.KEY_TIME_RECORD));
                AdRecordPrefs.saveLastShowTime((context == null ? AppContextProvider.getContext() : context));
                String key = AdPlacements.getPlacementKey(adPosition);
                StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_impression", key, AdConfigHelper.getInstance(context == null ? AppContextProvider.getContext() : context).getConfig(key), null, "inter", null, null, ad.getSampleClassName());
                if (dismissDialog) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } else {
                    ToastUtils.showToast((context == null ? AppContextProvider.getContext() : context), R.string.saving_background);
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(true);
                    }
                }
            }

            @Override
            public void clicked() {
                String key = AdPlacements.getPlacementKey(adPosition);
                StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_click", key, AdConfigHelper.getInstance(context == null ? AppContextProvider.getContext() : context).getConfig(key), null, "inter", null, null, ad.getSampleClassName());
            }

            @Override
            public void dismissed() {
                // Detaches the listener and destroys the ad, so it cannot be shown again.
                ad.setEventLisener(null);
                ad.destroy();
                if (dismissDialog) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(false);
                        loadingDialog.setOnDismissListener(null);
                    }
                    adFinished = true;
                    tryFinish(false);
                }
                String key = AdPlacements.getPlacementKey(adPosition);
                StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_close", key, AdConfigHelper.getInstance(context == null ? AppContextProvider.getContext() : context).getConfig(key), null, "inter", null, null, ad.getSampleClassName());
            }
        });

        String key = AdPlacements.getPlacementKey(adPosition);
        StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_show", key, AdConfigHelper.getInstance(context).getConfig(key), null, "inter", null, null, ad.getSampleClassName());
        // Shows directly on the main thread. Otherwise it hops to the UI thread through bolts' UI
        // executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ad.show();
            setLoadingCancelable(dismissDialog);
        } else {
            Task.call(() -> showAdOnUi(ad, dismissDialog), Task.UI_THREAD_EXECUTOR);
        }
    }

    private Void showAdOnUi(AvengersInterstitialAd ad, boolean dismissDialog) throws Exception {
        ad.show();
        setLoadingCancelable(dismissDialog);
        return null;
    }

    private void setLoadingCancelable(boolean dismissDialog) {
        // The argument is ignored, so any existing dialog becomes cancelable.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
        }
    }

    private boolean isAdUsable(AvengersInterstitialAd ad) {
        // The same test as ExitAppAdHelper.isAdValid without the null check, so callers check for
        // null first.
        return !ad.isExpired() && !ad.isDestroyed() && !ad.isImpressed();
    }

    public interface OnInterstitialAdCloseListener {
        void onInterstitialAdClose();
    }
    public class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    // Only sets the flag. It stays set until someone calls tryFinish(true).
                    homeKeyPressed = true;
                }
            }
        }
    }
}
