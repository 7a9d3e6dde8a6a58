package com.fennomex.camera.lite.utils;

import android.os.Build;

/**
 * What the device's camera stack can be asked for, fixed at start from the platform version.
 */
public final class DeviceSupport {
    private static final int SDK = Build.VERSION.SDK_INT;

    /** Camera.AutoFocusMoveCallback, told when continuous focus starts and stops moving (API 16). */
    public static final boolean AUTO_FOCUS_MOVE_SUPPORTED = SDK >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Whether the preview is restarted inside the JPEG callback, right after a capture (API 16 and
     * up); older camera stacks get a 300 ms pause first.
     */
    public static final boolean FAST_PREVIEW_RESTART = SDK >= Build.VERSION_CODES.JELLY_BEAN;

    private DeviceSupport() {
    }
}
