package org.lorvaria.mediation.openapi;

import android.content.Context;

import renmera.InterstitialAdLoader;

/**
 * An interstitial ad for one unit id: load() asks the strategy for the unit and loads it; each
 * loaded ad is bound into this object (and put in the interstitial cache by the loader).
 */
public class InterstitialAd extends InterstitialWrapper {
    private final InterstitialAdLoader loader;

    public InterstitialAd(Context context, String unitId, InterstitialAdOptions options) {
        super(unitId);
        loader = new InterstitialAdLoader(context, unitId, options);
        loader.setInterstitial(this);
    }

    public void load() {
        loader.loadAd();
    }

    /** True while the strategy or the ad itself is still loading. */
    public boolean isLoading() {
        return loader.isReady();
    }

    public void destroy() {
        loader.destroy();
    }
}
