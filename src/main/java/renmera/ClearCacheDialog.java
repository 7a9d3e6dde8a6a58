/*
 * Shows a centred confirmation dialog for clearing the cache, with a row that toggles an extra
 * option. The dialog cannot be cancelled. onCreateView sets up the dialog window before inflating
 * the layout, and onViewCreated wires the views. Tapping the row flips the selected state of the
 * check image, and that state is the only place the option is stored. Confirm logs a click with
 * that state, passes it to the ConfirmListener if one was set through setConfirmListener, and
 * dismisses. Cancel logs and dismisses without calling the listener.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClearCacheDialog extends DialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Optional and set through setConfirmListener; while it is null, confirm only logs and
     * dismisses.
     */
    private ConfirmListener confirmListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        Dialog dialog = getDialog();
        if (dialog != null) {
            // No title. It must be requested before the view is inflated.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog2 = getDialog();
        // When the fragment has no dialog, or the dialog has no window, no view is returned, so
        // onViewCreated never runs and no click handlers are attached.
        Window window = dialog2 == null ? null : dialog2.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        CameraApp.CompanionHelper c = CameraApp.Companion;
        Context context = c.getContext();
        // Insets the content on the left and right by ScreenUtils.dpToPx of 30 for the app
        // context; the window spans the full width, so this padding keeps the card off the screen
        // edges.
        decorView.setPadding(ScreenUtils.dpToPx(context, 30.0f), 0, ScreenUtils.dpToPx(c.getContext(), 30.0f), 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Colour 0 has zero alpha, so the window background is transparent and only the inflated
        // layout draws.
        Drawable colorDrawable = new ColorDrawable(0);
        window.setBackgroundDrawable(colorDrawable);
        // The edited attributes take effect only once they are written back here.
        window.setAttributes(layoutParams);
        Dialog dialog3 = getDialog();
        // With the next block, neither back nor an outside tap closes the dialog; it closes only
        // through the confirm or cancel buttons.
        if (dialog3 != null) {
            dialog3.setCancelable(false);
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            dialog4.setCanceledOnTouchOutside(false);
        }
        return inflater.inflate(com.fennomex.camera.lite.R.layout.dialog_clear_cache, container, false);
    }

    /**
     * Rejects null through Intrinsics, so this method can replace a listener but cannot clear it.
     */
    public final void setConfirmListener(ConfirmListener confirmListener) {
        Intrinsics.checkNotNullParameter(confirmListener, "onConfirmListener");
        this.confirmListener = confirmListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The title is the clear_cache string followed by a question mark.
        String title = getString(com.fennomex.camera.lite.R.string.clear_cache) + "?";
        View view2 = getView();
        ((TextView) (view2 == null ? null : view2.findViewById(com.fennomex.camera.lite.R.id.tvTitle))).setText(title);
        // The whole row acts as a checkbox: each tap inverts the selected state of ivCheck,
        // starting from whatever the layout sets.
        View view3 = getView();
        View containsView = view3 == null ? null : view3.findViewById(com.fennomex.camera.lite.R.id.llContainsDownload);
        ((LinearLayout) containsView).setOnClickListener(view1 -> {
            View view1a = getView();
            View ivCheck = view1a == null ? null : view1a.findViewById(com.fennomex.camera.lite.R.id.ivCheck);
            View view2b = getView();
            View ivCheck2 = view2b == null ? null : view2b.findViewById(com.fennomex.camera.lite.R.id.ivCheck);
            ((ImageView) ivCheck).setSelected(!((ImageView) ivCheck2).isSelected());
        });
        View view5 = getView();
        View tvConfirm = view5 == null ? null : view5.findViewById(com.fennomex.camera.lite.R.id.tvConfirm);
        ((TextView) tvConfirm).setOnClickListener(view1 -> {
            View view1a = getView();
            View ivCheck = view1a == null ? null : view1a.findViewById(com.fennomex.camera.lite.R.id.ivCheck);
            // Logs the confirm click with "1" when ivCheck is selected and "0" otherwise.
            StatEvents.logClickEvent$default("clear_cache_dialog", "", "ok_btn", (((ImageView) ivCheck).isSelected() ? "1" : "0"), null, null, null, null, null, null, null, null, null, null, null, null, null, 131056, null);
            ConfirmListener confirmListener = this.confirmListener;
            if (confirmListener != null) {
                View view2b = getView();
                View ivCheck2 = view2b == null ? null : view2b.findViewById(com.fennomex.camera.lite.R.id.ivCheck);
                // The listener gets the same selected state that was just logged; the dismissal
                // that follows happens whether or not a listener is set.
                confirmListener.onConfirm(((ImageView) ivCheck2).isSelected());
            }
            dismiss();
        });
        View view7 = getView();
        View tvCancel = view7 == null ? null : view7.findViewById(com.fennomex.camera.lite.R.id.tvCancel);
        ((TextView) tvCancel).setOnClickListener(view1 -> {
            // Cancel is logged without a state value and never reaches the listener.
            StatEvents.logClickEvent$default("clear_cache_dialog", "", "cancel", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);
            dismiss();
        });
    }

    public interface ConfirmListener {
        /**
         * isContainDownload is true when ivCheck was selected at the moment confirm was tapped.
         */
        void onConfirm(boolean isContainDownload);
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
