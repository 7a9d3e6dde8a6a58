/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

import android.content.Context;

/** Loads one native ad for a position and placement. */
public class SspNativeAdLoader {
    private final String placementId;
    private boolean destroyed;

    public SspNativeAdLoader(Context context, String positionId, String placementId, String pkgName, boolean splash) {
        this.placementId = placementId;
    }

    public void load(final INativeAdLoadListener listener) {
        SspStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (SspStandIn.noFill) {
                listener.loadFail("no fill", SspStandIn.NO_FILL);
            } else {
                listener.loadSuccess(new SspNativeAd(placementId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
