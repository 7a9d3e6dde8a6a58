/*
 * A transparent, full-width dialog that shows details for one image, taken from a list of strings
 * given at construction. The texts are filled in onCreate only when the list has exactly five
 * entries. The close button is moved by half of its icon's size. Pressing it dismisses the dialog
 * and then forwards the click to the listener set through setOkListener, if there is one.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class ImageDetailDialog extends Dialog {
    /**
     * Read by position: title, date, resolution, size, path.
     */
    private ArrayList<String> imageInfo = null;

    private View.OnClickListener listener;

    public ImageDetailDialog(Context activity, ArrayList<String> info, int theme) {
        super(activity, theme);
        this.imageInfo = info;
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public void setOkListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the text when the layout has no view with that id, instead of failing.
     */
    private void setText(int id, String text) {
        TextView v = findViewById(id);
        if (v != null) {
            v.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_detail_dialog);
        // Any other count, for example four entries, leaves every field with its layout default.
        if (imageInfo.size() == 5) {
            setText(R.id.image_title, imageInfo.get(0));
            setText(R.id.image_date, imageInfo.get(1));
            setText(R.id.image_resolution, imageInfo.get(2));
            setText(R.id.image_size, imageInfo.get(3));
            setText(R.id.image_path, imageInfo.get(4));
        }

        View button = findViewById(R.id.image_ok);
        button.setOnClickListener(okListener);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        Drawable d = getContext().getResources().getDrawable(R.drawable.gallery_popup_close);
        // setMargins takes left, top, right, bottom. With a 48×48 close drawable this sets top to
        // -24 and right to -24, shifting the button by half the icon.
        lp.setMargins(0, d.getIntrinsicHeight() * -1 / 2, d.getIntrinsicWidth() * -1 / 2, 0);
        button.setLayoutParams(lp);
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

    public View.OnClickListener okListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses before forwarding, so the listener runs after the dismissal request and
            // receives the ok button as its view.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
