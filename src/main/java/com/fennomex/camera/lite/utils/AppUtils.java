package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import renmera.SdkFacade;

/**
 * App-level helpers. initUtils runs while the application attaches (after SdkFacade.initSdk), so
 * the helpers have the application context before any activity exists.
 */
public final class AppUtils {
    private static Context appContext;

    private AppUtils() {
    }

    public static void initUtils() {
        Context context = SdkFacade.getContext();
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Opens the app with the given package when it is installed, else its store listing. A null
     * context falls back to the application context from initUtils.
     */
    public static void openApp(Context context, String packageName) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null || packageName == null) {
            return;
        }
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception ignored) {
            // no app and no store to open it
        }
    }
}
