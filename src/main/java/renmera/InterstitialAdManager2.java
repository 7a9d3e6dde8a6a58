/*
 * Serves interstitial ads from the one shared position id in CommonAdConfig. loadAd first rejects
 * unsupported placements, then polls InterstitialAdCache for the costliest valid ad and, on a hit,
 * calls preloadAd. preloadAd checks the switch and placement list. loadInterstitial then starts a
 * load only when the cache has no valid ad and no load is running. cacheAd stores wrappers under
 * whatever key it is given, but loadAd reads only the configured position id.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;

public class InterstitialAdManager2 implements AdManager {

    public static volatile InterstitialAdManager2 instance;

    /**
     * While false, as initialised, only the isLoading message is logged.
     */
    private static boolean debugEnabled = false;

    /**
     * Reused across loads until the configured position id changes; also checked for a load in
     * flight.
     */
    private InterstitialAd interstitialAd;

    /**
     * The position id that interstitialAd was built for, compared on each load to decide whether
     * to rebuild it.
     */
    private String interstitialPositionId;

    public static InterstitialAdManager2 getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager2.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager2();
                }
            }
        }
        return instance;
    }

    private void loadInterstitial(Context context) {
        String adPositionId = CommonAdConfig.getInstance(context).getInterstitialPositionId();
        if (debugEnabled) {
            Log.e("Hulk.CommonInterstitialAdManager", "adPositionId = " + adPositionId);
        }
        if (TextUtils.isEmpty(adPositionId)) {
            return;
        }
        // true when the cache holds no valid ad, so a new one has to be loaded
        if (hasCachedAd()) {
            // Skips while a load is running, so repeated preloads do not start parallel requests.
            if (interstitialAd != null && interstitialAd.isLoading()) {
                Log.d("Hulk.CommonInterstitialAdManager", "mInterstitialAd isLoading");
                return;
            }
            // The options are rebuilt on each call but only reach a newly created InterstitialAd.
            InterstitialAdOptions options = new InterstitialAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3)
                    .setEnabled(true)
                    .build();
            // The InterstitialAd is reused until the position id changes, so it keeps the
            // context from the call that created it.
            if (interstitialAd == null || !adPositionId.equals(interstitialPositionId)) {
                interstitialAd = new InterstitialAd(context, adPositionId, options);
                interstitialPositionId = adPositionId;
            }
            interstitialAd.load();
        } else {
            if (debugEnabled) {
                Log.e("Hulk.CommonInterstitialAdManager", "已缓存到公共插屏广告");
            }
        }
    }

    /**
     * Loads only if the interstitial switch is on and the placement passes the list. The load
     * itself still waits for an empty cache and an idle loader.
     */
    public void preloadAd(String placementId) {
        if (!isBlocked(placementId)) {
            loadInterstitial(SdkFacade.getContext());
        }
    }

    /**
     * Returns true when InterstitialAdCache holds no valid ad under the configured position id,
     * pruning invalid ads while checking. An empty id also gives true.
     */
    public boolean hasCachedAd() {
        String adPositionId = CommonAdConfig.getInstance(SdkFacade.getContext()).getInterstitialPositionId();
        return InterstitialAdCache.getInstance().hasNoValidAd(adPositionId);
    }

    /**
     * Polls with minCost 0, so the costliest valid ad of non-negative cost is taken. A preload
     * follows only a hit. Example: with the list "a1,b2", "b2" reaches the cache, while the common
     * id itself gets null.
     */
    @Override
    public MultiAdWrapper loadAd(String placement) {
        if (isUnsupportedPlacement(placement)) {
            if (debugEnabled) {
                Log.d("Hulk.CommonInterstitialAdManager", "公共插屏广告位 不支持当前广告位 ：" + String.valueOf(placement));
            }
            return null;
        }
        String adPositionId = CommonAdConfig.getInstance(SdkFacade.getContext()).getInterstitialPositionId();
        MultiAdWrapper multiAdWrapper = InterstitialAdCache.getInstance().pollAd(adPositionId, 0);
        if (multiAdWrapper != null) {
            preloadAd(placement);
        }
        return multiAdWrapper;
    }

    /**
     * loadAd finds this ad only when palcementId equals the configured interstitial position id.
     */
    @Override
    public void cacheAd(String palcementId, String requestId, MultiAdWrapper wrapper) {
        InterstitialAdCache.getInstance().addAd(palcementId, requestId, wrapper);
    }

    public boolean isBlocked(String placementId) {
        if (!CommonAdConfig.getInstance(SdkFacade.getContext()).isInterstitialEnabled()) {
            if (debugEnabled) {
                Log.e("Hulk.CommonInterstitialAdManager", "公共插屏广告位开关状态为：关闭");
            }
            return true;
        }
        if (isUnsupportedPlacement(placementId)) {
            if (debugEnabled) {
                Log.e("Hulk.CommonInterstitialAdManager", "公共插屏广告位 不符合当前请求要求");
            }
            return true;
        }
        return false;
    }

    /**
     * With no list configured, every placement is supported. The common position id itself is
     * unsupported. Any other placement is supported when it equals one of the comma-separated
     * entries, so the list "a1,b2" accepts "b2" but not "1". An empty placement is supported.
     */
    private boolean isUnsupportedPlacement(String placementId) {
        String cloudPlacement = CommonAdConfig.getInstance(SdkFacade.getContext())
                .getInterstitialSoPositionId();
        if (TextUtils.isEmpty(cloudPlacement)) {
            return false;
        }
        if (!TextUtils.isEmpty(placementId)) {
            String cloudPlacementId = CommonAdConfig.getInstance(SdkFacade.getContext())
                    .getInterstitialPositionId();
            // Tested before the list, so the common id is rejected even when the list names it.
            if (placementId.equals(cloudPlacementId)) {
                return true;
            } else {
                if (isListed(cloudPlacement, placementId)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits on commas and trims each entry, so "a1, b2" still matches "b2"; matching is exact and
     * case-sensitive. It is static and package-private so NativeAdManager can share it.
     */
    static boolean isListed(String list, String placementId) {
        for (String id : list.split(",")) {
            if (placementId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

}
