/*
 * Loads native ads for one ad position and hands each one to a NativeAdCallback. The constructor
 * resolves the ad source id and starts loading at once. Loading is skipped, with onAdShown
 * reported, when ads are removed or when the position's enable flag, daily cap or request interval
 * forbid it. A two-second main-thread message acts as a timeout that falls back to AdProviders.
 * release() hands unshown ads back to the SDK cache and cancels pending messages.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoadLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoader;

import renmera.AdConfigHelper;
import renmera.AdRecordPrefs;
import renmera.NativeAdCallback;
import renmera.PickUConfig;

public class NativeAdLoader {
    private Context context;
    /**
     * Every ad passed to the listener, kept so release() can cache or destroy them.
     */
    private List<AvengersNativeAd> loadedAds;
    private NativeAdCallback listener;
    private String placementId;
    private String adSourceId;

    private int adPosition = 0;
    /**
     * Set by release(); the load listener checks it because the SDK may deliver an ad after the
     * owner is gone.
     */
    private boolean released = false;

    /**
     * Handles message 1, posted by loadAd as a 2000 ms timeout. If the configured source still has
     * no ready ad, it tries AdProviders, which yields null unless the position is break-splash
     * enabled and a fixed unit is ready.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String retryId = placementId;
            if (!AvengersSDK.isNativeReady(adSourceId)) {
                AvengersNativeAd ad = AdProviders.getNativeAd(adPosition, placementId);
                if (ad != null) {
                    addAd(ad);
                }
            }
        }
    };

    public NativeAdLoader(Context pContext, int pPosition, String pPlacementId, NativeAdCallback pListener) {
        this.context = pContext;
        this.adPosition = pPosition;
        this.placementId = pPlacementId;
        this.adSourceId = AdConfigHelper.getInstance(pContext).getConfig(pPlacementId);
        this.loadedAds = new ArrayList<>();
        this.listener = pListener;
        this.loadAd();
    }

    private void loadAd() {
        // Both early exits call onAdShown rather than a failure callback; no request is made and
        // no timestamp is saved.
        if (AdConfig.getSettings().isAdRemoved()) {
            if (listener != null) {
                listener.onAdShown();
            }
            return;
        }
        if (!canLoad()) {
            if (listener != null) {
                listener.onAdShown();
            }
            return;
        }
        PickUConfig.getInstance().getStrategy(adPosition);

        String googleBindChanel = AdConfigHelper.getInstance().getConfigOrDefault(placementId);
        AvengersAdParamter paramter = new AvengersAdParamter.Builder(placementId, adSourceId, googleBindChanel).setAdMarginDP(40).build();
        AvengersNativeAdLoader adLoader = new AvengersNativeAdLoader(context.getApplicationContext(), paramter);

        adLoader.load(new AvengersNativeAdLoadLisener() {
            @Override
            public void loaded(AvengersNativeAd avengersNativeAd) {
                // An ad arriving after release() is not delivered: if still usable it goes back to
                // the SDK cache for reuse, otherwise it is destroyed.
                if (released) {
                    if (isAdUsable(avengersNativeAd)) {
                        AvengersSDK.enqueueAdCache(adSourceId, placementId, avengersNativeAd);
                    } else {
                        avengersNativeAd.destroy();
                    }
                    return;
                }
                addAd(avengersNativeAd);
                // Removing the timeout after a successful load stops the fallback from adding a
                // second ad.
                timeoutHandler.removeMessages(1);
            }

            @Override
            public void fail(ErrorMessage errorMessage) {
                // On failure, a still-pending timeout is replaced by an immediate one, so the
                // fallback runs now instead of after 2000 ms; if the timeout already fired,
                // nothing is resent.
                if (timeoutHandler.hasMessages(1)) {
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessage(1);
                }
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        });
        // The request time is saved before any result arrives, and canLoad compares against it, so
        // a failed request also starts the interval.
        AdRecordPrefs.saveCurrentTime(context, adPosition + AdRecordPrefs.KEY_DAILY_RECORD);
        timeoutHandler.sendEmptyMessageDelayed(1, 2000);
    }

    private void addAd(AvengersNativeAd avengersNativeAd) {
        loadedAds.add(avengersNativeAd);
        avengersNativeAd.setEventLisener(new AvengersNativeAdEventLisener() {
            @Override
            public void impressed() {
                // Impressions, not loads, count toward the daily cap that canLoad reads with the
                // same count key.
                AdRecordPrefs.recordShownAt(context, adPosition + AdRecordPrefs.KEY_COUNT_RECORD, adPosition + AdRecordPrefs.KEY_TIME_RECORD);
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void dismissed() {
            }
        });
        if (listener != null) {
            listener.onAdLoaded(avengersNativeAd);
        }
    }

    private boolean canLoad() {
        // Position 0 is the field's default and an empty placement cannot be requested, so both
        // refuse loading.
        if (adPosition == 0 || TextUtils.isEmpty(placementId)) {
            return false;
        }
        PickUConfig config = PickUConfig.getInstance();

        if (!config.isEnabled(adPosition)) return false;

        int max = config.getShowMaxNum(adPosition);
        if (max == 0) return false;

        int count = AdRecordPrefs.getDailyCount(context, adPosition + AdRecordPrefs.KEY_COUNT_RECORD);
        if (count >= max) {
            return false;
        }

        // 判断间隔
        long interval = PickUConfig.getInstance().getRequestIntervalMillis(adPosition);
        long startTime = AdRecordPrefs.loadLongRecord(this.context, adPosition + AdRecordPrefs.KEY_DAILY_RECORD, 0L);
        // Math.abs makes a saved time later than the clock block loading like a recent one.
        // Example: interval 60000 and last request 30000 ms ago gives 30000 < 60000, so loading is
        // refused; a first run reads 0L and passes.
        if (Math.abs(System.currentTimeMillis() - startTime) < interval) {
            return false;
        }
        return true;
    }

    public void release() {
        released = true;
        listener = null;
        if (loadedAds != null) {
            for (AvengersNativeAd item : loadedAds) {
                if (item == null) {
                    continue;
                }
                // Usable ads go back to the SDK cache; impressed, expired or destroyed ones lose
                // their listener and are destroyed.
                if (isAdUsable(item)) {
                    if (!item.isImpressed()) {
                        AvengersSDK.enqueueAdCache(adSourceId, placementId, item);
                    }
                } else {
                    item.setEventLisener(null);
                    item.destroy();
                }
            }
            loadedAds.clear();
        }
        // Passing null clears every pending message, so no timeout fallback runs after release.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    public boolean isAdUsable(AvengersNativeAd ad) {
        return !ad.isImpressed() && !ad.isExpired() && !ad.isDestroyed();
    }
}
