/*
 * Loads and shows one rewarded video ad at a time for a named position, logging request, fill,
 * impression, click, close and reward events through StatEvents. A single shared instance holds
 * the caller's RewardAdCallback, the current ad and two flags. showAd resets the flags, loads the
 * ad and shows it as soon as it arrives. The reward event adds the position's reward amount to the
 * daily show count. onRewardEarned fires only once both the reward and the dismissal have
 * happened, in either order.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;
import android.text.TextUtils;

import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.reward.AvengersRewardAd;
import org.avengers.bridge.openapi.reward.AvengersRewardAdEventLisener;
import org.avengers.bridge.openapi.reward.AvengersRewardAdLoadLisener;
import org.avengers.bridge.openapi.reward.AvengersRewardAdLoader;

import com.fennomex.camera.lite.EditorAppHelper;

import renmera.AdConfigHelper;
import renmera.AdRecordPrefs;
import renmera.NetworkUtils;
import renmera.StatEvents;

/**
 * 激励视频广告管理器，封装视频激励逻辑。
 */
public class RewardAdManager {

    // ---- callback interface ----
    public interface RewardAdCallback {
        void onAdLoaded();

        /**
         * Default no-op, so implementers override it only when they want the ad object at
         * impression time.
         */
        default void onAdImpressed(AvengersRewardAd ad) {
        }

        void onAdShown();

        void onAdClosed();

        void onRewardEarned();

        /**
         * Used only when the network is down and no ad is ready; load failures go to onLoadFailed
         * instead.
         */
        void onError(ErrorMessage message);

        void onLoadFailed(ErrorMessage message);
    }

    // ---- private constants ----
    private static final String EMPTY = "";

    // ---- instance fields ----
    private Context context;
    private RewardAdCallback callback;
    private AvengersRewardAd rewardAd;
    /**
     * Set on dismissal and on reward; both must be true for onRewardEarned, and resetFlags clears
     * them before each showAd and on destroy.
     */
    private boolean dismissed;
    private boolean rewarded;

    private static RewardAdManager sInstance;

    public static RewardAdManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RewardAdManager.class) {
                if (sInstance == null) {
                    sInstance = new RewardAdManager(context);
                }
            }
        }
        return sInstance;
    }

    private RewardAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(RewardAdCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
        destroyRewardAd();
    }

    /**
     * Only warms the SDK cache. It returns when the position has no ad id or an ad is already
     * ready; otherwise it asks the SDK to preload with an empty channel.
     */
    public void preloadAd(String positionName, String adStrategy) {
        final String googleAdId = AdControlPrefs.getInstance(EditorAppHelper.getAppContext()).getAdId(positionName);
        if (TextUtils.isEmpty(googleAdId)) {
            return;
        }
        boolean isRewardAdReady = AvengersSDK.isRewardAdReady(googleAdId);
        if (isRewardAdReady) {
            return;
        }
        AvengersSDK.preloadRewardAd(googleAdId, EMPTY);
    }

    public void showAd(final String positionName) {

        final String googleAdId = AdControlPrefs.getInstance(
                EditorAppHelper.getAppContext()
        ).getAdId(positionName);

        final String channel = AdConfigHelper.getInstance().getConfigOrDefault(positionName);

        StatEvents.logSevenFieldEventA("operation_reward_ad",
                null, "ad_request", positionName, googleAdId, null, "reward", null);

        // Flags are cleared before the request so a reward or dismissal from an earlier show
        // cannot complete this one.
        resetFlags();

        EditorAppHelper.getCallback().onMessage("p_ads_reward");

        boolean isAdReady = AvengersSDK.isRewardAdReady(googleAdId);
        // The request is blocked only when there is no network and also no ready ad; a ready ad
        // still proceeds without network.
        if (!NetworkUtils.isNetworkAvailable(context) && !isAdReady) {
            if (callback != null) {
                ErrorMessage error = new ErrorMessage("1002", "Network is unavailable");
                callback.onError(error);
            }
            StatEvents.logEightFieldEvent("operation_reward_ad",
                    null, "ad_fill_code", positionName, googleAdId, null, "reward",
                    null, "4004");
            return;
        }

        AvengersAdParamter paramter = new AvengersAdParamter.Builder(positionName, googleAdId, channel).build();
        AvengersRewardAdLoader adLoader = new AvengersRewardAdLoader(context.getApplicationContext(), paramter);
        adLoader.load(new AvengersRewardAdLoadLisener() {
            @Override
            public void loaded(final AvengersRewardAd ad) {
                // With no callback, after release or destroy, the ad is not shown; an unimpressed
                // one is returned to the SDK cache.
                if (callback == null) {
                    if (!ad.isImpressed()) {
                        AvengersSDK.enqueueAdCache(googleAdId, positionName, ad);
                    }
                    return;
                }
                StatEvents.logTenFieldEvent("operation_reward_ad",
                        null, "ad_fill_code", positionName, googleAdId, null, "reward",
                        null, "200", ad.getSampleClassName());

                callback.onAdLoaded();
                // The previous ad is destroyed only when it is a different object, so receiving
                // the same ad again does not destroy the one about to be shown.
                if (rewardAd != ad) {
                    destroyRewardAd();
                }
                rewardAd = ad;

                ad.setEventLisener(new AvengersRewardAdEventLisener() {
                    @Override
                    public void impressed() {
                        if (callback != null) {
                            callback.onAdShown();
                            callback.onAdImpressed(ad);
                        }
                        StatEvents.logTenFieldEvent("operation_reward_ad",
                                null, "ad_impression", positionName, googleAdId, null, "reward",
                                null, null, ad.getSampleClassName());
                    }

                    @Override
                    public void clicked() {
                        StatEvents.logTenFieldEvent("operation_reward_ad",
                                null, "ad_click", positionName, googleAdId, null, "reward",
                                null, null, ad.getSampleClassName());
                    }

                    @Override
                    public void dismissed() {
                        if (callback != null) {
                            callback.onAdClosed();
                        }
                        // Dismissal and reward can arrive in either order; each one sets its flag
                        // and then checks both, so the callback fires on whichever comes second.
                        dismissed = true;
                        notifyRewardIfReady();

                        StatEvents.logTenFieldEvent("operation_reward_ad",
                                null, "ad_close", positionName, googleAdId, null, "reward",
                                null, null, ad.getSampleClassName());
                    }

                    @Override
                    public void reward() {
                        int amountToAdd = AdControlPrefs.getRewardAmount(positionName);
                        // destroy() nulls context, so a reward arriving afterwards falls back to
                        // AppContextProvider for the count update.
                        android.content.Context ctx = context != null ? context.getApplicationContext() : AppContextProvider.getContext();
                        // Example: the position with the fixed amount adds 20, and any other
                        // position adds the batch size.
                        AdRecordPrefs.addDailyShowCount(ctx, amountToAdd);
                        rewarded = true;
                        notifyRewardIfReady();

                        StatEvents.logTenFieldEvent("operation_reward_ad",
                                null, "ad_reward", positionName, googleAdId, null, "reward",
                                null, null, ad.getSampleClassName());

                        EditorAppHelper.getCallback().onMessage("p_ads_reward_done");
                    }
                });
                // Shown immediately on load, so showAd is a load-and-show call, not a preload.
                ad.show();
            }

            @Override
            public void fail(ErrorMessage error) {
                if (callback != null) {
                    callback.onLoadFailed(error);
                }
                StatEvents.logEightFieldEvent("operation_reward_ad",
                        null, "ad_fill_code", positionName, googleAdId, null, "reward",
                        null, String.valueOf(error.code));
            }
        });
    }

    public void onBackPressed(String positionName) {
        // Destroys everything first, including the shared instance, then logs the back press with
        // the position's ad id.
        destroy();
        StatEvents.logSevenFieldEvent("operation_reward_ad",
                null, "ad_onbackpressed", positionName,
                AdControlPrefs.getInstance(EditorAppHelper.getAppContext()).getAdId(positionName), null, "reward");
    }

    /**
     * After this the instance has no context or callback, and getInstance builds a new manager
     * because sInstance is cleared.
     */
    public void destroy() {
        context = null;
        sInstance = null;
        callback = null;

        destroyRewardAd();
        resetFlags();
    }

    private void notifyRewardIfReady() {
        if (dismissed && rewarded && callback != null) {
            callback.onRewardEarned();
        }
    }

    private void resetFlags() {
        dismissed = false;
        rewarded = false;
    }

    private void destroyRewardAd() {
        if (rewardAd != null) {
            // The listener is detached before destroy so the destroyed ad cannot drive callbacks
            // or flags.
            rewardAd.setEventLisener(null);
            rewardAd.destroy();
            rewardAd = null;
        }
    }
}
