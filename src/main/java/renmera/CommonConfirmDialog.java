/*
 * Wraps an AlertDialog that shows a title, an optional description, and confirm and close buttons,
 * and reports the chosen button through a ConfirmCallback. The constructor builds and wires
 * everything, so show, dismiss and setConfirmText only act on the stored dialog and confirm
 * button. Showing and dismissing go through DialogRegistry rather than calling the dialog
 * directly.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.widget.R;

public class CommonConfirmDialog {

    private ConfirmCallback callback;
    private AlertDialog dialog;
    private TextView confirmButton;

    public CommonConfirmDialog(Context context, CharSequence title, CharSequence description, ConfirmCallback callback) {
        this.callback = callback;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_common_confirm, null, false);
        dialog = new AlertDialog.Builder(context)
                .setView(rootView)
                .create();
        // Back does not close the dialog; only the two buttons do.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The transparent background and side padding of ScreenUtils.dpToPx of 26 let the
            // inflated layout draw its own card, inset from the screen edges.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getDecorView().setPadding(ScreenUtils.dpToPx(context, 26.0F), 0, ScreenUtils.dpToPx(context, 26.0F), 0);
        }
        TextView titleTv;
        final TextView descriptionTv;

        titleTv = rootView.findViewById(R.id.common_confirm_dialog_title);
        titleTv.setText(title);
        // An empty or null description hides the description view, so the layout collapses instead
        // of leaving a blank gap.
        if (TextUtils.isEmpty(description)) {
            rootView.findViewById(R.id.common_confirm_dialog_desc).setVisibility(View.GONE);
        } else {
            descriptionTv = rootView.findViewById(R.id.common_confirm_dialog_desc);
            descriptionTv.setText(description);
        }
        confirmButton = rootView.findViewById(R.id.common_confirm_dialog_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so it sees the dialog still showing.
                if (CommonConfirmDialog.this.callback != null) {
                    CommonConfirmDialog.this.callback.onConfirm();
                    CommonConfirmDialog.this.dismiss();
                }
            }
        });
        rootView.findViewById(R.id.common_confirm_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonConfirmDialog.this.callback != null) {
                    CommonConfirmDialog.this.callback.onCancel();
                    CommonConfirmDialog.this.dismiss();
                }
            }
        });
    }

    public void show() {
        DialogRegistry.show(dialog);
    }

    public void dismiss() {
        DialogRegistry.dismiss(dialog);
    }

    /**
     * Reflects the showing state of the AlertDialog built in the constructor.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * confirmButton is assigned in the constructor together with dialog.
     */
    public void setConfirmText(CharSequence text) {
        if (dialog == null) return;
        confirmButton.setText(text);
    }

    public interface ConfirmCallback {
        void onCancel();

        void onConfirm();
    }
}
