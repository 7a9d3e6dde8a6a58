package renmera;

import android.util.Log;

/** Logs the outcome of each analytics upload: its result code (0 success) and its address. */
public final class ServerLogger {
    private static final String TAG = "AlexUpload";

    private ServerLogger() {
    }

    public static void log(int resultCode, String url) {
        if (resultCode == 0) {
            Log.i(TAG, "upload ok: " + url);
        } else {
            Log.w(TAG, "upload failed (" + resultCode + "): " + url);
        }
    }
}
