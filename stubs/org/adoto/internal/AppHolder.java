// Part of the stand-ins for the device-registration SDK (org.adoto, not served by any registry):
// finds the running Application for calls that get no Context.
package org.adoto.internal;

import android.app.Application;

public final class AppHolder {
    private static volatile Application app;

    private AppHolder() {
    }

    public static void set(Application application) {
        app = application;
    }

    public static Application get() {
        Application a = app;
        if (a == null) {
            try {
                a = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                app = a;
            } catch (Exception ignored) {
            }
        }
        return a;
    }
}
