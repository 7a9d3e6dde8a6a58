package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsaren.picku.free.CameraApp;

/**
 * The app's general flags and counters (guides shown, face-api consent and use counts, …), kept in
 * one preference file. Puts apply asynchronously.
 */
public class PrefsUtils {
    private static final String FILE_NAME = "camera_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(CameraApp.getGlobalContext());
    }

    /** An editor on the same file, for callers that batch several values. */
    public static SharedPreferences.Editor getEditor(Context context) {
        return prefs(context).edit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
