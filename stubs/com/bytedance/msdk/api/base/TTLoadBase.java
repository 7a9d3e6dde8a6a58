/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.base;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMStandIn;

/** What every full-screen ad shares: its slot, and the price info once it has loaded. */
public abstract class TTLoadBase {
    protected final String adUnitId;
    protected boolean loaded;
    protected boolean destroyed;

    protected TTLoadBase(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The serving network's info; null until the ad has loaded. */
    public GMAdEcpmInfo getShowEcpm() {
        return loaded ? new GMAdEcpmInfo(GMStandIn.PLATFORM_NAME, adUnitId, GMStandIn.PLAIN_ECPM) : null;
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
