/*
 * Gives the install's client id and its manifest channel. The id is created on first request,
 * stored in private preferences and read back from them on every later call. The channel comes
 * from application meta-data each time it is asked for, with null for a null context, missing
 * meta-data or a missing entry.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * The ids this install reports to the servers: a client id made once and kept in preferences,
 * and the distribution channel named by the manifest's "channel" meta-data (null without one).
 */
public final class ClientIdUtils {
    private static final String PREFS = "client_id_prefs";
    private static final String KEY_CLIENT_ID = "client_id";

    private ClientIdUtils() {
    }

    /**
     * Synchronized so two threads asking at first use cannot each create and store a different id.
     */
    public static synchronized String getClientId(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            // A random UUID with its four dashes removed: 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk later, but the preferences in memory hold the id at once, so
            // later calls in this process return the same value.
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    public static String getChannelId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            // get rather than getString, so a numeric meta-data value such as 1001 is turned into
            // "1001" by String.valueOf instead of being missed.
            Object channel = metaData.get("channel");
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
