/*
 * Holds one process-wide SquareEventSink in a static field behind a singleton. The getter returns
 * null until the setter runs, the setter rejects null, and each call to the setter replaces the
 * previous sink.
 */
package com.abc.camera.text;

import kotlin.jvm.internal.Intrinsics;
import renmera.SquareEventSink;

public final class WatcherManager {
    public static final WatcherManager INSTANCE = new WatcherManager();
    private static SquareEventSink watcher;

    private WatcherManager() {
    }

    public final SquareEventSink getWatcher() {
        return watcher;
    }

    public final void setWatcher(SquareEventSink squareEventSink) {
        Intrinsics.checkNotNullParameter(squareEventSink, "watcher");
        watcher = squareEventSink;
    }
}
