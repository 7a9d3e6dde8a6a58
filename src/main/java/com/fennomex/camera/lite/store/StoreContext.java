package com.fennomex.camera.lite.store;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Holds the application context for the store module. StoreSettings.init sets it; the store's
 * views and caches read it where they have no context of their own. The downloads of templates and
 * materials (ResourceDownloader, the store's lists) go through FileDownloader, which refuses to start
 * until it holds the app's context.
 */
public final class StoreContext {
    private static volatile Context context;

    private StoreContext() {
    }

    public static void init(Context context) {
        StoreContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FileDownloader.setup(StoreContext.context);
    }

    public static Context getContext() {
        return context;
    }
}
