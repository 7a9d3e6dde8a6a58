/* Stand-in for the Kuaishou ad and content SDK (com.kwad.sdk.api), which no registry serves: a load
 * answers on the main thread through the listener it is given with a plain ad or a plain content
 * page made from the request (its position id, a title, a plain image); KsStandIn.noFill makes
 * every ad load answer with an error. */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

/** Loads ads and content pages for a scene (a position). */
public class KsLoadManager {
    /** The answer to a draw ad load. */
    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }

    KsLoadManager() {
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        KsStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (KsAdSDK.getAppId() == null) {
                listener.onError(KsStandIn.NOT_INIT, "sdk not initialised");
                return;
            }
            if (KsStandIn.noFill) {
                listener.onError(KsStandIn.NO_FILL, "no fill");
                return;
            }
            int count = Math.max(1, scene.getAdNum());
            List<KsDrawAd> ads = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ads.add(new KsDrawAd(scene.getPosId(), i));
            }
            listener.onDrawAdLoad(ads);
        });
    }

    /** A feed of short videos for the scene's position. */
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.getPosId());
    }
}
