/*
 * Shows a centred reward prompt that cannot be cancelled. Its unlock row and animated hand report
 * to a click listener, while the close button and the back key report to a CancelListener.
 * onCreateView styles the window and installs a key listener. onViewCreated attaches the click
 * handlers and loads the hand_touch animation into lottieView, and onStart and onStop play and
 * pause that animation as the fragment starts and stops. Both listeners are optional fields set
 * through their setters, and every path that acts also dismisses with dismissAllowingStateLoss, so
 * closing does not throw after the host has saved its state.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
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
import com.fennomex.camera.lite.utils.ClickUtils;

import org.natural.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EnhanceRewardDialog extends BaseDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Receives the clicked view from either the unlock row or the animation; while it is null,
     * those taps only dismiss.
     */
    private View.OnClickListener clickListener;

    /**
     * Notified on back and on the close button; while it is null, those only dismiss.
     */
    private CancelListener cancelListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // No title. It must be requested before the content view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog2 = getDialog();
        Window window = dialog2 == null ? null : dialog2.getWindow();
        // Without a window no view is returned, so onViewCreated and its click handlers never run.
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        CameraApp.CompanionHelper companion = CameraApp.Companion;
        Context context = companion.getContext();
        // Side padding of ScreenUtils.dpToPx of 30 for the app context, which with the full-width
        // layout params keeps the content inset from both screen edges.
        decorView.setPadding(ScreenUtils.dpToPx(context, 30.0f), 0, ScreenUtils.dpToPx(companion.getContext(), 30.0f), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Colour 0 has zero alpha, leaving the window background transparent so only the layout
        // draws.
        Drawable colorDrawable = new ColorDrawable(0);
        window.setBackgroundDrawable(colorDrawable);
        window.setAttributes(layoutParams);
        Dialog dialog3 = getDialog();
        // Outside taps and default cancelling are turned off; the key listener below takes over
        // the back key.
        if (dialog3 != null) {
            dialog3.setCancelable(false);
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            dialog4.setCanceledOnTouchOutside(false);
        }
        Dialog dialog5 = getDialog();
        if (dialog5 != null) {
            // Returns true for every key, so no key reaches the dialog's default handling; back
            // notifies cancelListener before dismissing.
            dialog5.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EnhanceRewardDialog.CancelListener cancelListener = this.cancelListener;
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    this.dismissAllowingStateLoss();
                }
                return true;
            });
        }
        // Inflates the layout chosen by getLayoutId, which this class overrides.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public final void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public final void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View view2 = getView();
        // Each lookup is null-checked, so a layout missing one of these views just skips that
        // handler.
        LinearLayout linearLayout = view2 == null ? null : view2.findViewById(com.fennomex.camera.lite.R.id.llUnlock);
        if (linearLayout != null) {
            // Notifies first and then dismisses, so the listener runs while the dialog is still
            // attached.
            linearLayout.setOnClickListener(view1 -> {
                View.OnClickListener onClickListener = this.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view1);
                }
                this.dismissAllowingStateLoss();
            });
        }
        View view3 = getView();
        ImageView imageView = view3 == null ? null : view3.findViewById(com.fennomex.camera.lite.R.id.ivClose);
        if (imageView != null) {
            // The order is reversed here: dismissal is requested before the listener is notified.
            imageView.setOnClickListener(view1 -> {
                dismissAllowingStateLoss();
                EnhanceRewardDialog.CancelListener cancelListener = this.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });
        }
        View view4 = getView();
        JsonAnimationView jsonAnimationView = view4 == null ? null : view4.findViewById(com.fennomex.camera.lite.R.id.lottieView);
        if (jsonAnimationView != null) {
            jsonAnimationView.setOnClickListener(v -> {
                // ClickUtils.isClickAllowed gates taps; a rejected tap returns without hiding the
                // animation, notifying or dismissing.
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                View view5 = getView();
                JsonAnimationView lottieView = view5 == null ? null : view5.findViewById(com.fennomex.camera.lite.R.id.lottieView);
                if (lottieView != null) {
                    lottieView.setVisibility(View.GONE);
                }
                // The click listener gets the animation view as its argument, while the unlock row
                // passes the row itself.
                View.OnClickListener onClickListener = clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            });
            jsonAnimationView.setVisibility(View.VISIBLE);
            // The animation's images come from the "anim" assets folder and its data from the
            // hand_touch raw resource.
            jsonAnimationView.setImageAssetsFolder("anim");
            View view5 = getView();
            JsonAnimationView lottieView = view5 == null ? null : view5.findViewById(com.fennomex.camera.lite.R.id.lottieView);
            lottieView.setAnimation(com.fennomex.camera.lite.R.raw.hand_touch);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        JsonAnimationView lottieView = view == null ? null : view.findViewById(com.fennomex.camera.lite.R.id.lottieView);
        // Plays only when the view is not already animating. If the view is missing, null is
        // compared with true, the branch is entered, and the null check below then stops it.
        if (!Intrinsics.areEqual(lottieView == null ? null : Boolean.valueOf(lottieView.isAnimating()), Boolean.valueOf(true))) {
            View view2 = getView();
            JsonAnimationView lottieView2 = view2 == null ? null : view2.findViewById(com.fennomex.camera.lite.R.id.lottieView);
            if (lottieView2 != null) {
                lottieView2.playAnimation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        View view = getView();
        JsonAnimationView lottieView = view == null ? null : view.findViewById(com.fennomex.camera.lite.R.id.lottieView);
        // Pauses only when the view exists and is animating, so the animation does not run while
        // the fragment is stopped; onStart calls playAnimation again.
        if (Intrinsics.areEqual(lottieView == null ? null : Boolean.valueOf(lottieView.isAnimating()), Boolean.valueOf(true))) {
            View view2 = getView();
            JsonAnimationView lottieView2 = view2 == null ? null : view2.findViewById(com.fennomex.camera.lite.R.id.lottieView);
            if (lottieView2 != null) {
                lottieView2.pauseAnimation();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.fennomex.camera.lite.R.layout.dialog_enhance_reward;
    }

    /**
     * Takes no arguments, so the caller is not told whether back or the close button caused the
     * cancel.
     */
    public interface CancelListener {
        void onCancel();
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
