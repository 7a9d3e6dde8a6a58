// Stand-in for the crash guard's log switch (org.trade.krash.log, not served by any registry).
package org.trade.krash.log;

import android.util.Log;

public final class KrashLog {
    private static volatile Boolean forced;

    private KrashLog() {
    }

    public static void setLoggable(boolean on) {
        forced = on;
    }

    /** On when set so, or when logcat's "Krash" tag is at DEBUG. */
    public static boolean isLoggable() {
        Boolean f = forced;
        if (f != null) {
            return f;
        }
        try {
            return Log.isLoggable("Krash", Log.DEBUG);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
