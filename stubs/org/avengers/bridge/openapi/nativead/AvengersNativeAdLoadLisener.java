// Stand-in for the ad bridge SDK's native load callback (org.avengers.bridge.openapi.nativead).
package org.avengers.bridge.openapi.nativead;

import org.avengers.bridge.openapi.ErrorMessage;

public interface AvengersNativeAdLoadLisener {
    void loaded(AvengersNativeAd ad);

    void fail(ErrorMessage message);
}
