/*
 * Shows a full-screen, transparent, non-cancellable dialog asking the user to agree before an
 * upload. The continue button closes the dialog and then runs continueCallback. The cancel text
 * and the close button both close it and run cancelCallback. Each callback is optional and must be
 * set before the user taps. The description text comes from the shared dialog helper when one is
 * registered.
 */
package com.fennomex.camera.lite.tricks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UploadPrivacyDialog extends DialogFragment {
    /**
     * Runs after the dialog is asked to close; when null, the tap only closes the dialog.
     */
    private Function0<Unit> continueCallback;
    /**
     * Shared by the cancel text and the close button.
     */
    private Function0<Unit> cancelCallback;

    public final Function0<Unit> getContinueCallback() {
        return this.continueCallback;
    }

    public final void setContinueCallback(Function0<Unit> continueCallback) {
        this.continueCallback = continueCallback;
    }

    public final Function0<Unit> getCancelCallback() {
        return this.cancelCallback;
    }

    public final void setCancelCallback(Function0<Unit> cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // getDialog is null when the fragment is not shown as a dialog; the window setup is then
        // skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // FEATURE_NO_TITLE must be requested before the content view is added,
            // so it is set here in onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                // Full screen, no decor padding, match-parent size, no dim and a transparent
                // background, so the inflated layout fills the screen and draws its own backdrop.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.CENTER;
                window.setDimAmount(0.0f);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // With both set, the back key and outside taps cannot close it; only the three buttons
            // do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // attachToRoot is false because DialogFragment adds the view itself.
        return inflater.inflate(R.layout.game_play_change_face_privacy_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Without a helper, tv_desc keeps the text from the layout.
        DialogHelper provider = TrickServices.INSTANCE.getDialogHelper();
        // Every lookup tolerates a missing view or id and simply skips that piece of wiring.
        ConstraintLayout constraintLayout = (ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.privacy_layout));
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
        }
        if (provider != null) {
            Context context = getContext();
            View view2 = getView();
            provider.showTip(context, (TextView) (view2 == null ? null : view2.findViewById(R.id.tv_desc)));
        }
        View view3 = getView();
        TextView textView = (TextView) (view3 == null ? null : view3.findViewById(R.id.tv_continue));
        if (textView != null) {
            // The listeners call static helpers that receive this fragment.
            textView.setOnClickListener(clicked -> onContinueClick(this, clicked));
        }
        View view4 = getView();
        TextView textView2 = (TextView) (view4 == null ? null : view4.findViewById(R.id.tv_cancel));
        if (textView2 != null) {
            textView2.setOnClickListener(clicked -> onCancelClick(this, clicked));
        }
        View view5 = getView();
        FrameLayout frameLayout = (FrameLayout) (view5 == null ? null : view5.findViewById(R.id.fl_close));
        if (frameLayout != null) {
            frameLayout.setOnClickListener(clicked -> onCloseClick(this, clicked));
        }
    }

    /**
     * The dialog is dismissed first, then the callback runs.
     */
    private static final void onContinueClick(UploadPrivacyDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.closeDialog();
        Function0 callback = dialog.getContinueCallback();
        if (callback != null) {
            callback.invoke();
        }
    }

    private static final void onCancelClick(UploadPrivacyDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.closeDialog();
        Function0 callback = dialog.getCancelCallback();
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Same behaviour as the cancel text: close, then cancelCallback.
     */
    private static final void onCloseClick(UploadPrivacyDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.closeDialog();
        Function0 callback = dialog.getCancelCallback();
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Uses the fixed tag "UploadPrivacyDialog" with the activity's support fragment manager.
     */
    public final void showPrivacyDialog(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
        show(supportFragmentManager, "UploadPrivacyDialog");
    }

    /**
     * dismissAllowingStateLoss does not throw when the host's state has already been saved.
     */
    public final void closeDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
