package com.fennomex.camera.lite.utils;

/**
 * Process-wide switches of the camera's focus handling.
 */
public final class CameraFlags {

    /**
     * When set, FocusController.restart only clears its state and sends no cancel to the device
     * (for devices whose autofocus breaks on a cancel right after a capture).
     */
    public static boolean skipFocusCancel = false;

    private CameraFlags() {
    }
}
