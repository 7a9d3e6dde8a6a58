/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

import android.os.Handler;
import android.os.Looper;

/** The switch a test sets, and what the stand-in loaders share. */
public final class SspStandIn {
    /** When true, every load fails with NO_FILL. */
    public static volatile boolean noFill;
    /** A load's answer when noFill is set. */
    public static final int NO_FILL = 204;
    /** A one-pixel grey PNG: the plain image of every stand-in ad. */
    public static final String PLAIN_IMAGE =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==";
    /** The eCPM a stand-in ad bids. */
    static final int PLAIN_ECPM = 100;
    /** How long a stand-in ad stays usable: 30 minutes. */
    static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SspStandIn() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
