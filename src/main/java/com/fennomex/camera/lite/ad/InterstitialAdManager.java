/*
 * Keeps one shared manager that requests interstitial ads for numeric positions, caches ads that
 * are not shown at once, and shows a cached or SDK-held ad later. loadAd checks the ad-removal
 * setting, the position switch, the daily show cap and the request interval, then loads through
 * the SDK loader and hands the result to onAdLoaded. onAdLoaded either shows the ad at once or
 * stores it in cachedAds under its placement key. showCachedAd repeats the checks against the last
 * show time, then shows a usable ad or falls back to loadAd or a backup provider. The fields
 * adPosition, placementId and notifyCallback are overwritten by each loadAd or showCachedAd call
 * and are read by callbacks that fire later.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import bolts.Task;

import java.util.HashMap;
import java.util.Map;

import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAdEventLisener;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAdLoadLisener;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAdLoader;

import renmera.AdConfigHelper;
import renmera.AdPlacements;
import renmera.PickUConfig;
import renmera.AdRecordPrefs;
import renmera.InterstitialLoadCallback;
import renmera.StatEvents;

/**
 * 插屏广告管理类。负责直接请求和缓存处理。
 */
public class InterstitialAdManager {
    private String placementId;
    private int adPosition;
    private boolean notifyCallback = false;
    private InterstitialLoadCallback listener;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile InterstitialAdManager instance;
    private Context appContext;
    /**
     * Keyed by placement key, not by position, so two positions that map to the same key share one
     * entry.
     */
    private Map<String, AvengersInterstitialAd> cachedAds;

    /**
     * Only the application context is kept, so the singleton does not hold on to the Activity that
     * first created it.
     */
    private InterstitialAdManager(Context context) {
        appContext = context.getApplicationContext();
        cachedAds = new HashMap<>();
    }

    /**
     * The context only matters on the first call; once the instance exists, any context passed
     * later is ignored.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager(context);
                }
            }
        }
        return instance;
    }

    public void setListener(InterstitialLoadCallback callback) {
        this.listener = callback;
    }

    /**
     * Requests an interstitial for a position. adPosition, placementId and notifyCallback are
     * stored in fields; the result is stored and reported under the position passed to this
     * call. The listener hears of failures only when isForceLoad is true.
     */
    public void loadAd(int ad_postion, boolean showImmediate, boolean isForceLoad) {
        // showCachedAd and preloadAd fall back to this stored adPosition when they are given
        // position 0.
        adPosition = ad_postion;
        placementId = getPlacementKey(ad_postion);
        notifyCallback = isForceLoad;
        // Both lookups run before the gating checks, so they happen even when the request is then
        // skipped.
        String config_id = AdConfigHelper.getInstance(appContext).getConfig(placementId);
        String defaultConfig = AdConfigHelper.getInstance().getConfigOrDefault(placementId);
        if (AdConfig.getSettings().isAdRemoved()) {
            // 广告已移除，通知加载失败
            if (listener != null && isForceLoad) {
                ErrorMessage error = new ErrorMessage("1002", "Network is unavailable");
                listener.onAdLoadFailed(error);
            }
            return;
        }
        if (!shouldLoad(adPosition, placementId)) {
            if (listener != null && isForceLoad) {
                ErrorMessage error = new ErrorMessage("1002", "Network is unavailable");
                listener.onAdLoadFailed(error);
            }
            return;
        }

        // hasValidCache also destroys and drops a stale entry, so after a false result the slot is
        // empty and a fresh load follows. A hit is reported through onAdShown, the same as a
        // freshly cached ad.
        if (hasValidCache(adPosition)) {
            AdConfig.getCallback().logEvent(String.valueOf(ad_postion), "use_cache", null, null);
            // 缓存可用，通知回调
            if (listener != null && isForceLoad) {
                listener.onAdShown();
            }
            return;
        }

        PickUConfig config = PickUConfig.getInstance();
        config.getStrategy(adPosition);
        AvengersAdParamter paramterOptions = new AvengersAdParamter.Builder(placementId, config_id, defaultConfig).build();
        AvengersInterstitialAdLoader adLoader = new AvengersInterstitialAdLoader(appContext.getApplicationContext(), paramterOptions);
        // The loaded callback recomputes the key from the captured position, not from the field,
        // so a later loadAd call for another position cannot redirect where this ad is stored. The
        // request time is saved just after the load starts, so shouldLoad's interval runs from the
        // request even if it fails.
        adLoader.load(new AvengersInterstitialAdLoadLisener() {
            @Override
            public void loaded(AvengersInterstitialAd ad) {
                onAdLoaded(ad_postion, getPlacementKey(ad_postion), ad, showImmediate);
            }

            @Override
            public void fail(ErrorMessage message) {
                if (listener != null && isForceLoad) {
                    listener.onAdLoadFailed(message);
                }
            }
        });

        //保存最近请求的时间
        AdRecordPrefs.saveCurrentTime(appContext, adPosition + AdRecordPrefs.KEY_DAILY_RECORD);
    }

    /**
     * Called with the captured showImmediate flag. It reads the notifyCallback field, which holds
     * the isForceLoad value of the most recent loadAd or showCachedAd call.
     */
    private void onAdLoaded(int adPosition, String placementId, AvengersInterstitialAd ad, boolean showImmediate) {
        if (ad == null) {
            if (listener != null && notifyCallback) {
                ErrorMessage error = new ErrorMessage("1002", "Network is unavailable");
                listener.onAdLoadFailed(error);
            }
            return;
        }
        if (showImmediate) {
            // Logged before show() is called, not on impression.
            AdConfig.getCallback().logEvent(String.valueOf(adPosition), "impress_time_get_form_mk6_show_success", null, null);
            ad.setEventLisener(new AvengersInterstitialAdEventLisener() {
                @Override
                public void impressed() {
                    // 展示成功,保存最近一条的展示日期
                    AdRecordPrefs.recordShownAt(appContext, adPosition + AdRecordPrefs.KEY_COUNT_RECORD, adPosition + AdRecordPrefs.KEY_TIME_RECORD);
                    // Impression is what counts toward the daily cap: the show count and time are
                    // saved under the position's keys. An ad shown here is never put in cachedAds.
                    if (listener != null && notifyCallback) {
                        listener.onAdLoaded();
                        listener.onAdReady(ad);
                    }
                }

                @Override
                public void clicked() {
                }

                @Override
                public void dismissed() {
                    if (listener != null && notifyCallback) {
                        listener.onAdClosed();
                    }
                    //释放该广告资源
                    ad.setEventLisener(null);
                    // The listener is cleared before destroy, so a destroyed ad sends no further
                    // events to this manager.
                    ad.destroy();
                }
            });
            ad.show();
            return;
        }
        // A later ad for the same key replaces the earlier map entry.
        cachedAds.put(placementId, ad);
        if (listener != null && notifyCallback) {
            listener.onAdShown();
        }
    }

    /**
     * Returns true only for a present ad that is not expired, destroyed or impressed. A missing
     * key gives false, and releaseCachedAd then does nothing.
     */
    public boolean hasValidCache(int ad_postion) {
        String placementId = getPlacementKey(ad_postion);
        AvengersInterstitialAd ad = cachedAds.get(placementId);
        if (ad != null && isAdUsable(ad)) {
            return true;
        }
        releaseCachedAd(placementId);
        return false;
    }

    /**
     * Only an unusable ad is destroyed and removed. A usable one stays cached, so hasValidCache
     * and showCachedAd can pass it through here without losing it.
     */
    public void releaseCachedAd(String placementId) {
        AvengersInterstitialAd cachedAd = cachedAds.get(placementId);
        if (cachedAd != null) {
            if (!isAdUsable(cachedAd)) {
                cachedAd.setEventLisener(null);
                cachedAd.destroy();
                cachedAds.remove(placementId);
            }
        }
    }

    public void showCachedAd(Context context, int ad_position, boolean isForceLoad) {
        this.notifyCallback = isForceLoad;
        Context myContext = context == null ? appContext : context;
        // Position 0 means the last position given to loadAd.
        int postion = ad_position == 0 ? adPosition : ad_position;
        if (myContext == null)
            return;
        PickUConfig positionConfig = PickUConfig.getInstance();
        if (!positionConfig.isEnabled(postion)) {
            if (listener != null && isForceLoad) {
                ErrorMessage error = new ErrorMessage("1002", "Network is unavailable");
                listener.onAdLoadFailed(error);
            }
            return;
        }
        int maxShow = positionConfig.getShowMaxNum(postion);
        // A cap of 0 disables showing entirely. These early returns give the listener no callback,
        // unlike the disabled-switch branch above.
        if (maxShow == 0)
            return;
        int showNum = AdRecordPrefs.getDailyCount(appContext, postion + AdRecordPrefs.KEY_COUNT_RECORD);
        if (showNum >= maxShow)
            return;
        // This measures from the last impression time, whereas shouldLoad measures from the last
        // request time. For example, with a 60000 ms interval and a show 30000 ms ago, it returns.
        // Math.abs makes a clock moved backwards also count as time passed.
        long lastTime = AdRecordPrefs.loadLongRecord(myContext, postion + AdRecordPrefs.KEY_TIME_RECORD, 0L);
        long interval = PickUConfig.getInstance().getRequestIntervalMillis(postion);
        if (Math.abs(System.currentTimeMillis() - lastTime) < interval) {
            return;
        }
        String placementId = getPlacementKey(postion);

        String config_id = AdConfigHelper.getInstance(myContext).getConfig(placementId);

        // Prefers this manager's cached ad, otherwise asks the SDK for one for this placement and
        // ad unit.
        AvengersInterstitialAd ad = cachedAds.get(placementId) == null ? AvengersSDK.getAvengersInterstitialAd(placementId, config_id) : cachedAds.get(placementId);
        if (ad != null && isAdUsable(ad)) {
            //展示广告
            ad.setEventLisener(new AvengersInterstitialAdEventLisener() {
                @Override
                public void impressed() {
                    // 展示成功,保存最近一条的展示日期
                    AdRecordPrefs.recordShownAt(myContext, postion + AdRecordPrefs.KEY_COUNT_RECORD, postion + AdRecordPrefs.KEY_TIME_RECORD);

                    if (listener != null && isForceLoad) {
                        listener.onAdLoaded();
                        listener.onAdReady(ad);
                    }
                }

                @Override
                public void clicked() {
                }

                @Override
                public void dismissed() {
                    if (listener != null && isForceLoad) {
                        listener.onAdClosed();
                    }
                    //释放该广告资源
                    ad.setEventLisener(null);
                    ad.destroy();
                }
            });
            // show() is run on the main thread; from any other thread it is posted to the UI
            // executor through a Bolts Task.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ad.show();
            } else {
                Task.call(() -> showAd(ad), Task.UI_THREAD_EXECUTOR);
            }
            AdConfig.getCallback().logEvent(String.valueOf(postion), "cache_show", null, null);
            // The entry is removed as soon as showing is requested; the event listener keeps its
            // own reference to the ad.
            cachedAds.remove(placementId);
        } else {
            //没从缓存中广告，判断具体缓存缺失原因
            if (ad == null) {
                AdConfig.getCallback().logEvent(String.valueOf(postion), "cache_empty", null, null);
            } else {
                // Only the first matching reason is logged, checked in order: expired, impressed,
                // destroyed.
                if (ad.isExpired()) {
                    AdConfig.getCallback().logEvent(String.valueOf(postion), "cache_expired", null, null);
                } else if (ad.isImpressed()) {
                    AdConfig.getCallback().logEvent(String.valueOf(postion), "cache_impressed", null, null);
                } else if (ad.isDestroyed()) {
                    AdConfig.getCallback().logEvent(String.valueOf(postion), "cache_destroyed", null, null);
                }
            }
            releaseCachedAd(placementId);

            // 检查 SDK 中是否已有就绪的广告
            boolean ready = AvengersSDK.isInterstitialReady(AdConfigHelper.getInstance(myContext).getConfig(placementId));
            if (ready) {
                AdConfig.getCallback().logEvent(String.valueOf(postion), "impress_time_get_from_mk6", null, null);
                // Goes through loadAd with showImmediate true, so shouldLoad's checks apply again;
                // the request is dropped if the request interval has not yet passed.
                loadAd(postion, true, notifyCallback);
            } else {
                // 从备用广告源获取广告并直接展示
                AvengersInterstitialAd interstitialAd = AdProviders.getInterstitialAd(postion, placementId);
                if (interstitialAd != null) {
                    onAdLoaded(postion, placementId, interstitialAd, true);
                }
            }
        }
    }

    /**
     * Returns Void so that it fits the Callable expected by Task.call.
     */
    private static Void showAd(AvengersInterstitialAd ad) throws Exception {
        ad.show();
        return null;
    }

    private boolean isAdUsable(AvengersInterstitialAd ad) {
        return !ad.isExpired() && !ad.isDestroyed() && !ad.isImpressed();
    }

    private String getPlacementKey(int adPosition) {
        String placementId;
        // Position 24 uses a fixed placement name; every other position is resolved through
        // AdPlacements.
        if (adPosition == 24) {
            placementId = "PICKU2_RewardBackup_Inter_VC49";
        } else {
            placementId = AdPlacements.getPlacementKey(adPosition);
        }
        return placementId;
    }

    /**
     * Usable ads are handed back to the SDK cache under their ad unit id so they are not wasted;
     * unusable ones are destroyed. The map is then emptied.
     */
    public void releaseAll() {
        for (Map.Entry<String, AvengersInterstitialAd> entry : cachedAds.entrySet()) {
            String placementId = entry.getKey();
            AvengersInterstitialAd interstitialAd = entry.getValue();
            if (interstitialAd != null) {
                if (isAdUsable(interstitialAd)) {
                    String adUnitId = AdConfigHelper.getInstance(appContext).getConfig(placementId);
                    // 未展示过的广告放回缓存队列
                    if (!interstitialAd.isImpressed()) {
                        AvengersSDK.enqueueAdCache(adUnitId, placementId, interstitialAd);
                    }
                } else {
                    interstitialAd.setEventLisener(null);
                    interstitialAd.destroy();
                }
            }
        }
        cachedAds.clear();
    }

    /**
     * 是否有加载好的广告等待展示
     * @param ad_position 广告位
     */
    public boolean isAdReady(Context context, int ad_position) {
        // Asks the SDK only; ads held in cachedAds are not considered.
        String placement_id = getPlacementKey(ad_position);
        String adId = AdConfigHelper.getInstance(context).getConfig(placement_id);
        return AvengersSDK.isInterstitialReady(adId);
    }

    /**
     * 进行广告提前加载
     * @param ad_position 广告位
     */
    public void preloadAd(Context context, int ad_position) {
        // Position 0 uses the last loadAd position. Unlike shouldLoad, this does not check the
        // daily cap or the request interval.
        int position = ad_position == 0 ? adPosition : ad_position;
        String placement_id = getPlacementKey(position);
        String adId = AdConfigHelper.getInstance(context).getConfig(placement_id);
        if (AdConfig.getSettings().isAdRemoved())
            return;
        PickUConfig positionConfig = PickUConfig.getInstance();
        if (!positionConfig.isEnabled(position))
            return;
        AvengersSDK.preloadInterstitialAd(adId, "");
        StatEvents.logTenFieldEvent("operation_inter_ad", null, "ad_pre_load", placement_id, adId, null, "inter", null, null, null);
    }

    /**
     * Returns false for position 0 or an empty key, a disabled switch, a cap of 0, a reached cap,
     * or a request made too recently. For example, with cap 3 and count 2, it goes on to the
     * interval check; with count 3, it stops.
     */
    private boolean shouldLoad(int ad_position, String placementId) {
        if (ad_position == 0 || TextUtils.isEmpty(placementId))
            return false;

        //开关为false不请求广告
        PickUConfig positionConfig = PickUConfig.getInstance();
        if (!positionConfig.isEnabled(ad_position))
            return false;
        //判断是否超过最大展示次数
        int maxShow = positionConfig.getShowMaxNum(ad_position);
        if (maxShow == 0)
            return false;
        int totalShow = AdRecordPrefs.getDailyCount(appContext, ad_position + AdRecordPrefs.KEY_COUNT_RECORD);
        if (totalShow >= maxShow)
            return false;

        //判断是否应该请求
        long interval = PickUConfig.getInstance().getRequestIntervalMillis(ad_position);
        long lastTime = AdRecordPrefs.loadLongRecord(appContext, ad_position + AdRecordPrefs.KEY_DAILY_RECORD, 0L);
        long reportTimeInterval = Math.abs(System.currentTimeMillis() - lastTime);
        boolean shouldRequest = reportTimeInterval >= interval;
        if (!shouldRequest) {
            return false;
        }

        return true;
    }
}
