package renmera;

import android.util.Log;

/**
 * Reports an event or status parameter that failed validation: the event name, the parameter key,
 * the error kind (empty_key, empty_value, overlong_value, suffix_key, ...), a message and the
 * category ("event" or "status"). The error goes to the log; the caller decides what happens to
 * the parameter.
 */
public final class ParamErrorReporter {

    private static final String TAG = "EventParam";

    private ParamErrorReporter() {
    }

    public static void report(String name, String key, String errorType, String message, String category) {
        Log.w(TAG, category + " " + name + " [" + key + "] " + errorType + ": " + message);
    }
}
