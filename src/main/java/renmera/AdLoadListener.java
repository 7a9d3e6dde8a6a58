/*
 * Receives a load outcome: either the ad and whether it came from cache, or an error with source
 * info.
 */
package renmera;

import org.lorvaria.mediation.core.base.AdLoader;

public interface AdLoadListener extends AdLoader<BaseAd> {

    void onAdLoaded(BaseAd baseAd, boolean fromCache);

    void onAdLoadFailed(AdError2 AdError2, AdSourceInfo AdsourceBean);
}
