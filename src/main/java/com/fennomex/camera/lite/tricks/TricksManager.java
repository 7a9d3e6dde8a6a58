package com.fennomex.camera.lite.tricks;

/**
 * Holds the app's TricksCallback for the face-effect screens, which read their loading
 * animations from it.
 */
public final class TricksManager {
    public static final TricksManager INSTANCE = new TricksManager();

    private volatile TricksCallback listener;

    private TricksManager() {
    }

    public void setListener(TricksCallback listener) {
        this.listener = listener;
    }

    public TricksCallback getListener() {
        return listener;
    }
}
