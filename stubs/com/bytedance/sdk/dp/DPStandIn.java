/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/** The switch a test sets, and what the stand-in widgets share. */
public final class DPStandIn {
    /** When true, every feed request fails with NO_FILL. */
    public static volatile boolean noFill;
    /** The error code of a no-fill answer. */
    public static final int NO_FILL = -3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DPStandIn() {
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

    static int plainColor(String key) {
        float hue = ((key == null ? 0 : key.hashCode()) & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.35f, 0.9f});
    }
}
