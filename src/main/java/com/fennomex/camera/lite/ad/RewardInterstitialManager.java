/*
 * Shows a rewarded ad and falls back to an interstitial from InterstitialAdManager when the
 * rewarded ad fails or is slow, reporting the outcome to an InterstitialListener. init stores the
 * application context and the listener. load then starts the rewarded ad and schedules two
 * main-thread messages: one starts the interstitial load after 5 seconds, the other is a 15-second
 * deadline. rewardStatus tracks the rewarded ad and loadStatus the interstitial, and tryShow
 * combines them once the rewarded ad has failed. release clears the listeners, the cached ads and
 * the pending messages.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.avengers.bridge.openapi.ErrorMessage;

import renmera.AdConfigHelper;
import renmera.AdLifecycleCallback;
import renmera.InterstitialLoadCallback;
import renmera.StatEvents;

import com.fennomex.camera.common.util.ScreenUtils;

public class RewardInterstitialManager {

    private final int STATE_IDLE = 0;
    private final int STATE_FAILED = 1;
    private final int STATE_SUCCESS = 2;
    private int rewardStatus = STATE_IDLE;
    /**
     * Interstitial state: -1 means not started, 0 means loading (set by loadAd), then STATE_FAILED
     * or STATE_SUCCESS. tryShow has no branch for 0, so it waits until an interstitial callback
     * calls it again.
     */
    private int loadStatus = -1;
    private Context context;
    private volatile static RewardInterstitialManager instance;
    private String adUnitId;
    private RewardAdManager rewardBackup;
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10000 starts the interstitial load. Message 10001 is the deadline: it shows
            // the interstitial if it filled, otherwise releases both ads and reports failure. In
            // both cases it then releases RewardAdManager.
            switch (msg.what) {
                case 10000:
                    loadAd();
                    break;
                case 10001:
                    if (loadStatus == STATE_SUCCESS) {
                        InterstitialAdManager.getInstance(context).showCachedAd(null, 24, true);
                    } else {
                        if (rewardBackup != null)
                            rewardBackup.release();
                        InterstitialAdManager.getInstance(context).releaseCachedAd("PICKU2_RewardBackup_Inter_VC49");
                        if (listener != null) {
                            listener.onAdFailed(null);
                        }
                    }
                    RewardAdManager.getInstance(context).release();
                    break;
            }
        }
    };

    /**
     * Must run before load, because load and the handler use the stored application context.
     */
    public void init(Context context, InterstitialListener listener) {
        this.context = context.getApplicationContext();
        this.rewardStatus = STATE_IDLE;
        this.loadStatus = -1;
        this.listener = listener;
    }

    public interface InterstitialListener {
        void onAdShown();

        void onAdFailed(ErrorMessage errorMessage);

        void onAdClosed();
    }

    public interface RewardListener extends InterstitialListener {
        void onRewarded();
    }

    private InterstitialListener listener;

    private InterstitialLoadCallback adCallback = new InterstitialLoadCallback() {
        // InterstitialAdManager reports the impression through onAdLoaded and a cached fill
        // through onAdShown.
        @Override
        public void onAdLoaded() {
            if (listener != null) {
                listener.onAdShown();
            }
            logAdEvent("ad_impression");
        }

        @Override
        public void onAdLoadFailed(ErrorMessage errorMessage) {
            // While the rewarded ad is still pending, tryShow does nothing, so this result waits
            // for the rewarded ad's outcome or the deadline.
            loadStatus = STATE_FAILED;
            tryShow();
            logEvent("ad_fill_code", errorMessage == null ? null : errorMessage.code);
        }

        @Override
        public void onAdShown() {
            loadStatus = STATE_SUCCESS;
            tryShow();
            logEvent("ad_fill_code", "200");
        }

        // The interstitial's close counts as the reward and is forwarded to the listener as
        // onAdClosed.
        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
            logAdEvent("ad_reward");
        }
    };

    /**
     * Registers adCallback before loading so the result comes back here. loadStatus stays 0 until
     * a callback sets success or failure.
     */
    private void loadAd() {
        this.loadStatus = 0;
        InterstitialAdManager.getInstance(context).setListener(adCallback);
        InterstitialAdManager.getInstance(context).loadAd(24, false, true);
        logAdEvent("ad_request");
    }

    private void logAdEvent(String action) {
        logEvent(action, null);
    }

    /**
     * Each event is tagged with the current adUnitId and the strategy configured for the fixed
     * backup interstitial unit id.
     */
    private void logEvent(String action, String resultCode) {
        String adStrategy = AdConfigHelper.getInstance(context).getConfig("PICKU2_RewardBackup_Inter_VC49");
        StatEvents.logEightFieldEvent("operation_reward_ad", adUnitId, action, "PICKU2_RewardBackup_Inter_VC49", adStrategy, null, "interst", null, resultCode);
    }

    /**
     * Acts only after the rewarded ad failed. Example: the rewarded ad fails at 2 s with
     * loadStatus -1, so the pending 5 s message is cancelled and the interstitial loads at once.
     * When it fills, loadStatus becomes STATE_SUCCESS and tryShow runs again. It cancels the 15 s
     * deadline and shows the cached interstitial, or reports failure when a listener is set and
     * ScreenUtils.isForeground returns false.
     */
    private void tryShow() {
        if (rewardStatus == STATE_FAILED) {
            if (loadStatus == -1) {
                mainHandler.removeMessages(10000);
                loadAd();
            } else if (loadStatus == STATE_SUCCESS) {
                mainHandler.removeCallbacksAndMessages(null);
                if (listener != null && !ScreenUtils.isForeground(context)) {
                    listener.onAdFailed(null);
                } else {
                    InterstitialAdManager.getInstance(context).showCachedAd(null, 24, true);
                }
            } else if (loadStatus == STATE_FAILED) {
                if (listener != null) {
                    listener.onAdFailed(null);
                }
                mainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private RewardInterstitialManager() {

    }

    public static RewardInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (RewardInterstitialManager.class) {
                if (instance == null) {
                    instance = new RewardInterstitialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets both states for this attempt. Callbacks from RewardAdManager are forwarded to
     * backupCallback, and a reward also goes to the listener when it implements RewardListener.
     */
    public void load(String adUnitId) {
        this.adUnitId = adUnitId;
        this.rewardStatus = STATE_IDLE;
        this.loadStatus = -1;
        rewardBackup = RewardAdManager.getInstance(context);
        mainHandler.sendEmptyMessageDelayed(10000, 5000);
        mainHandler.sendEmptyMessageDelayed(10001, 15000);
        rewardBackup.setCallback(new RewardAdManager.RewardAdCallback() {
            @Override
            public void onAdClosed() {
                if (backupCallback != null) {
                    backupCallback.onAdClosed();
                }
            }

            @Override
            public void onAdShown() {
                if (backupCallback != null) {
                    backupCallback.onAdShown();
                }
            }

            @Override
            public void onAdLoaded() {
                // Nothing to do
            }

            @Override
            public void onLoadFailed(ErrorMessage errorMessage) {
                if (backupCallback != null) {
                    backupCallback.onAdFailed(errorMessage);
                }
            }

            @Override
            public void onRewardEarned() {
                if (backupCallback != null) {
                    backupCallback.onRewarded();
                }
                if (listener instanceof RewardListener) {
                    ((RewardListener) listener).onRewarded();
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                if (backupCallback != null) {
                    backupCallback.onAdFailed(errorMessage);
                }
            }
        });
        rewardBackup.showAd(adUnitId);
    }

    /**
     * Rewarded ad outcome. On show it marks success, cancels both scheduled messages and releases
     * any cached interstitial, so the fallback is not shown. On failure it marks failure and lets
     * tryShow decide.
     */
    private AdLifecycleCallback backupCallback = new AdLifecycleCallback() {
        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdFailed(ErrorMessage errorMessage) {
            rewardStatus = STATE_FAILED;
            tryShow();
        }

        @Override
        public void onAdShown() {
            rewardStatus = STATE_SUCCESS;
            mainHandler.removeMessages(10001);
            mainHandler.removeMessages(10000);
            InterstitialAdManager.getInstance(context).releaseCachedAd("PICKU2_RewardBackup_Inter_VC49");
            if (listener != null) {
                listener.onAdShown();
            }
        }

        @Override
        public void onRewarded() {
            // Nothing to do
        }
    };

    /**
     * Only the context-dependent cleanup is guarded by context, so a second call just clears
     * handler messages. init is needed again before another load.
     */
    public void release() {
        if (context != null) {
            InterstitialAdManager.getInstance(context).releaseCachedAd("PICKU2_RewardBackup_Inter_VC49");
            RewardAdManager.getInstance(context).release();
            InterstitialAdManager.getInstance(context).setListener((InterstitialLoadCallback) null);
            context = null;
            listener = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
