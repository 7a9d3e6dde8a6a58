package renmera;

import android.content.Context;
import android.text.TextUtils;

/**
 * A test address for the analytics uploads, set in the preference file "alex_server_override"
 * (key "url"): while one is set, uploads go there instead of the configured servers.
 */
public final class ServerOverride {
    private static final String PREFS = "alex_server_override";
    private static final String KEY_URL = "url";

    private ServerOverride() {
    }

    public static boolean isEnabled(Context context) {
        return context != null && !TextUtils.isEmpty(read(context));
    }

    public static String getUrl() {
        Context context = SdkFacade.getContext();
        return context == null ? null : read(context);
    }

    private static String read(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URL, null);
    }
}
