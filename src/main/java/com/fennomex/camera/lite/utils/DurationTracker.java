package com.fennomex.camera.lite.utils;

import android.os.SystemClock;

/**
 * Measures how long something lasts (the camera staying open, say): start() marks the beginning
 * with a kind code, stop() ends it and gives the time that passed. Not thread safe.
 */
public final class DurationTracker {
    private long startTime = -1;
    private int kind = -1;

    /** Starts (or restarts) the measurement; kind tells what is measured. */
    public void start(int kind) {
        this.kind = kind;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /** Whether start() was called and stop() not yet. */
    public boolean isRunning() {
        return startTime >= 0;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Ends the measurement and returns its length in milliseconds; 0 when it was not running.
     */
    public long stop() {
        if (startTime < 0) {
            return 0;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        LogUtils.debug("DurationTracker", "kind " + kind + " lasted " + elapsed + " ms");
        return elapsed;
    }
}
