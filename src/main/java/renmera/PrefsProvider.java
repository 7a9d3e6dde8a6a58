package renmera;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens the named preference files of the analytics layer, private to the app. */
public final class PrefsProvider {
    private PrefsProvider() {
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
