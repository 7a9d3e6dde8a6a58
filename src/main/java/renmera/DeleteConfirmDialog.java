/*
 * Shows a centred delete confirmation with delete and cancel buttons and a description line.
 * onCreateView first adjusts the dialog window (no title, full-screen flag, transparent
 * background, 0.8 dim) and then inflates the layout. onViewCreated looks up each view, wires the
 * buttons and fills in the description. Delete runs the onConfirm callback, if set, and then
 * dismisses, while cancel only dismisses. The description is read only when the view is created,
 * but the callback is read at click time.
 */
package renmera;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fennomex.camera.widget.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeleteConfirmDialog extends DialogFragment {
    /**
     * A no-argument callback run on delete, before dismissal. When it is null, delete only closes
     * the dialog.
     */
    private Function0<Unit> onConfirm;

    private String description;

    public final Function0<Unit> getOnConfirm() {
        return this.onConfirm;
    }

    public final void setOnConfirm(final Function0<Unit> onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can be null when the fragment is not shown as a dialog; in that case only the
        // layout is inflated.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature must be requested before the dialog's content is set, and the
            // content comes from the view returned here, so this runs first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                windowParams.gravity = Gravity.CENTER;
                // A dim amount of 0.8 darkens the screen behind the dialog strongly while leaving
                // it faintly visible.
                window.setDimAmount(0.8F);
                Drawable object = new ColorDrawable(Color.TRANSPARENT);
                window.setBackgroundDrawable(object);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        return inflater.inflate(R.layout.common_delete_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup guards against a missing view or id, so a layout without a given id skips
        // that wiring.
        TextView textView = (TextView) (getView() == null ? null : getView().findViewById(R.id.tv_delete));
        if (textView != null) {
            View.OnClickListener deleteListener = (View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    DeleteConfirmDialog.this.onDeleteClicked(it);
                }
            });
            textView.setOnClickListener(deleteListener);
        }

        textView = (TextView) (this.getView() == null ? null : this.getView().findViewById(R.id.tv_cancel));
        if (textView != null) {
            View.OnClickListener cancelListener = (View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    DeleteConfirmDialog.this.onCancelClicked(it);
                }
            });
            textView.setOnClickListener(cancelListener);
        }

        textView = (TextView) (this.getView() == null ? null : this.getView().findViewById(R.id.tv_desc));
        if (textView != null) {
            // A null description shows empty text.
            textView.setText(description);
        }
    }

    /**
     * The callback runs before the dismiss call, so its work happens while the dialog is still
     * attached.
     */
    private final void onDeleteClicked(View v) {
        Function0<Unit> callback = this.getOnConfirm();
        if (callback != null) {
            callback.invoke();
        }

        this.dismissAllowingStateLoss();
    }

    private final void onCancelClicked(View v) {
        this.dismissAllowingStateLoss();
    }

    public final void setDescription(String desc) {
        description = desc;
    }

    /**
     * Shows the dialog in the activity's support fragment manager under the fixed tag
     * "deleteComment".
     */
    public final void showIn(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        this.show(fragmentManager, "deleteComment");
    }

    /**
     * Any exception from the base show leaves the dialog unshown instead of reaching the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // showing after state loss may throw; ignore it
        }
    }
}
