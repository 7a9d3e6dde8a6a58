// Stand-in for the ad bridge SDK's interstitial loader (org.avengers.bridge.openapi.interstitial).
// A load answers on the main thread with a plain ad made from the request, or with no-fill when
// AvengersSDK.noFill is set.
package org.avengers.bridge.openapi.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;

public class AvengersInterstitialAdLoader {
    private final AvengersAdParamter paramter;

    public AvengersInterstitialAdLoader(Context context, AvengersAdParamter paramter) {
        this.paramter = paramter;
    }

    public void load(final AvengersInterstitialAdLoadLisener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AvengersSDK.noFill || paramter == null) {
                    listener.fail(new ErrorMessage(ErrorMessage.CODE_NO_FILL, "no fill"));
                    return;
                }
                listener.loaded(new AvengersInterstitialAd(new PlainAdContent(paramter.placementId, paramter.unitId, paramter.strategy)));
            }
        });
    }
}
