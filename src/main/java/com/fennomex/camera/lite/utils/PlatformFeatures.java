package com.fennomex.camera.lite.utils;

import android.os.Build;

/**
 * What the running Android version offers, fixed at start. Each flag names the platform
 * feature the code uses behind it.
 */
public final class PlatformFeatures {
    private static final int SDK = Build.VERSION.SDK_INT;

    /** ActivityManager.MemoryInfo.totalMem (API 16). */
    public static final boolean HAS_TOTAL_MEMORY_INFO = SDK >= Build.VERSION_CODES.JELLY_BEAN;

    /** DevicePolicyManager.getCameraDisabled (API 14). */
    public static final boolean HAS_CAMERA_DISABLED_POLICY = SDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /** Writing through a granted document tree (SAF trees, API 21). */
    public static final boolean enableSaf = SDK >= Build.VERSION_CODES.LOLLIPOP;

    /** MediaStore width and height columns (API 16). */
    public static final boolean enableSizeMetadata = SDK >= Build.VERSION_CODES.JELLY_BEAN;

    /** file:// Uris may not leave the app from API 24, so shares go through the FileProvider. */
    public static final boolean useFileProvider = SDK >= Build.VERSION_CODES.N;

    /** Below that, a MediaStore content Uri is used where the platform has them for sharing (API 19). */
    public static final boolean useMediaStoreUri = SDK >= Build.VERSION_CODES.KITKAT;

    private PlatformFeatures() {
    }
}
