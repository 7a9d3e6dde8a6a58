/*
 * A centered, full-width dialog with a description, a title image and confirm and close buttons;
 * it reports the user's choice to a ResourceDialogListener. The constructor configures the window
 * right after setting the content view, then initViews finds the views. The text and image setters
 * do nothing if their view was not found.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.widget.R;

public class ResourceNotSupportDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView descView;
    private ImageView titleImage;
    
    private ResourceDialogListener listener;

    public ResourceNotSupportDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.resource_not_support_dialog_layout);

        setupWindow();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        descView = findViewById(R.id.desc_view);
        titleImage = findViewById(R.id.img_title);
    }

    public void setDescriptionRes(int res) {
        if (descView != null) {
            descView.setText(res);
        }
    }

    public void setTitleImageRes(int res) {
        if (titleImage != null) {
            titleImage.setImageResource(res);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touching outside does not dismiss, but back does, and onBackPressed then reports it as a
        // cancel.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            // ClickUtils throttles rapid taps; a rejected tap returns before dismissal, so the
            // dialog stays open.
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == R.id.close_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Both buttons dismiss through DialogRegistry after notifying the listener.
        DialogRegistry.dismissDialog(this);
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog because it is cancelable, and the listener then hears the same
        // onCancel as the close button sends.
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
    }


    public void setListener(ResourceDialogListener listener) {
        this.listener = listener;
    }

    public interface ResourceDialogListener {
        void onConfirm();

        void onCancel();
    }
}
