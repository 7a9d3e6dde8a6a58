package com.abc.camera.view;

/**
 * State of the camera screen that outlives its views: whether the home screen that hosts the
 * camera has been destroyed, so late camera callbacks know to do nothing.
 */
public final class CameraViewStore {
    public static volatile boolean destroyed;

    private CameraViewStore() {
    }
}
