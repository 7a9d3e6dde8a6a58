package com.fennomex.camera.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Shows and dismisses dialogs without the crashes a gone page causes: a dialog is shown only
 * while the activity it belongs to is alive, and dismissed only while it shows and its activity
 * has not been destroyed. The dialogs shown through here are kept until they are dismissed, so
 * a page can close what it left open ({@link #dismissAll(Activity)}).
 */
public final class DialogRegistry {
    private static final String TAG = "DialogRegistry";
    private static final List<Dialog> SHOWING = Collections.synchronizedList(new ArrayList<>());

    private DialogRegistry() {
    }

    /** Shows the dialog when its page is alive; true when it is showing afterwards. */
    public static boolean show(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        if (dialog.isShowing()) {
            return true;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return false;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // The window token went away between the check and the call.
            Log.w(TAG, "cannot show " + dialog, e);
            return false;
        }
        prune();
        if (!SHOWING.contains(dialog)) {
            SHOWING.add(dialog);
        }
        return dialog.isShowing();
    }

    /** Same as {@link #show(Dialog)}. */
    public static boolean showSafely(Dialog dialog) {
        return show(dialog);
    }

    /** Same as {@link #show(Dialog)}. */
    public static boolean showDialog(Dialog dialog) {
        return show(dialog);
    }

    /** Same as {@link #show(Dialog)}: the dialog is kept here until it is dismissed. */
    public static boolean register(Dialog dialog) {
        return show(dialog);
    }

    /** Dismisses the dialog when it shows and its page is still there, and forgets it. */
    public static void dismiss(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        SHOWING.remove(dialog);
        if (!dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot dismiss " + dialog, e);
        }
    }

    /** Same as {@link #dismiss(Dialog)}. */
    public static void dismissSafely(Dialog dialog) {
        dismiss(dialog);
    }

    /** Same as {@link #dismiss(Dialog)}. */
    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    /** Same as {@link #dismiss(Dialog)}. */
    public static void unregister(Dialog dialog) {
        dismiss(dialog);
    }

    /** Dismisses every dialog shown through here that belongs to the activity. */
    public static void dismissAll(Activity activity) {
        List<Dialog> copy;
        synchronized (SHOWING) {
            copy = new ArrayList<>(SHOWING);
        }
        for (Dialog dialog : copy) {
            if (activity == null || findActivity(dialog.getContext()) == activity) {
                dismiss(dialog);
            }
        }
    }

    /** Forgets dialogs that were closed elsewhere or whose activity is gone. */
    private static void prune() {
        synchronized (SHOWING) {
            Iterator<Dialog> it = SHOWING.iterator();
            while (it.hasNext()) {
                Dialog d = it.next();
                Activity a = findActivity(d.getContext());
                if (!d.isShowing() || (a != null && a.isDestroyed())) {
                    it.remove();
                }
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }
}
