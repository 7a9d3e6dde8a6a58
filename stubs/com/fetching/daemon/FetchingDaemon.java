// Stand-in for the keep-alive daemon's switch (com.fetching.daemon, not served by any registry).
package com.fetching.daemon;

public final class FetchingDaemon {
    private static volatile boolean enabled;

    private FetchingDaemon() {
    }

    /** True once Daemon.start ran (or a caller turned it on). */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
