/*
 * Static helpers that show and dismiss a Dialog without letting any Throwable escape. Before
 * acting, both look at the Activity behind the dialog's context, but only for dialogs whose window
 * type is TYPE_APPLICATION_ATTACHED_DIALOG; other window types skip that check.
 */
package renmera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * Returns true only when show() was actually called. A null dialog, a dialog that is already
     * showing, a dead Activity or any thrown error all give false. A dialog with no window throws
     * at getWindow().getAttributes(), and the catch turns that into false.
     */
    public static boolean showSafely(Dialog dlg) {
        if (dlg == null) {
            return false;
        }
        try {
            boolean shouldCheckActivityState = dlg.getWindow().getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            if (shouldCheckActivityState) {
                Context context = dlg.getContext();
                if (context instanceof ContextWrapper) {
                    // Unwraps exactly one level. The dialog is shown only if that base context is
                    // an Activity that is neither finishing nor destroyed; any other base context
                    // blocks the show.
                    context = ((ContextWrapper) context).getBaseContext();
                }
                boolean isContextAlive = context instanceof Activity;
                if (isContextAlive) {
                    Activity activity = ((Activity) context);
                    // check activity isDestroyed state
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        isContextAlive = false;
                    }
                }
                if (!isContextAlive) {
                    return false;
                }
            }
            // A dialog that is already showing is left alone and reported as false, so callers
            // cannot tell this case apart from a failure.
            if (!dlg.isShowing()) {
                dlg.show();
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Dismisses a showing dialog and then drops its listeners. It never throws: null input, a
     * missing window or a finishing Activity simply return.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // 已经被销毁了，无法再进行dismiss操作
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            boolean shouldCheckActivityState = window.getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            if (shouldCheckActivityState) {
                Context context = dialog.getContext();
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Unlike showSafely, this starts as alive, so a base context that is not an
                // Activity does not block the dismiss. Only isFinishing stops it; destroyed state
                // is not checked here.
                boolean isContextAlive = true;
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    if (activity.isFinishing()) {
                        isContextAlive = false;
                    }
                }
                if (!isContextAlive) {
                    return;
                }
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
                // The four callbacks are cleared only after dismiss() has been called, which drops
                // the dialog's references to them.
                dialog.setOnDismissListener(null);
                dialog.setOnShowListener(null);
                dialog.setOnKeyListener(null);
                dialog.setOnCancelListener(null);
            }
        } catch (Throwable e) {
        }
    }
}
