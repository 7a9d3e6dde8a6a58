// Stand-in for the ad bridge SDK's interstitial ad (org.avengers.bridge.openapi.interstitial).
// show() reports the impression and then the close, as a full-screen ad the user dismisses at
// once would. show(binder) shows the binder's view full screen, as the SDK does, in
// AvengersInterstitialActivity: the plain image in the binder's container, a tap on it reports a
// click, the close mark closes the screen and reports the close.
package org.avengers.bridge.openapi.interstitial;

import android.graphics.Color;
import android.view.ViewGroup;

import org.avengers.bridge.internal.AvengersBaseAd;
import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.widget.AvengersSplashViewBinder;

public class AvengersInterstitialAd extends AvengersBaseAd {
    private AvengersInterstitialAdEventLisener eventLisener;

    public AvengersInterstitialAd(PlainAdContent content) {
        super(content);
    }

    public void setEventLisener(AvengersInterstitialAdEventLisener lisener) {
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
                        if (eventLisener != null) eventLisener.dismissed();
                    }
                });
            }
        });
    }

    public void show(AvengersSplashViewBinder binder) {
        final ViewGroup container = binder == null ? null : binder.getContainer();
        if (container == null) {
            show();
            return;
        }
        if (isDestroyed() || !markImpressed()) return;
        AvengersInterstitialActivity.open(container.getContext(), this, binder);
    }

    int imageColor() {
        return content == null ? Color.GRAY : content.imageColor;
    }

    void reportImpressed() {
        if (eventLisener != null) eventLisener.impressed();
    }

    void reportClicked() {
        if (eventLisener != null) eventLisener.clicked();
    }

    void reportDismissed() {
        if (eventLisener != null) eventLisener.dismissed();
    }

    @Override
    public void destroy() {
        super.destroy();
        eventLisener = null;
    }
}
