/*
 * Shows a guide popup as a DialogFragment. onCreateView first sets up the host dialog's window: no
 * title, the fullscreen flag, full width with wrapped height, centered, half-strength dim and a
 * transparent background. It then inflates the layout. onViewCreated writes true to
 * "key_wallpaper_guide" in the "sp_wallpaper_guide" preferences, makes the got-it button dismiss
 * the dialog, and picks the headline text from a feature flag. showInActivity shows it through the
 * activity's support fragment manager under a fixed tag.
 */
package com.belsaren.picku.free.wallpaper.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belsaren.picku.free.wallpaper.R;
import com.fennomex.camera.common.pref.CommonSharedPrefs;

import renmera.PickupFeatureFlags;
import kotlin.jvm.internal.Intrinsics;

public final class WallpaperGuideDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The no-title feature has to be requested before the dialog gets its content, which
            // DialogFragment sets only after this method returns the view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Width fills the screen while height follows the inflated layout.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setDimAmount(0.5f);
                // A transparent window background lets only the layout's own drawing show over the
                // dimmed screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Both the back key and a touch outside the content close the dialog.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        return inflater.inflate(R.layout.dialog_wallpaper_gudie_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The flag is written each time the view is created, including when the fragment is
        // re-created.
        CommonSharedPrefs.putBoolean("sp_wallpaper_guide", getContext(), "key_wallpaper_guide", true);
        TextView gotItBtn = getView() == null ? null : (TextView) getView().findViewById(R.id.tv_got_it);
        if (gotItBtn != null) {
            gotItBtn.setOnClickListener(view1 -> dismissFromClick(WallpaperGuideDialog.this, view1));
        }
        TextView upgradeTexView = getView() == null ? null : (TextView) getView().findViewById(R.id.tv_wallpaper_guide_dialog_up);
        if (upgradeTexView != null) {
            // When the flag is on, the headline uses the video variant of the title string;
            // otherwise it uses the plain title.
            if (PickupFeatureFlags.isNotificationEnabled()) {
                upgradeTexView.setText(R.string.wallpaper_guide_dialog_up_title_video);
            } else {
                upgradeTexView.setText(R.string.wallpaper_guide_dialog_up_title);
            }
        }
    }

    private static final void dismissFromClick(WallpaperGuideDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismissDialog();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        Intrinsics.checkNotNullParameter(fm, "manager");
        // If the fragment transaction throws, for example because the host has already saved its
        // state, the exception is dropped and the dialog is simply not shown.
        try {
            super.show(fm, tag);
        } catch (Exception e) {
        }
    }

    public final void showInActivity(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
        show(supportFragmentManager, "WallpaperGuideDialog");
    }

    public final void dismissDialog() {
        // Allowing state loss lets the dismissal go through even after the host activity has saved
        // its state.
        dismissAllowingStateLoss();
    }
}
