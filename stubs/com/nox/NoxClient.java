// Stand-in for the update library's client start (com.nox, not served by any registry): the first
// update check after the home screen opens.
package com.nox;

import android.app.Application;

public final class NoxClient {
    private static volatile boolean started;

    private NoxClient() {
    }

    public static synchronized void init() {
        if (started) {
            return;
        }
        Application app = NoxSdk.getApplication();
        if (app == null) {
            return;
        }
        started = true;
        com.nox.update.UpdateManager.getInstance(app).checkUpdate(false, "launch");
    }
}
