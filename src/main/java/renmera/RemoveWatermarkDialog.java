/*
 * Shows a centred prompt to remove a watermark. An unlock row reports to a click listener, and a
 * close button reports to a DismissListener. onCreateView styles the window and installs a
 * back-key handler, then onViewCreated attaches the two click handlers to the layout returned by
 * getLayoutId. Both listeners are optional fields that may be null, and each handler dismisses
 * with dismissAllowingStateLoss, so closing does not throw after the host has saved its state.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveWatermarkDialog extends BaseDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Receives the unlock row as the clicked view; while it is null, the tap only dismisses.
     */
    private View.OnClickListener clickListener;

    /**
     * Notified by the back key and by the close button; while it is null, those only dismiss.
     */
    private DismissListener dismissListener2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature has to be requested before the dialog's content is added, so this
            // runs first.
            dialog.requestWindowFeature(1);
        }
        Dialog dialog2 = getDialog();
        Window window = dialog2 == null ? null : dialog2.getWindow();
        if (window == null) {
            // Without a window no view is returned, and none of the handlers in onViewCreated are
            // attached.
            return null;
        }
        View decorView = window.getDecorView();
        CameraApp.CompanionHelper companion = CameraApp.Companion;
        Context context = companion.getContext();
        // Side padding of ScreenUtils.dpToPx of 30 for the app context, which with the full-width
        // window keeps the content inset from both edges.
        decorView.setPadding(ScreenUtils.dpToPx(context, 30.0f), 0, ScreenUtils.dpToPx(companion.getContext(), 30.0f), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // A transparent colour removes the default dialog frame so only the
        // layout draws.
        Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
        window.setAttributes(layoutParams);
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            dialog3.setCancelable(false);
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            dialog4.setCanceledOnTouchOutside(true);
        }
        Dialog dialog5 = getDialog();
        if (dialog5 != null) {
            // Back notifies dismissListener2 and then dismisses. Every key event
            // returns true, so no key reaches the default dialog handling.
            dialog5.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    RemoveWatermarkDialog.DismissListener dismissListener = this.dismissListener2;
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    this.dismissAllowingStateLoss();
                }
                return true;
            });
        }
        // Inflates the layout named by getLayoutId.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public final void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Notifies first and then dismisses, so the listener runs while the dialog is still
        // attached.
        View view2 = getView();
        View unlockView = view2 == null ? null : view2.findViewById(com.fennomex.camera.lite.R.id.llUnlock);
        ((LinearLayout) unlockView).setOnClickListener(view1 -> {
            View.OnClickListener onClickListener = this.clickListener;
            if (onClickListener != null) {
                onClickListener.onClick(view1);
            }
            this.dismissAllowingStateLoss();
        });
        // Close dismisses first and then notifies dismissListener2, the reverse of the unlock
        // row's order.
        View view3 = getView();
        ((ImageView) (view3 == null ? null : view3.findViewById(com.fennomex.camera.lite.R.id.ivClose))).setOnClickListener(view1 -> {
            dismissAllowingStateLoss();
            RemoveWatermarkDialog.DismissListener dismissListener = dismissListener2;
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.fennomex.camera.lite.R.layout.dialog_remove_watermark;
    }

    public interface DismissListener {
        /**
         * Called with no arguments for both the back key and the close button, so the two cannot
         * be told apart.
         */
        void onDismiss();
    }

    /**
     * Has no members; the public constructor taking a DefaultConstructorMarker only delegates to
     * the private one, and the static Companion field holds the one instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
