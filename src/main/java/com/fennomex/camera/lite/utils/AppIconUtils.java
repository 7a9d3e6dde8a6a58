package com.fennomex.camera.lite.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Icons of other apps' activities, for share targets and the like.
 */
public final class AppIconUtils {

    private AppIconUtils() {
    }

    /**
     * The icon of the given activity, else of its app; null when the app is not installed or
     * the context is null.
     */
    public static Drawable loadActivityIcon(Context context, String packageName, String className) {
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (className != null) {
            try {
                return pm.getActivityIcon(new ComponentName(packageName, className));
            } catch (PackageManager.NameNotFoundException ignored) {
                // fall back to the app's icon
            }
        }
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
