// Stand-in for the ad bridge SDK's rewarded ad (org.avengers.bridge.openapi.reward). show()
// reports the impression, then the reward (the plain ad is watched to its end) and the close.
package org.avengers.bridge.openapi.reward;

import org.avengers.bridge.internal.AvengersBaseAd;
import org.avengers.bridge.internal.PlainAdContent;

public class AvengersRewardAd extends AvengersBaseAd {
    private AvengersRewardAdEventLisener eventLisener;

    public AvengersRewardAd(PlainAdContent content) {
        super(content);
    }

    public void setEventLisener(AvengersRewardAdEventLisener lisener) {
        this.eventLisener = lisener;
    }

    public void show() {
        if (isDestroyed() || !markImpressed()) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (eventLisener != null) eventLisener.impressed();
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (eventLisener != null) eventLisener.reward();
                        if (eventLisener != null) eventLisener.dismissed();
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        eventLisener = null;
    }
}
