package com.fennomex.camera.lite.utils;

import android.hardware.Camera;

import renmera.CameraHolder;

/**
 * Camera facts worked out from the camera that is open now.
 */
public final class CameraHelper {

    private CameraHelper() {
    }

    /**
     * The clockwise rotation a JPEG needs to stand upright, for a device held at the given
     * orientation (degrees, as the orientation listener reports them). The front camera is
     * mirrored, so its sensor angle counts the other way. Without an open camera the device
     * orientation is returned as it is.
     */
    public static int getJpegRotation(int orientation) {
        Camera.CameraInfo info = CameraHolder.getInstance().getCurrentCameraInfo();
        if (info == null) {
            return orientation;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }
}
