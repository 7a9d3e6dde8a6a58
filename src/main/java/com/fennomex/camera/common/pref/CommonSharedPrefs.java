package com.fennomex.camera.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Small values kept in named preference files: every call names the file, the context to reach
 * it, the key and the value (or the value to answer when the key is not set). Writes are applied
 * in the background; reads see them at once. A null context reads as the default and writes
 * nothing.
 */
public final class CommonSharedPrefs {

    private CommonSharedPrefs() {
    }

    private static SharedPreferences prefs(String name, Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String name, Context context, String key, boolean defValue) {
        SharedPreferences prefs = prefs(name, context);
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
    }

    public static void putBoolean(String name, Context context, String key, boolean value) {
        SharedPreferences prefs = prefs(name, context);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static int getInt(String name, Context context, String key, int defValue) {
        SharedPreferences prefs = prefs(name, context);
        return prefs != null ? prefs.getInt(key, defValue) : defValue;
    }

    public static void putInt(String name, Context context, String key, int value) {
        SharedPreferences prefs = prefs(name, context);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static long getLong(String name, Context context, String key, long defValue) {
        SharedPreferences prefs = prefs(name, context);
        return prefs != null ? prefs.getLong(key, defValue) : defValue;
    }

    public static void putLong(String name, Context context, String key, long value) {
        SharedPreferences prefs = prefs(name, context);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String name, Context context, String key, String defValue) {
        SharedPreferences prefs = prefs(name, context);
        return prefs != null ? prefs.getString(key, defValue) : defValue;
    }

    public static void putString(String name, Context context, String key, String value) {
        SharedPreferences prefs = prefs(name, context);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** Same as {@link #putBoolean}. */
    public static void setBoolean(String name, Context context, String key, boolean value) {
        putBoolean(name, context, key, value);
    }

    public static Set<String> getStringSet(String name, Context context, String key, Set<String> defValue) {
        SharedPreferences prefs = prefs(name, context);
        return prefs != null ? prefs.getStringSet(key, defValue) : defValue;
    }

    /** The set kept under the key, or null when none is. */
    public static Set<String> getStringSet(String name, Context context, String key) {
        return getStringSet(name, context, key, null);
    }

    public static void putStringSet(String name, Context context, String key, Set<String> value) {
        SharedPreferences prefs = prefs(name, context);
        if (prefs != null) {
            prefs.edit().putStringSet(key, value).apply();
        }
    }
}
