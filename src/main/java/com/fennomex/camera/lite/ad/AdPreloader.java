/*
 * Asks the ad SDK to preload ads for two fixed lists of placement names. Each name is mapped to an
 * ad id through AdConfigHelper and passed on: native preloads for one list, interstitial preloads
 * for the other. The Context parameter is not read.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;

import org.avengers.bridge.openapi.AvengersSDK;

import renmera.AdConfigHelper;

/**
 * @desc 广告preloader，用于提前加载广告
 */

public class AdPreloader {
    /**
     * Three placement names, preloaded as native ads by preloadHomeAds.
     */
    private static final String[] HOME_AD_UNITS = {
        "PICKU2_Group_HomePage_Native_001",
        "PICKU2_Group_HomePageFeeds_Native_005",
        "PICKU2_Group_HighFrequency_Banner_006"
    };

    /**
     * Placement names preloaded by preloadInterstitialAds.
     */
    private static final String[] INTERSTITIAL_UNITS = {

        "PICKU2_Group_FunctionDone_Interstitial_007"

    };

    public static void preloadHomeAds(Context context) {
        final String[] units = HOME_AD_UNITS;
        for (String unit : units) {
            String adKey = unit;
            String adId = AdConfigHelper.getInstance().getConfig(unit);
            AvengersSDK.preloadNativeAd(adId, "");
        }
    }

    public static void preloadInterstitialAds(Context context) {
        final String[] units = INTERSTITIAL_UNITS;
        for (String unit : units) {
          String adKey = unit;
          String adId = AdConfigHelper.getInstance().getConfig(unit);
          AvengersSDK.preloadInterstitialAd(adId, "");
        }
    }
}
