// Stand-in for the ad bridge SDK's interstitial load callback (org.avengers.bridge.openapi.interstitial).
package org.avengers.bridge.openapi.interstitial;

import org.avengers.bridge.openapi.ErrorMessage;

public interface AvengersInterstitialAdLoadLisener {
    void loaded(AvengersInterstitialAd ad);

    void fail(ErrorMessage message);
}
