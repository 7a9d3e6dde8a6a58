/*
 * Shows the same permission layout as a plain Dialog and reports the chosen button, with the
 * constructor's request code, to a SimplePermissionDialogListener. The constructor stores the
 * texts and flags. onCreate fills the layout and hides each button whose flag is false. onStart
 * stretches a transparent window to the display height. Unlike a tap, the back key goes to the
 * default Dialog handling and reaches no listener.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.widget.R;

public class SimplePermissionDialog extends Dialog implements View.OnClickListener {

    private String heading, description, cancelText, enableText;

    private SimplePermissionDialogListener listener = null;

    private boolean cancelVisible = true, enableVisible = true;

    private TextView cancelView = null, enableView = null;

    /**
     * Holds -1 until the constructor sets it, and is then passed back unchanged in both listener
     * calls.
     */
    private int requestCode = -1;

    public SimplePermissionDialog(Context context, SimplePermissionDialogListener listener, String heading,
                                  String description, int requestCode, String cancelText, String enableText,
                                  boolean cancelVisible, boolean enableVisible) {
        super(context);
        this.heading = heading;
        this.description = description;
        this.cancelText = cancelText;
        this.enableText = enableText;
        this.cancelVisible = cancelVisible;
        this.enableVisible = enableVisible;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.snippet_permission_dialog);
        TextView headingView = (TextView) findViewById(R.id.heading);
        TextView descriptionView = (TextView) findViewById(R.id.description);
        cancelView = (TextView) findViewById(R.id.cancel);
        enableView = (TextView) findViewById(R.id.enable);
        headingView.setText(heading);
        descriptionView.setText(description);
        // Because the dialog is cancelable, the default back handling in onBackPressed closes it.
        setCancelable(true);
        cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        enableView.setVisibility(enableVisible ? View.VISIBLE : View.GONE);
        cancelView.setText(cancelText);
        enableView.setText(enableText);
        enableView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The full display height in pixels makes the window cover the screen vertically instead
        // of wrapping its content.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps rejected by ClickUtils.canClick return before anything changes, so both
        // buttons stay clickable.
        if (!ClickUtils.canClick()) {
            return;
        }
        // Both buttons are disabled before the listener is called, so only one choice is reported
        // per dialog.
        enableView.setClickable(false);
        cancelView.setClickable(false);
        int id = view.getId();
        if (id == R.id.cancel) {
            listener.onCancel(requestCode);
        } else if (id == R.id.enable) {
            listener.onEnable(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Dialog's default cancels the dialog, since it is cancelable, and neither listener method
        // is called.
        super.onBackPressed();
    }

    public interface SimplePermissionDialogListener {

        public void onCancel(int requestCode);

        public void onEnable(int requestCode);
    }
}
