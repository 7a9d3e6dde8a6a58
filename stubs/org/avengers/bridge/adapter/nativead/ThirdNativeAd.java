// Stand-in for the ad bridge SDK's wrapper of a network's native ad
// (org.avengers.bridge.adapter.nativead.ThirdNativeAd). Wrapping null gives an empty placeholder
// whose getThirdAd() is null; the stand-in's loads wrap their plain ad content.
package org.avengers.bridge.adapter.nativead;

import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public class ThirdNativeAd extends AvengersNativeAd {
    private final Object thirdAd;

    public ThirdNativeAd(Object thirdAd) {
        super(thirdAd instanceof PlainAdContent ? (PlainAdContent) thirdAd : null);
        this.thirdAd = thirdAd;
    }

    @Override
    public Object getThirdAd() {
        return thirdAd;
    }
}
