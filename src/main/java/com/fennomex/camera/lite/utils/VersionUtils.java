package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What the running Android version offers, and this app's version code.
 */
public final class VersionUtils {
    /** Android 4.1 or later. */
    public static final boolean atLeastJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    /** Android 5.0 or later: ACTION_OPEN_DOCUMENT_TREE and persistable tree grants exist. */
    public static final boolean hasDocumentTree = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private VersionUtils() {
    }

    /** This app's version code; 0 when the package manager does not know it. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }
}
