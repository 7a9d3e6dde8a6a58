package com.fennomex.camera.lite.utils;

import android.os.SystemClock;

/**
 * Marks points of a slow path (a capture, say) with a label, and writes to the debug log how long
 * it was since the previous mark.
 */
public final class PerfTracer {
    private static long lastMark = -1;
    private static String lastLabel = null;

    private PerfTracer() {
    }

    public static synchronized void mark(String label) {
        long now = SystemClock.elapsedRealtime();
        if (lastMark >= 0) {
            LogUtils.debug("PerfTracer", label + ": " + (now - lastMark) + " ms after " + lastLabel);
        } else {
            LogUtils.debug("PerfTracer", label);
        }
        lastMark = now;
        lastLabel = label;
    }
}
