/*
 * A Dialog base that sizes its window by a DialogStyle whenever its content changes and guards
 * dismiss against a host that is gone. Both constructors drop the title bar and allow back to
 * cancel. The one-argument form also closes on outside touches and uses FULL_STYLE.
 * onContentChanged, which runs when content is set, applies a transparent background, the style's
 * size and a translucent status bar. dismiss proceeds only while the dialog is showing and, for an
 * Activity context, while that Activity is neither finishing nor destroyed.
 */
package renmera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class SizedDialog extends Dialog {
    private DialogStyle style = DialogStyle.FULL_STYLE;
    private Context context;

    /**
     * Resources of the construction context, resolved once for subclasses.
     */
    protected final Resources resources;

    public SizedDialog(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * This form keeps outside touches from closing the dialog, unlike the one-argument form.
     */
    public SizedDialog(Context context, DialogStyle style) {
        super(context);
        this.context = context;
        resources = context.getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.style = style;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        applyWindowStyle();
    }

    protected void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Colour 0 is fully transparent, so only the content view's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        switch (style) {
            case FULL_STYLE:
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            case HALF_FULL_STYLE:
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            // Any other style keeps the window's current size.
            default:
                break;
        }
        window.setAttributes(layoutParams);
        // FLAG_TRANSLUCENT_STATUS is available only from KITKAT on, so the flag is added only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public enum DialogStyle {
        FULL_STYLE, HALF_FULL_STYLE
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is hidden, or whose Activity is finishing or destroyed, is
        // skipped.
        if (isShowing() && isContextAlive()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                // dismissing a detached window may throw; ignore it
            }
        }
    }

    private boolean isContextAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        // A context that is not an Activity is treated as alive.
        return true;
    }
}
