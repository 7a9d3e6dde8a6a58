package com.abc.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fennomex.camera.lite.R;

/**
 * The face fusion camera's first-run help: how to take a picture the fusion can use (one face,
 * looking at the camera, in good light). The button or a tap outside closes it.
 */
public class HelpTip extends Dialog {

    public HelpTip(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_camera_help_tip);
        setCanceledOnTouchOutside(true);
        View confirm = findViewById(R.id.tv_help_tip_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(v -> dismiss());
        }
    }
}
