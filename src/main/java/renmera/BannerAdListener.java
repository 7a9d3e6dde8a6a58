package renmera;

import org.lorvaria.mediation.openapi.BannerAd;

public interface BannerAdListener extends BannerLoadListener {

    @Override
    void onAdLoaded(BannerAd wrapper, boolean isCache);

    /**
     * Adds a failure callback taking AdError2 to the banner load callbacks.
     */
    void onAdFailed(AdError2 adError2);
}
