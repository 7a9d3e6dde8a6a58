/*
 * Modal confirmation dialog themed with era_dialog, holding a description text, a close icon and
 * cancel and confirm buttons. All three clicks go through the single onClick method. Callers
 * construct it, optionally set the description and a Callback2 listener, then show it. The
 * listener hears only cancel and confirm, never the close icon.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.newera.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback for the two button choices; each callback runs before the dialog dismisses itself.
     */
    public interface Callback2 {
        void onConfirm();
        void onCancel();
    }

    public Context context;
    public TextView descView;
    public Callback2 listener;

    public ImageView closeButton;
    public TextView sureButton;
    public TextView cancelButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.era_dialog);
        initViews(context);
    }

    /**
     * The view lookups must follow setContentView, because before the layout is inflated
     * findViewById has nothing to search.
     */
    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.era_setting_confirm_dialog);

        closeButton = findViewById(R.id.dialog_close);
        descView = findViewById(R.id.dialog_desc_one);
        cancelButton = findViewById(R.id.dialog_btn_cancel);
        sureButton = findViewById(R.id.dialog_btn_sure);

        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The null check covers a layout that lacks the description id, which would leave descView
     * null after initViews.
     */
    public void setDescription(String description) {
        if (descView != null) {
            descView.setText(description);
        }
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int resourceId = view.getId();
        // The close icon only dismisses and does not tell the listener.
        if (resourceId == R.id.dialog_close) {
            dismiss();
        } else if (resourceId == R.id.dialog_btn_cancel) {
            if (listener != null) {
                listener.onCancel();
                dismiss();
            }
        } else if (resourceId == R.id.dialog_btn_sure) {
            if (listener != null) {
                listener.onConfirm();
                dismiss();
            }
        }
    }
}
