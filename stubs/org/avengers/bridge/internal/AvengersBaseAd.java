// Stand-in for the ad bridge SDK's base ad (org.avengers.bridge.internal.AvengersBaseAd), which no
// registry serves. Holds what every bridge ad shares: where it was requested, the plain content it
// was filled with, and its impression / expiry / destroy state.
package org.avengers.bridge.internal;

import android.os.Handler;
import android.os.Looper;

public abstract class AvengersBaseAd {
    /** How long a filled ad stays usable, as the bridge's default cache lifetime (45 minutes). */
    public static final long EXPIRE_MILLIS = 45 * 60 * 1000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Name of the network class that filled the ad; the stand-in fills every ad itself. */
    public String sampleClassName;
    protected final PlainAdContent content;
    private final long createdAt = System.currentTimeMillis();
    private boolean impressed;
    private boolean destroyed;

    protected AvengersBaseAd(PlainAdContent content) {
        this.content = content;
        this.sampleClassName = content == null ? "" : content.sourceName;
    }

    public String getSampleClassName() {
        return sampleClassName;
    }

    public String getPlacementId() {
        return content == null ? "" : content.placementId;
    }

    public String getUnitId() {
        return content == null ? "" : content.unitId;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > EXPIRE_MILLIS;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Marks the impression once; returns true the first time. */
    protected boolean markImpressed() {
        if (impressed) return false;
        impressed = true;
        return true;
    }

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    protected static void postOnMain(Runnable r) {
        MAIN.post(r);
    }
}
