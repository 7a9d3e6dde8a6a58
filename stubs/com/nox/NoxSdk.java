// Stand-in for the update library's entry (com.nox, not served by any registry): keeps the app and
// its update settings for the rest of the library.
package com.nox;

import android.app.Application;

public final class NoxSdk {
    private static volatile Application application;
    private static volatile NoxConfig config;

    private NoxSdk() {
    }

    public static void init(Application app, NoxConfig cfg) {
        application = app;
        config = cfg;
    }

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return application;
    }

    public static NoxConfig getConfig() {
        return config;
    }
}
