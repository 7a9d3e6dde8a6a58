/*
 * Dialog cancel callback that closes the activity it was created with.
 */
package com.fennomex.camera.lite.tricks;

import android.app.Activity;

import renmera.EnhanceRewardDialog;

public final class ExitListener implements EnhanceRewardDialog.CancelListener {

    ExitListener(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;
    @Override
    public void onCancel() {
        activity.finish();
    }
}
