package com.fennomex.camera.lite.utils;

import android.util.Log;

/**
 * Debug logging for the camera and media code.
 */
public final class LogUtils {

    private static final String TAG = "CameraLite";

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Logs a caught exception with its stack trace; the caller carries on. */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "caught", throwable);
    }
}
