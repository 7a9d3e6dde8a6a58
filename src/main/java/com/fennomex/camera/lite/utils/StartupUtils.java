package com.fennomex.camera.lite.utils;

import com.belsaren.picku.free.CameraApp;

/**
 * The last step of the application's start, in the main process before the agreement and in
 * every process after it.
 */
public final class StartupUtils {
    private StartupUtils() {
    }

    /**
     * Marks the moment start-up registered for wake-ups; MyWakedReceiver times a wake-up against
     * it.
     */
    public static void runStartup() {
        CameraApp.registerWakeTime = System.currentTimeMillis();
    }
}
