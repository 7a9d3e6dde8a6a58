// Stand-in for the ad bridge SDK's native loader (org.avengers.bridge.openapi.nativead). A load
// answers on the main thread with a plain ad made from the request, or with no-fill when
// AvengersSDK.noFill is set.
package org.avengers.bridge.openapi.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;

public class AvengersNativeAdLoader {
    private final AvengersAdParamter paramter;

    public AvengersNativeAdLoader(Context context, AvengersAdParamter paramter) {
        this.paramter = paramter;
    }

    public void load(final AvengersNativeAdLoadLisener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AvengersSDK.noFill || paramter == null) {
                    listener.fail(new ErrorMessage(ErrorMessage.CODE_NO_FILL, "no fill"));
                    return;
                }
                listener.loaded(new ThirdNativeAd(new PlainAdContent(paramter.placementId, paramter.unitId, paramter.strategy)));
            }
        });
    }
}
