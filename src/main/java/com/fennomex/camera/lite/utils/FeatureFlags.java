package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.belsaren.picku.free.CameraApp;

/**
 * What this device and build offer the camera and gallery screens: flash, HDR, camera switching,
 * saving to the SD card through the storage access framework.
 */
public final class FeatureFlags {

    /** Saving to a removable card goes through a document tree the user grants (API 21 and up). */
    public static final boolean safEnabled = PlatformFeatures.enableSaf;

    /** Whether the SD card can be chosen as the save location; needs the document tree access. */
    public static final boolean sdCardEnabled = safEnabled;

    private static volatile boolean backPressBlocked = false;

    private FeatureFlags() {
    }

    /** Whether the device has a camera flash, so the flash menu is shown. */
    public static boolean hasFlash() {
        Context context = CameraApp.getGlobalContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Whether the HDR menu is shown: the HDR step of the capture runs from API 21 on. */
    public static boolean hasHdr() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the camera switch menu is shown: the device has a front and a back camera. */
    public static boolean isCameraInfoSupported(Camera.CameraInfo info) {
        return CameraUtils.canSwitchCamera(info);
    }

    /** While set, the result screens keep the back key from leaving (a save is in progress). */
    public static boolean isBackPressBlocked() {
        return backPressBlocked;
    }

    public static void setBackPressBlocked(boolean blocked) {
        backPressBlocked = blocked;
    }
}
