/*
 * Redeclares the SplashAd loaded callback and adds onAdFailLast taking AdError2.
 */
package renmera;

import org.lorvaria.mediation.openapi.SplashAd;

public interface NativeAdListener2 extends NativeLoadListener {

    @Override
    void onAdLoaded(SplashAd wrapper, boolean isCache);

    void onAdFailLast(AdError2 adError2);

}
