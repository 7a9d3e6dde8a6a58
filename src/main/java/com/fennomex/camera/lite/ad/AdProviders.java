/*
 * Picks an already loaded native or interstitial ad from the SDK for a position. Each getter first
 * checks the position's break-splash switch in PickUConfig. It then tries two fixed ad unit ids in
 * order and returns the first one the SDK reports ready. It returns null when the switch is off or
 * neither unit is ready.
 */
package com.fennomex.camera.lite.ad;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

import renmera.PickUConfig;

public class AdProviders {
    public static AvengersNativeAd getNativeAd(int adPosition, String placementId) {
        if (!PickUConfig.getInstance().isBreakSplashEnabled(adPosition)) {
            return null;
        }
        // The first unit takes precedence when both are ready.
        if (AvengersSDK.isNativeReady("YOUR_NATIVE_AD_UNIT_ID_1")) {
            return AvengersSDK.getAvengersNativeAd(placementId, "YOUR_NATIVE_AD_UNIT_ID_1");
        }
        if (AvengersSDK.isNativeReady("YOUR_NATIVE_AD_UNIT_ID_2")) {
            return AvengersSDK.getAvengersNativeAd(placementId, "YOUR_NATIVE_AD_UNIT_ID_2");
        }
        return null;
    }

    public static AvengersInterstitialAd getInterstitialAd(int adPosition, String placementId) {
        if (!PickUConfig.getInstance().isBreakSplashEnabled(adPosition)) {
            return null;
        }
        if (AvengersSDK.isInterstitialReady("YOUR_INTERSTITIAL_AD_UNIT_ID_1")) {
            return AvengersSDK.getAvengersInterstitialAd(placementId, "YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        }
        if (AvengersSDK.isInterstitialReady("YOUR_INTERSTITIAL_AD_UNIT_ID_2")) {
            return AvengersSDK.getAvengersInterstitialAd(placementId, "YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        }
        return null;
    }
}
