/*
 * Stand-in for com.fetching.daemon.DaemonManager, an outside keep-alive daemon library that no
 * registry serves. start() keeps the application context and marks the daemon as running once;
 * no watchdog process is forked.
 */
package com.fetching.daemon;

import android.content.Context;

public final class DaemonManager {
    private static Context context;

    private DaemonManager() {
    }

    public static synchronized void start(Context context) {
        if (DaemonManager.context != null || context == null) {
            return;
        }
        DaemonManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
