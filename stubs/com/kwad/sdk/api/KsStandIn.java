/* Stand-in for the Kuaishou ad and content SDK (com.kwad.sdk.api), which no registry serves: a load
 * answers on the main thread through the listener it is given with a plain ad or a plain content
 * page made from the request (its position id, a title, a plain image); KsStandIn.noFill makes
 * every ad load answer with an error. */
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/** The switch a test sets, and what the stand-in ads share. */
public final class KsStandIn {
    /** When true, every ad load fails with NO_FILL. */
    public static volatile boolean noFill;
    /** The error code of a no-fill answer. */
    public static final int NO_FILL = 40003;
    /** The error code of a load made before init. */
    public static final int NOT_INIT = -1;
    /** The price (in cents per thousand shows) a stand-in ad bids. */
    public static final int PLAIN_ECPM = 100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private KsStandIn() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** The solid colour of the plain image for a key, so ads and items tell apart. */
    static int plainColor(String key) {
        float hue = ((key == null ? 0 : key.hashCode()) & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.35f, 0.9f});
    }
}
