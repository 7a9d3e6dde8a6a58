package org.lorvaria.mediation.openapi;

import android.content.Context;

import renmera.RewardAdLoader;

/**
 * A rewarded ad for one unit id: load() asks the strategy for the unit and loads it; each loaded
 * ad is bound into this object.
 */
public class RewardAd extends RewardWrapper {
    private final RewardAdLoader loader;

    public RewardAd(Context context, String unitId, AdRequestConfig config) {
        super(unitId);
        loader = new RewardAdLoader(context, unitId, config);
        loader.setRewardAd(this);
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
