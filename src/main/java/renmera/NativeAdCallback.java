/*
 * Callback for native ad events: loaded, with the ad passed in, shown, and closed.
 */
package renmera;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public interface NativeAdCallback {
    void onAdClosed();

    void onAdLoaded(AvengersNativeAd avengersNativeAd);

    void onAdShown();
}
