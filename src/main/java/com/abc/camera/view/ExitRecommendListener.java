/*
 * Cancel listener for the exit recommendation dialog; it finishes the activity passed in at
 * construction.
 */
package com.abc.camera.view;

import android.app.Activity;

import renmera.EnhanceRewardDialog;

public final class ExitRecommendListener
implements EnhanceRewardDialog.CancelListener {
    final Activity activity;

    ExitRecommendListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }
}
