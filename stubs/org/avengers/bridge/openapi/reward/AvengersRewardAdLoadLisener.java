// Stand-in for the ad bridge SDK's rewarded ad load callback (org.avengers.bridge.openapi.reward).
package org.avengers.bridge.openapi.reward;

import org.avengers.bridge.openapi.ErrorMessage;

public interface AvengersRewardAdLoadLisener {
    void loaded(AvengersRewardAd ad);

    void fail(ErrorMessage message);
}
