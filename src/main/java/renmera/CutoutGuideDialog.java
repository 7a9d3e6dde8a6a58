/*
 * Shows a borderless, undimmed dialog at the bottom of the screen that plays a guide animation and
 * a ripple button. onCreateView shapes the window before inflating the layout. onViewCreated binds
 * the views, starts both animations, and wires the clicks and the back key. The close button and
 * outside-touch dismissal stay off until a 3-second delayed task turns them on and sets
 * closeEnabled, which the back-key listener reads. A ripple tap calls the OnConfirmListener, if
 * one is set, then dismisses, and dismiss and onDismiss both cancel a running guide animation and
 * drop its reference.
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
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CutoutGuideDialog extends DialogFragment {

    /**
     * Static factory holder. newInstance takes no arguments, so callers attach the listener
     * afterwards with setOnConfirmListener.
     */
    public static final CutoutGuideDialogCompanion CutoutGuideDialogCompanion = new CutoutGuideDialogCompanion(null);
    /**
     * Optional. When it is null, a ripple tap only dismisses the dialog.
     */
    private OnConfirmListener onConfirmListener;
    /**
     * Set in onViewCreated and cleared to null on dismiss, so the later null checks skip every
     * animation call.
     */
    private JsonAnimationView lottieView;
    private RippleAnimationView rippleView;
    private ConstraintLayout constraintLayout;
    private LinearLayout dialogBg;
    private LinearLayout closeLayout;
    /**
     * Stays false until the 3-second task in onViewCreated runs. While it is false, the back key
     * is swallowed without closing the dialog.
     */
    private boolean closeEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed before the layout is inflated and installed in the dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog2 = getDialog();
        Window window = dialog2 != null ? dialog2.getWindow() : null;
        // Without a window nothing is inflated and the fragment has no view, so onViewCreated is
        // not called.
        if (window == null) {
            return null;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        // No dimming and a transparent background, so only the inflated layout shows over the
        // screen behind it.
        window.setDimAmount(0.0f);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // The horizontal offset is half of what remains after subtracting 170dp from the display
        // width. If dp2px gives 510 on a 1080-pixel-wide display, x is 285.
        layoutParams.x = (window.getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dp2px(requireContext(), 170.0f)) / 2;
        window.setAttributes(layoutParams);
        return inflater.inflate(com.fennomex.camera.lite.R.layout.dialog_more_cutout_guide, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside touches are ignored at start. Only the delayed task in onViewCreated turns
            // them on.
            dialog.setCanceledOnTouchOutside(false);
        }
        RippleAnimationView rippleAnimationView = this.rippleView;
        // Restarts the ripple when the fragment becomes visible again after onStop stopped it. The
        // isRunning check avoids restarting a ripple that is already playing.
        if (rippleAnimationView != null && !rippleAnimationView.isRunning()) {
            rippleAnimationView.startAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RippleAnimationView rippleAnimationView = this.rippleView;
        // Stops the ripple only when the view exists and reports that it is running. A null view
        // gives null, which is not equal to true, so the method returns.
        if (!Intrinsics.areEqual((rippleAnimationView == null ? null : Boolean.valueOf(rippleAnimationView.isRunning())), Boolean.valueOf(true))) {
            return;
        }
        RippleAnimationView rippleAnimationView2 = this.rippleView;
        if (rippleAnimationView2 != null) {
            rippleAnimationView2.stopAnimation();
        }
    }

    public final void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lottieView = (JsonAnimationView) view.findViewById(com.camera.menu.R.id.lottie_view);
        this.rippleView = (RippleAnimationView) view.findViewById(com.fennomex.camera.lite.R.id.ripple_animation_view);
        this.constraintLayout = (ConstraintLayout) view.findViewById(com.fennomex.camera.lite.R.id.constraintLayout);
        this.dialogBg = (LinearLayout) view.findViewById(com.fennomex.camera.lite.R.id.ll_dialog_bg);
        this.closeLayout = (LinearLayout) view.findViewById(com.fennomex.camera.lite.R.id.llClose);
        LinearLayout closeLayout2 = this.closeLayout;
        if (closeLayout2 != null) {
            // The listener is attached now, but the close layout is made visible only by the
            // delayed task below.
            closeLayout2.setOnClickListener((v) -> {
                CutoutGuideDialog.this.dismiss();
            });
        }
        LinearLayout closeLayout3 = this.closeLayout;
        if (closeLayout3 != null) {
            // The close button and outside-touch dismissal become available after a delay
            closeLayout3.postDelayed(() -> {
                LinearLayout linearLayout = CutoutGuideDialog.this.closeLayout;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                CutoutGuideDialog.this.closeEnabled = true;
                Dialog dialog = CutoutGuideDialog.this.getDialog();
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(true);
                }
            }, 3000L);
        }
        RippleAnimationView rippleViewTmp = this.rippleView;
        if (rippleViewTmp != null) {
            rippleViewTmp.startAnimation();
        }
        JsonAnimationView lottieView2 = this.lottieView;
        // Configures and starts the guide animation only when it is not already animating. It
        // loads the raw animation with images from the anim assets folder and passes 1500 to
        // setInterruptWaitTime before playing.
        if (lottieView2 != null && Intrinsics.areEqual((lottieView2 == null ? null : Boolean.valueOf(lottieView2.isAnimating())), Boolean.valueOf(false))) {
            JsonAnimationView lottieView3 = this.lottieView;
            if (lottieView3 != null) {
                lottieView3.setImageAssetsFolder("anim");
            }
            JsonAnimationView lottieView4 = this.lottieView;
            if (lottieView4 != null) {
                lottieView4.setAnimation(com.fennomex.camera.lite.R.raw.more_cutout_guide);
            }
            JsonAnimationView lottieView5 = this.lottieView;
            if (lottieView5 != null) {
                lottieView5.setInterruptWaitTime(1500);
            }
            JsonAnimationView lottieView6 = this.lottieView;
            if (lottieView6 != null) {
                lottieView6.playAnimation();
            }
        }
        RippleAnimationView rippleViewTmp2 = this.rippleView;
        if (rippleViewTmp2 != null) {
            // Confirm path: the listener runs first, then the dialog closes.
            rippleViewTmp2.setOnClickListener((v) -> {
                OnConfirmListener onConfirmListener = CutoutGuideDialog.this.onConfirmListener;
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
                CutoutGuideDialog.this.dismiss();
            });
        }
        // Empty listeners make these views clickable, so taps on the dialog body are consumed
        // there and do nothing.
        LinearLayout dialogBg2 = this.dialogBg;
        if (dialogBg2 != null) {
            dialogBg2.setOnClickListener(v -> {
            }) ;
        }
        ConstraintLayout constraintLayout2 = this.constraintLayout;
        if (constraintLayout2 != null) {
            constraintLayout2.setOnClickListener(v -> {
            }) ;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 4 is KeyEvent.KEYCODE_BACK. Any other key returns false and keeps its
                    // default handling.
                    if (keyCode != 4) {
                        return false;
                    }
                    // Back is always consumed. It closes the dialog once closeEnabled is set and
                    // does nothing before that.
                    if (CutoutGuideDialog.this.closeEnabled) {
                        CutoutGuideDialog.this.dismiss();
                        return true;
                    }
                    return true;
                }
            };
            dialog.setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public void dismiss() {
        // Runs super first, then cancels a running guide animation and nulls the reference.
        // onDismiss repeats the same steps, and a second pass finds the reference null and skips.
        super.dismiss();
        JsonAnimationView lottieViewTmp = this.lottieView;
        if (Intrinsics.areEqual((lottieViewTmp == null ? null : Boolean.valueOf(lottieViewTmp.isAnimating())), Boolean.valueOf(true))) {
            JsonAnimationView lottieViewTmp2 = this.lottieView;
            if (lottieViewTmp2 != null) {
                lottieViewTmp2.cancelAnimation();
            }
        }
        this.lottieView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Handles dismissals that don't go through dismiss(), such as an outside touch once it is
        // enabled, by cancelling the animation before the framework's own handling.
        JsonAnimationView lottieViewTmp = this.lottieView;
        if (Intrinsics.areEqual((lottieViewTmp == null ? null : Boolean.valueOf(lottieViewTmp.isAnimating())), Boolean.valueOf(true))) {
            JsonAnimationView lottieViewTmp2 = this.lottieView;
            if (lottieViewTmp2 != null) {
                lottieViewTmp2.cancelAnimation();
            }
        }
        this.lottieView = null;
        super.onDismiss(dialog);
    }

    public CutoutGuideDialog() {
    }

    public static final class CutoutGuideDialogCompanion {

        private CutoutGuideDialogCompanion() {
        }

        public CutoutGuideDialogCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Returns a fresh dialog with no arguments.
         */
        public final CutoutGuideDialog newInstance() {
            return new CutoutGuideDialog();
        }
    }

    /**
     * Called from the ripple click just before the dialog dismisses.
     */
    public interface OnConfirmListener {

        void onConfirm();
    }
}
