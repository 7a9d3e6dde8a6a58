/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

import android.content.Context;

/** Loads one interstitial for a position and placement (and the app package the id maps to). */
public class SspInterstitialAdLoader {
    private final String placementId;
    private boolean destroyed;

    public SspInterstitialAdLoader(Context context, String positionId, String placementId) {
        this(context, positionId, placementId, "");
    }

    public SspInterstitialAdLoader(Context context, String positionId, String placementId, String pkgName) {
        this.placementId = placementId;
    }

    public void load(final IInterstitialAdLoadListener listener) {
        SspStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (SspStandIn.noFill) {
                listener.loadFail("no fill", SspStandIn.NO_FILL);
            } else {
                listener.loadSuccess(new SspInterstitialAd(placementId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
