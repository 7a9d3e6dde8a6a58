// Stand-in for the ad bridge SDK's interstitial event callback (org.avengers.bridge.openapi.interstitial).
package org.avengers.bridge.openapi.interstitial;

public interface AvengersInterstitialAdEventLisener {
    void impressed();

    void clicked();

    void dismissed();
}
