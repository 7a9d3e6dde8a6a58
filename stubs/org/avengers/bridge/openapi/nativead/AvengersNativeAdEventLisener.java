// Stand-in for the ad bridge SDK's native ad event callback (org.avengers.bridge.openapi.nativead).
package org.avengers.bridge.openapi.nativead;

public interface AvengersNativeAdEventLisener {
    void impressed();

    void clicked();

    void dismissed();
}
