/*
 * Preloads and hands out an interstitial for an exit point. preloadAd records the position and
 * caches the placement key and unit id in static fields. getInterstitialAd later reuses those
 * fields, rechecks the ad-free and enabled status, fetches the ad from AvengersSDK and logs
 * request and fill stats. preloadAd must run first, or getInterstitialAd returns null.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fennomex.camera.lite.ad.AdFreeStatus;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;

/**
 * 退出插屏广告
 */
public final class ExitAppAdHelper {

    /**
     * Constant false, so every DEBUG-guarded log is skipped. The null log in isAdValid is
     * unconditional.
     */
    private static final boolean DEBUG = false;

    public static final ExitAppAdHelper INSTANCE = new ExitAppAdHelper();
    private static final String TAG = "ExitAppAdHelper";
    /**
     * Resolved once and then reused while non-empty, even when a later call passes a different
     * position.
     */
    private static String unitAdId;
    private static String positionId;

    /**
     * Stays null until preloadAd runs, and getInterstitialAd returns null in that case.
     */
    private static Integer pendingPosition;

    private ExitAppAdHelper() {
    }

    private boolean canShowExitAd(int adPosition) {
        AdConfig adConfig = AdConfig.getInstance();
        if (AdFreeStatus.getInstance().isAdFree()) {
            if (DEBUG) {
                Log.d(TAG, "checkExitAdShowEnable vip/达人免广告");
            }
            return false;
        }
        if (!adConfig.isAdEnabled(adPosition)) {
            if (DEBUG) {
                Log.i(TAG, "checkExitAdShowEnable  广告未启用： " + adPosition);
            }
            return false;
        }
        return true;
    }

    public final String getUnitAdId() {
        return unitAdId;
    }

    public final String getPositionId() {
        return positionId;
    }

    public final void preloadAd(Context context, int adPosition) {
        pendingPosition = adPosition;
        // adPosition is autoboxed from an int, so this check never passes here.
        if (pendingPosition == null) {
            return;
        }
        if (!canShowExitAd(adPosition)) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "预请求广告");
        }
        // Lookups happen only when the cache is empty: the key comes from the position, then the
        // unit id is looked up by that key.
        if (TextUtils.isEmpty(unitAdId)) {
            unitAdId = AdPlacements.getPlacementKey(adPosition);
        }
        if (TextUtils.isEmpty(positionId)) {
            positionId = AdConfigHelper.getInstance(context).getConfig(unitAdId);
        }
        if (TextUtils.isEmpty(unitAdId) || TextUtils.isEmpty(positionId)) {
            if (DEBUG) {
                Log.d(TAG, "mUnitAdId == null || mPositionId == null");
            }
            return;
        }
        AvengersSDK.preloadInterstitialAd(positionId, "");
        // Logs a pre-load event with the placement key and unit id, after the preload request has
        // been issued.
        StatEvents.logPositionEvent$default("operation_inter_ad", null, "ad_pre_load", unitAdId, positionId, null, "inter", null, null, null, null, null, null, null, null, 31744, null);
    }

    public final AvengersInterstitialAd getInterstitialAd(Context context) {
        if (pendingPosition == null) {
            return null;
        }
        if (!canShowExitAd(pendingPosition.intValue())) {
            if (DEBUG) {
                Log.i(TAG, "功能退出插屏 广告不可展示： " + pendingPosition);
            }
            return null;
        }
        if (TextUtils.isEmpty(unitAdId)) {
            unitAdId = AdPlacements.getPlacementKey(pendingPosition.intValue());
        }
        if (TextUtils.isEmpty(positionId)) {
            positionId = AdConfigHelper.getInstance(context).getConfig(unitAdId);
        }
        if (TextUtils.isEmpty(unitAdId) || TextUtils.isEmpty(positionId)) {
            if (DEBUG) {
                Log.d(TAG, "mUnitAdId == null || mPositionId == null");
            }
            return null;
        }
        AvengersInterstitialAd mAvengersInterstitialAd = AvengersSDK.getAvengersInterstitialAd(unitAdId, positionId);
        // Code 200 for a usable ad and -1 otherwise. The same code is logged as both the request
        // and the fill result.
        int code = isAdValid(mAvengersInterstitialAd) ? 200 : -1;
        StatEvents.logPositionEvent$default("operation_inter_ad", null, "ad_request", unitAdId, positionId, null, "inter", null, String.valueOf(code), mAvengersInterstitialAd == null ? null : mAvengersInterstitialAd.getSampleClassName(), null, null, null, null, null, 31744, null);
        StatEvents.logPositionEvent$default("operation_inter_ad", null, "ad_fill_code", unitAdId, positionId, null, "inter", null, String.valueOf(code), mAvengersInterstitialAd != null ? mAvengersInterstitialAd.getSampleClassName() : null, null, null, null, null, null, 31744, null);
        return mAvengersInterstitialAd;
    }

    /**
     * Checks in order: null, expired, already impressed, destroyed. Any one of them makes the ad
     * unusable.
     */
    public final boolean isAdValid(AvengersInterstitialAd interstitialWrapperAd) {
        if (interstitialWrapperAd == null) {
            Log.d(TAG, "#interstitialWrapperAd is null");
            return false;
        }
        if (interstitialWrapperAd.isExpired()) {
            if (DEBUG) {
                Log.d(TAG, "interstitialWrapperAd.isExpired");
            }
            return false;
        }
        if (interstitialWrapperAd.isImpressed()) {
            if (DEBUG) {
                Log.d(TAG, "interstitialWrapperAd.isImpressed");
            }
            return false;
        }
        if (interstitialWrapperAd.isDestroyed()) {
            if (DEBUG) {
                Log.d(TAG, "interstitialWrapperAd.isDestroyed");
            }
            return false;
        }
        return true;
    }
}
