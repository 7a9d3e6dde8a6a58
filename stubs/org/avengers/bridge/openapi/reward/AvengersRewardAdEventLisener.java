// Stand-in for the ad bridge SDK's rewarded ad event callback (org.avengers.bridge.openapi.reward).
package org.avengers.bridge.openapi.reward;

public interface AvengersRewardAdEventLisener {
    void impressed();

    void clicked();

    void reward();

    void dismissed();
}
