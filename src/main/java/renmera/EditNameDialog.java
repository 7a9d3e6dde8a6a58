/*
 * A full-width dialog that asks the user for a name and hands the trimmed result to an optional
 * callback. Pressing confirm with only blank input shows a long toast and keeps the dialog open.
 * Confirming with real text calls EditCompleteListener first and then dismisses. Cancel and back
 * dismiss the dialog without any callback. The views are bound in onCreate and the window is sized
 * in onStart.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.menu.R;

public class EditNameDialog extends Dialog {
    public interface EditCompleteListener {
        void onEditComplete(String text);
    }

    /**
     * Holds the trimmed input from the latest confirm press, even when that input was rejected as
     * empty; starts as "".
     */
    public String text = "";
    private EditText input;
    private String title;
    private EditCompleteListener listener;

    /**
     * theme is a style resource id passed straight to Dialog; the listener may be null, in which
     * case confirm only dismisses.
     */
    public EditNameDialog(Context context, int theme, EditCompleteListener editCompleteListener, String title) {
        super(context, theme);
        this.listener = editCompleteListener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.fennomex.camera.lite.R.layout.snippet_edit_dialog);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setText(getContext().getString(R.string.camera_internal_cancel));
        cancel.setOnClickListener(cancelListener);
        TextView enable = findViewById(R.id.enable);
        enable.setText(getContext().getString(org.natural.R.string.confirm));
        enable.setOnClickListener(confirmListener);
        ((TextView) findViewById(R.id.heading)).setText(title);
        // Bound here so the confirm handler can read it; a click before onCreate has run would
        // find it null.
        input = (EditText) findViewById(com.fennomex.camera.lite.R.id.input);
        // ADJUST_PAN moves the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Make our background transparent
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Set our width to be full-screen and our height to the screen height
        // Get the current window attributes
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Set the width to be full-screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Set the height
        lp.height = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Set the window with the attributes
        getWindow().setAttributes(lp);
    }

    public View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Trimming first makes whitespace-only input count as empty: "  " becomes "" and takes
            // the toast branch.
            text = input.getText().toString().trim();
            if (text.length() == 0) {
                ToastUtils.showToastWithDuration(getContext(), getContext().getString(R.string.gallery_name_not_empty), Toast.LENGTH_LONG);
            } else {
                // Without a listener the text is still stored in the text field and the dialog
                // still closes.
                if (listener != null) {
                    listener.onEditComplete(text);
                }
                dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
