/*
 * Holds one event sink and one saver in static fields, so any part of the puzzle code can reach
 * them without passing them along. The static store and fetch methods read and write these fields
 * directly, and Companion wraps the same fields. Each set replaces the previous value, and the
 * fetchers return null until something is stored.
 */
package com.fennomex.camera.lite.puzzle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import renmera.SquareEventSink;

public final class PuzzleGlobals {
    public static final PuzzleGlobals.Companion Companion = new PuzzleGlobals.Companion((DefaultConstructorMarker)null);
    private static SquareEventSink watcher;
    private static PuzzleSaver callback;

    public static final SquareEventSink fetchWatcher() {
        return watcher;
    }

    public static final void storeCallback(PuzzleSaver value) {
        PuzzleGlobals.callback = value;
    }

    public static final void storeWatcher(SquareEventSink value) {
        PuzzleGlobals.watcher = value;
    }

    public static final PuzzleSaver fetchCallback() {
        return callback;
    }

    public static final class Companion {
        private Companion() {
        }

        public final SquareEventSink getWatcher() {
            return PuzzleGlobals.fetchWatcher();
        }

        public final void setWatcher(SquareEventSink value) {
            PuzzleGlobals.storeWatcher(value);
        }

        public final void setCallback(PuzzleSaver saver) {
            PuzzleGlobals.storeCallback(saver);
        }

        public final PuzzleSaver getCallback() {
            return PuzzleGlobals.fetchCallback();
        }

        /**
         * Unlike setWatcher, this rejects null through the Kotlin parameter check before storing,
         * so a null sink can only be stored through the plain setters.
         */
        public final void registerWatcher(SquareEventSink watch) {
            Intrinsics.checkParameterIsNotNull(watch, "watcher");
            setWatcher(watch);
        }

        /**
         * Applies the same null rejection as registerWatcher, here for the saver.
         */
        public final void registerCallback(PuzzleSaver listener) {
            Intrinsics.checkParameterIsNotNull(listener, "callback");
            setCallback(listener);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
