/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/**
 * An interstitial for one slot. showAd() reports the impression and then the close, as an ad the
 * user dismisses at once would.
 */
public class GMInterstitialAd extends TTLoadBase {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotInterstitial slot, final GMInterstitialAdLoadCallback callback) {
        GMStandIn.post(() -> {
            if (destroyed || callback == null) {
                return;
            }
            if (!GMMediationAdSdk.configLoadSuccess()) {
                callback.onInterstitialLoadFail(new AdError(40001, "sdk not initialised"));
            } else if (GMStandIn.noFill) {
                callback.onInterstitialLoadFail(new AdError(GMStandIn.NO_FILL, "no fill"));
            } else {
                loaded = true;
                callback.onInterstitialLoad();
            }
        });
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            if (listener != null) {
                listener.onInterstitialShowFail(new AdError(40002, "ad not ready"));
            }
            return;
        }
        loaded = false;
        GMStandIn.post(() -> {
            if (listener != null) {
                listener.onInterstitialShow();
                listener.onInterstitialClosed();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
