/*
 * Shows a bottom-anchored, full-width dialog with cancel and confirm buttons, and reports each tap
 * to a listener the caller supplies. onCreateView styles the dialog window first and then inflates
 * the layout named by getLayoutId. onViewCreated wires both buttons so that each one dismisses the
 * dialog and then calls its listener. Back presses and outside taps are disabled, so the user can
 * close it only with those buttons. Callers create it through Companion.newInstance and register
 * the listeners with the two setters.
 */
package renmera;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.natural.R;

public final class ExitBottomDialog extends DialogFragment {
    /**
     * Both listeners are read when a button is tapped, so a setter can run at any time before that
     * tap; a null listener means the tap only dismisses.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public static final class Companion {
        private Companion() {
        }

        public final ExitBottomDialog newInstance() {
            return new ExitBottomDialog();
        }
    }

    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Removes the dialog title area so that only the inflated layout is visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Dialog dialog2 = getDialog();
        Window window = dialog2 == null ? null : dialog2.getWindow();
        if (window == null) {
            // If there is no window, no view is returned, so onViewCreated never runs and neither
            // button gets a handler.
            return null;
        }

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // Full screen width, content height.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        // 背景透明
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);
        Dialog dg = getDialog();
        if (dg != null) {
            // With this and the next block, back presses and outside taps cannot close the dialog.
            dg.setCancelable(false);
        }

        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            dialog3.setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(getLayoutId(), container, false);
    }

    public final void setCancelListener(@Nullable View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public final void setConfirmListener(@Nullable View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    //提供自定义的按钮事件

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvCancel = (TextView) (getView() == null ? null : getView().findViewById(com.fennomex.camera.lite.R.id.tvCancel));
        if (tvCancel != null) {
            tvCancel.setOnClickListener(it -> {
                // The dialog is dismissed before the listener runs; the state-loss variant avoids
                // an exception if the host has already saved its state.
                dismissAllowingStateLoss();
                if (cancelListener != null) {
                    cancelListener.onClick(it);
                }
            });
        }

        TextView tvConfirm = (TextView) (getView() == null ? null : getView().findViewById(com.fennomex.camera.lite.R.id.tvConfirm));
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(it -> {
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onClick(it);
                }
            });
        }
    }


    public final int getLayoutId() {
        return com.fennomex.camera.lite.R.layout.dialog_exit_bottom_cut_edit;
    }
}
