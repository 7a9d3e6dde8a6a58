package renmera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push layer's own string values (tokens, bind time, the version a token was bound with),
 * kept in one preference file. A missing value reads as "".
 */
public final class Prefs {
    private static final String FILE_NAME = "push_prefs";

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs(SdkFacade.getContext()).edit().putString(key, value).apply();
    }
}
