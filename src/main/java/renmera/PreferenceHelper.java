/*
 * Static helpers over the app's default SharedPreferences for booleans. Writes use apply, so the
 * in-memory value changes at once while the disk write is queued in the background.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static SharedPreferences getPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context ctx, String key, boolean dv) {
        return getPrefs(ctx).getBoolean(key, dv);
    }


}
