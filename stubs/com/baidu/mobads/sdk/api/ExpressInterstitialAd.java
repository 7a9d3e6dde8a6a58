/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * An interstitial for one placement. show() reports the impression and then the close, as an ad
 * the user dismisses at once would.
 */
public class ExpressInterstitialAd extends BiddingAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        BaiduStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (BaiduStandIn.getAppsid() == null) {
                listener.onAdFailed(-1, "sdk not initialised");
            } else if (BaiduStandIn.noFill) {
                listener.onNoAd(BaiduStandIn.NO_FILL, "no fill");
                listener.onAdFailed(BaiduStandIn.NO_FILL, "no fill");
            } else {
                loaded = true;
                listener.onADLoaded();
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            BaiduStandIn.post(() -> {
                if (listener != null) {
                    listener.onADExposureFailed();
                }
            });
            return;
        }
        loaded = false;
        BaiduStandIn.post(() -> {
            if (listener != null) {
                listener.onADExposed();
                listener.onAdClose();
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
