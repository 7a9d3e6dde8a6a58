package com.fennomex.camera.lite.store;

import android.content.Context;

/**
 * Holds the application context for the store module. StoreSettings.init sets it; the store's
 * views and caches read it where they have no context of their own.
 */
public final class StoreContext {
    private static volatile Context context;

    private StoreContext() {
    }

    public static void init(Context context) {
        StoreContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
