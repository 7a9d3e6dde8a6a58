package com.fennomex.camera.lite.utils;

/**
 * Whether the capture plays the shutter sound: when disabled, CameraManager2 passes no shutter
 * callback to the device.
 */
public final class ShutterSoundConfig {

    public static boolean shutterSoundDisabled = false;

    private ShutterSoundConfig() {
    }
}
