// Stand-in for the startup library's log (org.trade.gemini, not served by any registry).
package org.trade.gemini.startup.util;

import android.util.Log;

public final class GeminiLog {
    private GeminiLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
