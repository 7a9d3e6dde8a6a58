/*
 * Holds a log tag and offers error and info calls that take a message and an optional throwable;
 * DEFAULT uses the tag NewHorizons.
 */
package com.galmera.newhorizons.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {

    public static final Companion Companion = new Companion(null);

    public static final Logger DEFAULT = new Logger("NewHorizons");

    private final String tag;

    public Logger(final String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        this.tag = tag;
    }

    /**
     * Default-argument bridge: when bit 2 of the mask is set, the throwable was omitted and null
     * is passed instead. For example, mask 2 gives null and mask 0 passes the given throwable; the
     * trailing Object is ignored.
     */
    public static void logError$default(final Logger logger, final String string, final Throwable throwable, final int i, final Object object) {
        logger.logError(string, (i & 2) != 0 ? null : throwable);
    }

    public final void logError(final String msg, final Throwable t) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
    }

    /**
     * Uses the same mask rule as logError$default.
     */
    public static void logInfo$default(final Logger logger, final String string, final Throwable throwable, final int i, final Object object) {
        logger.logInfo(string, (i & 2) != 0 ? null : throwable);
    }

    public final void logInfo(final String msg, final Throwable t) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
