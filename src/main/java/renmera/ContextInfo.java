package renmera;

import android.content.Context;

/**
 * Reads what identifies the app from a Context: its package name (empty for a null context).
 */
public final class ContextInfo {

    private ContextInfo() {
    }

    public static String getValue(Context context) {
        return context == null ? "" : context.getApplicationContext() == null ? context.getPackageName() : context.getApplicationContext().getPackageName();
    }
}
