/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;

/** The answer to a full-screen video load: loaded, then its video cached. */
public interface GMFullVideoAdLoadCallback {
    void onFullVideoAdLoad();

    void onFullVideoCached();

    void onFullVideoLoadFail(AdError adError);
}
