package com.fennomex.camera.lite.ad;

import android.content.Context;

/**
 * The application context of the ad module, attached whenever AdConfig is asked for its builder,
 * so ad code that has lost its own context can still reach preferences and resources.
 */
public final class AppContextProvider {

    private static volatile Context appContext;

    private AppContextProvider() {
    }

    /** Keeps the application context of the given one; null is ignored. */
    public static void attach(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** Null until attach is first called with a context. */
    public static Context getContext() {
        return appContext;
    }
}
