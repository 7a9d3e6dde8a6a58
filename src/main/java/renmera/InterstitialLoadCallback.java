/*
 * Callbacks for an interstitial's load result and its later show and close. onAdReady is optional
 * with an empty default.
 */
package renmera;

import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;

public interface InterstitialLoadCallback {
    void onAdLoaded();
    void onAdLoadFailed(ErrorMessage error);

    default void onAdReady(AvengersInterstitialAd ad) {
    }

    void onAdShown();

    void onAdClosed();
}
