/*
 * Shows a subscription tip as a centered, untitled DialogFragment with a transparent background
 * and 30dp side padding. The text comes from the "content" argument or, if that is missing, from a
 * string resource. onCreateView sets up the window and inflates the layout; onViewCreated fills in
 * the text and makes the close view dismiss the dialog. show() adds the fragment with
 * commitAllowingStateLoss, after setting DialogFragment's mDismissed and mShownByMe fields by
 * reflection the way DialogFragment.show would.
 */
package renmera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

import java.lang.reflect.Field;

import org.natural.R;

public final class SubscribeTipsDialog extends DialogFragment {

    public static final Factory Companion = new Factory();

    public static final class Factory {
        private Factory() {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // It must be requested before the content view is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog2 = getDialog();
        Window window = dialog2 != null ? dialog2.getWindow() : null;
        // Without a window no view is returned, so the fragment gets no content and onViewCreated
        // is not called.
        if (window == null) {
            return null;
        }
        window.getDecorView().setPadding(ScreenUtils.dp2px(CameraApp.Companion.getAppContext(), 30.0f), 0, ScreenUtils.dp2px(CameraApp.Companion.getAppContext(), 30.0f), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // This animation style comes from the imported org.natural.R, not from the app's own R.
        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // ColorDrawable(0) is transparent. With the 30dp decor padding, the dialog spans the width
        // minus 30dp per side.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            dialog3.setCancelable(false);
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            // Dialog.setCanceledOnTouchOutside(true) also sets the dialog cancelable again when it
            // is not.
            dialog4.setCanceledOnTouchOutside(true);
        }
        Dialog dialog5 = getDialog();
        if (dialog5 != null) {
            // The key listener sees keys before the dialog's default handling, so back is handled
            // only by onKey.
            dialog5.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onKey(this, dialogInterface, keyCode, keyEvent));
        }
        return inflater.inflate(com.fennomex.camera.lite.R.layout.dialog_home_subscribe_cut_tips, container, false);
    }

    // Consumes every key; the back key dismisses the dialog
    private static final boolean onKey(SubscribeTipsDialog subscribeTipsDialog, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // A back ACTION_DOWN is consumed without dismissing; only the release of the key closes
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            subscribeTipsDialog.dismissAllowingStateLoss();
            return true;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentRoot = getView();
        TextView textView = contentRoot != null ? (TextView) contentRoot.findViewById(com.fennomex.camera.lite.R.id.tvContent) : null;
        if (textView != null) {
            Bundle arguments = getArguments();
            String content = arguments != null ? arguments.getString("content") : null;
            // With no arguments or no "content" key, the home_subscribe_cutout_tips string is
            // shown.
            if (content == null) {
                content = getString(com.fennomex.camera.lite.R.string.home_subscribe_cutout_tips);
            }
            textView.setText(content);
        }
        View closeRoot = getView();
        TextView textView2 = closeRoot != null ? (TextView) closeRoot.findViewById(com.fennomex.camera.lite.R.id.tvClose) : null;
        // If the layout has no tvClose view, the dialog can only be closed with the back key or an
        // outside touch.
        if (textView2 == null) {
            return;
        }
        textView2.setOnClickListener(v -> onCloseClicked(this, v));
    }

    private static final void onCloseClicked(SubscribeTipsDialog subscribeTipsDialog, View view) {
        subscribeTipsDialog.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // This class is final and extends DialogFragment directly, so the superclass is
            // DialogFragment, which declares these fields.
            Class<?> superclass = getClass().getSuperclass();
            Field declaredField = superclass != null ? superclass.getDeclaredField("mDismissed") : null;
            Class<?> superclass2 = getClass().getSuperclass();
            Field declaredField2 = superclass2 != null ? superclass2.getDeclaredField("mShownByMe") : null;
            if (declaredField != null) {
                declaredField.setAccessible(true);
            }
            if (declaredField2 != null) {
                declaredField2.setAccessible(true);
            }
            // mDismissed is cleared and mShownByMe is set, as DialogFragment.show does before
            // committing, so a later dismiss treats the dialog as shown.
            if (declaredField != null) {
                declaredField.setBoolean(this, false);
            }
            if (declaredField2 != null) {
                declaredField2.setBoolean(this, true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        FragmentTransaction beginTransaction = manager.beginTransaction();
        if (beginTransaction != null) {
            beginTransaction.add(this, tag);
        }
        if (beginTransaction != null) {
            // commitAllowingStateLoss does not throw when the FragmentManager has already saved
            // its state; the tag lets findFragmentByTag find the dialog afterwards.
            beginTransaction.commitAllowingStateLoss();
        }
    }
}
