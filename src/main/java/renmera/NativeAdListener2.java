package renmera;

import org.lorvaria.mediation.openapi.NativeAd;

public interface NativeAdListener2 extends NativeLoadListener {

    @Override
    void onAdLoaded(NativeAd wrapper, boolean isCache);

    /**
     * Adds a failure callback taking AdError2 to the native load callbacks.
     */
    void onAdFailLast(AdError2 adError2);

}
