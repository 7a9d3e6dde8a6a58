package renmera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in named SharedPreferences files: each call names the file and the
 * key. A null context falls back to the context given to {@link #init(Context)}; with neither,
 * reads give the default and writes are dropped.
 */
public final class PreferenceUtil {
    private static volatile Context appContext;

    private PreferenceUtil() {
    }

    /** Remembers the application context of a non-null context; null leaves it as it is. */
    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences sp = prefs(context, fileName);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences sp = prefs(context, fileName);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences sp = prefs(context, fileName);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences sp = prefs(context, fileName);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /** Removes one key from the file. */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = prefs(context, fileName);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /** Removes every key from the file. */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = prefs(context, fileName);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
