/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

import android.content.Context;

/** Loads one rewarded ad for a position and placement. */
public class SspRewardAdLoader {
    private final String placementId;
    private boolean destroyed;

    public SspRewardAdLoader(Context context, String positionId, String placementId) {
        this(context, positionId, placementId, "");
    }

    public SspRewardAdLoader(Context context, String positionId, String placementId, String pkgName) {
        this.placementId = placementId;
    }

    public void load(final IRewardAdLoadListener listener) {
        SspStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (SspStandIn.noFill) {
                listener.loadFailed("no fill", SspStandIn.NO_FILL);
            } else {
                listener.loadSuccess(new SspRewardAd(placementId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
