package com.fennomex.camera.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Checks around showing permission UI on a context that may be gone.
 */
public final class PermissionAppHackUtil {
    private PermissionAppHackUtil() {
    }

    /**
     * True when no window can be shown on the context: it is null, or the activity it wraps is
     * finishing or destroyed. A context wrapping no activity is valid.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            if (activity.isFinishing()) {
                return true;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
        }
        return false;
    }
}
