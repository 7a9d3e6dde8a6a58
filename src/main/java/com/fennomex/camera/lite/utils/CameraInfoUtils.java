package com.fennomex.camera.lite.utils;

import android.hardware.Camera;

/**
 * Questions about the device's cameras.
 */
public final class CameraInfoUtils {

    private CameraInfoUtils() {
    }

    /**
     * True when one of the cameras faces the front. info is filled camera by camera and is left
     * holding the last camera read.
     */
    public static boolean hasFrontCamera(Camera.CameraInfo info) {
        try {
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // The camera service is not reachable.
        }
        return false;
    }
}
