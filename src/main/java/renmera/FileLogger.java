package renmera;

import android.util.Log;

/**
 * Debug log of the downloader, written to logcat under the caller's class name while enabled.
 */
public final class FileLogger {
    public static boolean enabled = false;

    private FileLogger() {
    }

    public static void log(Object caller, String format, Object... args) {
        if (!enabled) {
            return;
        }
        String tag = caller instanceof Class ? ((Class<?>) caller).getSimpleName() : String.valueOf(caller);
        Log.d(tag, StringFormatter.format(format, args));
    }
}
