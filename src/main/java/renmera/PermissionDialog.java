/*
 * A plain Dialog that asks about a permission and reports the user's choice to a listener, along
 * with the request code given at construction. The constructor stores all texts and flags.
 * onCreate inflates the layout, fills it and hides each button whose flag is false. onStart makes
 * the window transparent and as tall as the display. A tap or the back key calls onCancel or
 * onEnable, and no code here dismisses the dialog after a choice, so closing it is left to the
 * listener.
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

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private String heading, description, cancelText, enableText;

    private PermissionDialogListener listener = null;

    private boolean cancelVisible = true, enableVisible = true;

    private TextView cancelView = null, enableView = null;

    /**
     * Holds -1 until the constructor sets it. It is passed back unchanged in every listener call.
     */
    private int requestCode = -1;

    public PermissionDialog(Context context, PermissionDialogListener listener,
                            String heading, String description, int requestCode,
                            String cancelText, String enableText, boolean cancelVisible,
                            boolean enableVisible) {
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
        TextView headingView = findViewById(R.id.heading);
        TextView descriptionView = findViewById(R.id.description);
        cancelView = findViewById(R.id.cancel);
        enableView = findViewById(R.id.enable);
        headingView.setText(heading);
        descriptionView.setText(description);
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
        // The height is the full display height in pixels, taken from system resources, so the
        // transparent window covers the screen vertically instead of wrapping its content.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // ClickUtils.canClick gates rapid repeated taps. A rejected tap leaves both buttons
        // clickable.
        if (!ClickUtils.canClick()) {
            return;
        }
        // Both buttons are disabled before the listener runs, so a second choice cannot follow.
        // Nothing here enables them again.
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
        // Back maps to cancel when the cancel button is shown, and to enable otherwise. super is
        // not called, so the back key alone does not close the dialog.
        if (cancelVisible) {
            listener.onCancel(requestCode);
        } else {
            listener.onEnable(requestCode);
        }
    }


    public interface PermissionDialogListener {

        public void onCancel(int requestCode);

        public void onEnable(int requestCode);
    }
}
