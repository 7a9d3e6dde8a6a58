/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2;

import android.os.Handler;
import android.os.Looper;

/** The switch a test sets, and what the stand-in ads share. */
public final class GMStandIn {
    /** When true, every load fails with NO_FILL. */
    public static volatile boolean noFill;
    /** The error code of a no-fill answer. */
    public static final int NO_FILL = 20005;
    /** A one-pixel grey PNG: the plain image of every stand-in ad. */
    public static final String PLAIN_IMAGE =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==";
    /** The price a stand-in ad reports, as the SDK gives it: a decimal string. */
    public static final String PLAIN_ECPM = "100.00";
    /** The network the stand-in says served its ads. */
    public static final String PLATFORM_NAME = "standin";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GMStandIn() {
    }

    /** Runs r on the main thread, after the current call returns. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static String title(String slotId) {
        return "Ad " + slotId;
    }

    public static String text(String slotId) {
        return "A plain ad for slot " + slotId;
    }
}
