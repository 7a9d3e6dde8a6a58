/*
 * Reads and writes int values in a private shared-preferences file that the caller names on each
 * call.
 */
package renmera;

import android.content.Context;

/**
 * Values kept in a preference file the caller names.
 */
public class NamedPrefs {

    public static int getInt(String fileName, Context context, String key, int defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(String fileName, Context context, String key, int value) {
        // apply() returns before the disk write finishes.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
