/*
 * Looks up a placement's ad unit id and asks the SDK to preload a native ad, without checking
 * whether ads are removed.
 */
package com.fennomex.camera.lite.ad;

import org.avengers.bridge.openapi.AvengersSDK;

import renmera.AdConfigHelper;

public class NativeAdPreloader {

    public static void preload(String placementID) {
        String adUnitId = AdConfigHelper.getInstance().getConfig(placementID);
        AvengersSDK.preloadNativeAd(adUnitId, "");
    }

}
