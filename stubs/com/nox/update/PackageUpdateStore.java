// Stand-in for the update library's record store (com.nox.update, not served by any registry): the
// offered update per package, with who was offered it and when, in SharedPreferences.
package com.nox.update;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class PackageUpdateStore {
    private static final String PREFS = "nox_package_updates";

    private PackageUpdateStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Package names from a PACKAGE_ADDED data string ("package:x") are taken as x. */
    private static String pkg(String p) {
        return p != null && p.startsWith("package:") ? p.substring("package:".length()) : p;
    }

    public static void save(Context context, PackageUpdate update, String userId) {
        String p = pkg(update.packageName);
        if (update.timestamp == 0) {
            update.timestamp = System.currentTimeMillis();
        }
        prefs(context).edit()
                .putString(p + ".update", update.toJson().toString())
                .putString(p + ".user", userId)
                .putInt(p + ".target", update.versionCode)
                .putLong(p + ".time", update.timestamp)
                .apply();
    }

    /** The stored record; null when there is none. */
    public static PackageUpdate load(Context context, String packageName) {
        String json = prefs(context).getString(pkg(packageName) + ".update", null);
        if (json == null) {
            return null;
        }
        try {
            return PackageUpdate.fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** Like load, but an empty record with mode -1 when there is none. */
    public static PackageUpdate getUpdate(Context context, String packageName) {
        PackageUpdate u = load(context, packageName);
        if (u == null) {
            u = new PackageUpdate();
            u.packageName = pkg(packageName);
            u.mode = -1;
        }
        return u;
    }

    public static String buildKey(PackageUpdate update) {
        if (update == null) {
            return "";
        }
        return pkg(update.packageName) + ":" + update.versionCode + ":" + update.timestamp;
    }

    public static String getUserId(Context context, String packageName) {
        return prefs(context).getString(pkg(packageName) + ".user", null);
    }

    /** Integer.MIN_VALUE when no version is stored. */
    public static int getTargetVersionCode(Context context, String packageName) {
        return prefs(context).getInt(pkg(packageName) + ".target", Integer.MIN_VALUE);
    }

    public static long getUpdateTime(Context context, String packageName) {
        return prefs(context).getLong(pkg(packageName) + ".time", 0L);
    }

    public static void clear(Context context, String packageName) {
        String p = pkg(packageName);
        prefs(context).edit().remove(p + ".update").remove(p + ".user").remove(p + ".target").remove(p + ".time").apply();
    }
}
