package renmera;

import android.util.Log;

/**
 * Reports an error that a route step caught, with its message and code (104: a bad task list,
 * 105: a processor that threw).
 */
public final class ErrorReporter {

    private static final String TAG = "Router";

    private ErrorReporter() {
    }

    public static void report(Throwable throwable, String message, int code) {
        Log.e(TAG, message + " (" + code + ")", throwable);
    }

}
