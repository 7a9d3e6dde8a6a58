// Stand-in for the keep-alive daemon's starter (com.fetching.daemon, not served by any registry):
// turns the daemon on and hands on to DaemonManager; no watchdog process is forked.
package com.fetching.daemon;

import android.content.Context;

public final class Daemon {
    private Daemon() {
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        FetchingDaemon.setEnabled(true);
        DaemonManager.start(context);
    }
}
