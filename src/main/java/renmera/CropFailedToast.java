/*
 * Shows a toast-like fragment dialog saying the cutout failed, then closes it on its own. It uses
 * the same window setup as the crop-failed dialog, but with no dimming and a different layout.
 * Three seconds after the view is made, a posted task dismisses it, allowing state loss.
 */
package renmera;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class CropFailedToast extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                // No dimming, so the screen behind stays fully visible, as under a toast.
                window.setDimAmount(0.0F);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            // Not cancelable, so it stays until the timed dismiss or a dismissToast call.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(R.layout.toast_crop_failed_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Posted to the view, so it runs on the main thread 3000 ms later; allowing state loss
        // keeps the dismiss from throwing if the activity saved its state in the meantime.
        view.postDelayed(()->{
            dismissDelayed(this);
        }, 3000L);
    }

     private static final void dismissDelayed(CropFailedToast this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismissToast();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");

        // Exceptions from the base show are caught, so callers never see them.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }

    }

    /**
     * Shows under the fixed tag "CropFailedToast" in the activity's support fragment manager.
     */
    public final void showToast(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        this.show(fragmentManager, "CropFailedToast");
    }

    public final void dismissToast() {
        this.dismissAllowingStateLoss();
    }
}
