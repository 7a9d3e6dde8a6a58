/*
 * Follows the same flow as the interstitial manager, over NativeAdCache and the native position id
 * from CommonAdConfig. loadAd takes the costliest valid cached ad after the placement check. On a
 * hit, preloadAd starts a new load once the switch and placement allow it and the cache holds no
 * valid ad. Unlike the interstitial manager, each load builds a fresh NativeAdLoader, so there is
 * no rebuild on an id change.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;

public class NativeAdManager implements AdManager {

    public static volatile NativeAdManager instance;

    private static boolean debugEnabled = false;

    /**
     * The last loader started, kept so that a new load is skipped while it is still loading.
     */
    private NativeAdLoader nativeAdLoader;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    private void loadNative(Context context) {
        String adPositionId = CommonAdConfig.getInstance(context).getNativePositionId();
        if (debugEnabled) {
            Log.e("Hulk.CommonNativeAdManager", "adPositionId = " + adPositionId);
        }
        if (TextUtils.isEmpty(adPositionId)) {
            return;
        }
        // true when the cache holds no valid ad, so a new one has to be loaded
        if (hasCachedAd()) {
            if (nativeAdLoader != null && nativeAdLoader.isLoading()) {
                Log.d("Hulk.CommonNativeAdManager", "nativeAdLoader isLoading");
                return;
            }
            // Asks for one ad per request at the NATIVE_TYPE_156_100 size, with a fixed download
            // confirm policy.
            NativeAdOptions adRequest = new NativeAdOptions.Builder(AdSize.NATIVE_TYPE_156_100)
                    .setAdCount(1)
                    .setDownloadConfirmPolicy(32)
                    .build();
            // Replaces the previous loader, which is idle at this point, using the application
            // context rather than the one passed in.
            nativeAdLoader = new NativeAdLoader(context.getApplicationContext(), adPositionId, adRequest);
            nativeAdLoader.load();
        } else {
            if (debugEnabled) {
                Log.d("Hulk.CommonNativeAdManager", "已缓存公共原生广告");
            }
        }
    }

    public void preloadAd(String placementId) {
        if (!isBlocked(placementId)) {
            loadNative(SdkFacade.getContext());
        }
    }

    /**
     * Returns true when NativeAdCache has no valid ad under the native position id, pruning
     * invalid ads as it checks.
     */
    public boolean hasCachedAd() {
        String adPositionId = CommonAdConfig.getInstance(SdkFacade.getContext()).getNativePositionId();
        return NativeAdCache.getInstance().hasNoValidAd(adPositionId);
    }

    /**
     * Polls the configured native id with minCost 0 and preloads only after a hit. Unsupported
     * placements get null without touching the cache.
     */
    @Override
    public MultiAdWrapper loadAd(String placement) {
        if (isUnsupportedPlacement(placement)) {
            if (debugEnabled) {
                Log.d("Hulk.CommonNativeAdManager", "公共原生广告位 不支持当前广告位 ：" + String.valueOf(placement));
            }
            return null;
        }
        String adPositionId = CommonAdConfig.getInstance(SdkFacade.getContext()).getNativePositionId();
        MultiAdWrapper multiAdWrapper = NativeAdCache.getInstance().pollAd(adPositionId, 0);
        if (multiAdWrapper != null) {
            preloadAd(placement);
        }
        return multiAdWrapper;
    }

    /**
     * loadAd finds this ad only if palcementId equals the configured native position id.
     */
    @Override
    public void cacheAd(String palcementId, String requestId, MultiAdWrapper wrapper) {
        NativeAdCache.getInstance().addAd(palcementId, requestId, wrapper);
    }

    /**
     * True when the native switch is off or the placement is unsupported.
     */
    public boolean isBlocked(String placementId) {
        if (!CommonAdConfig.getInstance(SdkFacade.getContext()).isNativeEnabled()) {
            if (debugEnabled) {
                Log.d("Hulk.CommonNativeAdManager", "公共原生广告位开关状态为：关闭");
            }
            return true;
        }
        if (isUnsupportedPlacement(placementId)) {
            if (debugEnabled) {
                Log.d("Hulk.CommonNativeAdManager", "公共原生广告位 不符合当前请求要求");
            }
            return true;
        }
        return false;
    }

    /**
     * Same rules as the interstitial check, using the native list: the common id is rejected,
     * other ids must equal one of the comma-separated entries, and an empty list accepts all.
     */
    private boolean isUnsupportedPlacement(String placementId) {
        String cloudPlacement = CommonAdConfig.getInstance(SdkFacade.getContext())
                .getNativeSoPositionId();
        if (TextUtils.isEmpty(cloudPlacement)) {
            return false;
        }
        if (!TextUtils.isEmpty(placementId)) {
            String cloudPlacementId = CommonAdConfig.getInstance(SdkFacade.getContext())
                    .getNativePositionId();
            // Tested before the list, so the common native id is rejected even when listed.
            if (placementId.equals(cloudPlacementId)) {
                return true;
            } else {
                // Uses the interstitial manager's matcher, so entries are trimmed and must match
                // exactly.
                if (InterstitialAdManager2.isListed(cloudPlacement, placementId)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
