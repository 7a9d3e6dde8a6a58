/*
 * Asks the user to confirm or cancel an upload check, using a confirm button and an underlined
 * cancel button. Unlike the factory-built dialogs, callers construct it directly, call setListener
 * and then show it. Each button click passes a debounce check, notifies the listener with
 * onConfirm or onCancel, and then dismisses the dialog through DialogRegistry. Pressing back
 * cancels the dialog without calling either callback.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

/**
 * @Description: 上传作品校验提醒对话框
 */
public class UploadVerifyTipDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private VerifyTipListener listener;

    public UploadVerifyTipDialog(Context context) {
        // Uses a different dialog style from the other dialogs.
        super(context, R.style.dialog);
        setContentView(R.layout.square_upload_verify_tip_dialog_layout);
        initWindow();
        bindViews();
    }

    private void bindViews() {
        TextView cancelView = (TextView) findViewById(R.id.cancel_btn);
        // Adds underline to the paint's existing flag set rather than replacing it.
        cancelView.getPaint().setFlags(cancelView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        cancelView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_view);
        descView = (TextView) findViewById(R.id.desc_view);
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height wraps the content, so the dialog stays a centred card instead of filling the
        // screen.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * A click rejected by the debounce check returns early and leaves the dialog open. When no
     * listener is set, both buttons just dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }

            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R.id.cancel_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }

            if (listener != null) {
                listener.onCancel();
            }
        }

        DialogRegistry.dismissSafely(this);
    }

    /**
     * Must be set before the user clicks; the field is read at click time.
     */
    public void setListener(VerifyTipListener listener) {
        this.listener = listener;
    }

    public interface VerifyTipListener {
        void onConfirm();

        void onCancel();
    }

}
