/*
 * Shows a modal fragment dialog after a failed cutout, offering a guide, manual editing or close,
 * plus a never-show toggle. onCreateView styles the window before the layout is inflated, and
 * onViewCreated loads the stored never-show flag and wires the four click handlers. The flag lives
 * in the neverShow field: the toggle flips it, and saveAndDismiss writes it back to shared
 * preferences, which each of the three exit buttons calls. Only the guide button runs the
 * callback, and each exit button logs a click event that carries the flag.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CropFailedDialog extends DialogFragment {
   /**
    * Optional action for the guide button; while it is null, the guide button only logs and
    * dismisses.
    */
   private Function0<Unit> callback;

    public final Function0<Unit> getCallback() {
        return this.callback;
    }

    public final void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Window setup runs only when a dialog exists; without one, the layout is still inflated
        // and returned.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Requested here because window features must be set before the dialog's content view
            // is added, which happens after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                // Dims the screen behind to half; the transparent background lets the layout's own
                // shape show.
                window.setDimAmount(0.5F);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            // Neither back nor an outside tap closes it, so the user must press one of the
            // buttons, and each of those saves the flag.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.dialog_crop_failed_layout, container, false);
    }

   /**
    * Mirrors the stored never_show preference; it is read in onViewCreated and written back only
    * by saveAndDismiss.
    */
   private boolean neverShow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Defaults to false when nothing has been saved yet.
        this.neverShow = CommonSharedPrefs.getBoolean("crop_failed_sp", view.getContext(), "never_show", false);
        // Each lookup goes through getView, which returns the view just created; a missing id
        // leaves that control without a handler.
        View root = this.getView();
        ImageView imageView = root == null ? null : (ImageView)root.findViewById(R.id.iv_select_never_show);
        if (imageView != null) {
            imageView.setOnClickListener((v) -> {
               toggleNeverShow(this, v);
            });
        }

        root = this.getView();
        imageView = root == null ? null : (ImageView)root.findViewById(R.id.iv_close);
        if (imageView != null) {
            imageView.setOnClickListener((v) -> {
               onCloseClicked(this, v);
            });
        }

        root = this.getView();
        TextView textView = root == null ? null : (TextView)root.findViewById(R.id.tv_to_indicate);
        if (textView != null) {
            textView.setOnClickListener((v) -> {
               onGuideClicked(this, v);
            });
        }

        root = this.getView();
        textView = root == null ? null : (TextView)root.findViewById(R.id.tv_by_hand);
        if (textView != null) {
            textView.setOnClickListener((v) -> {
               onManualClicked(this, v);
            });
        }

        // Records one timed event per dialog shown, under the same event name that the click
        // events use.
        StatEvents.logTimedEvent("cutout_failed_dialog", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

     /**
      * Flips the flag and sets the selected state of both the check icon and its label, so they
      * draw as one control; nothing is saved until the dialog closes.
      */
     private static final void toggleNeverShow(CropFailedDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.neverShow = !this$0.neverShow;
        View root = this$0.getView();
        ImageView imageView = root == null ? null : (ImageView)root.findViewById(R.id.iv_select_never_show);
        if (imageView != null) {
            imageView.setSelected(this$0.neverShow);
        }

        root = this$0.getView();
        TextView textView = root == null ? null : (TextView)root.findViewById(R.id.iv_select_never_show_indicate);
        if (textView != null) {
            textView.setSelected(this$0.neverShow);
        }

    }

     private static final void onCloseClicked(CropFailedDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The flag goes out as "0" when never-show is ticked and "1" when it is not, so the log
        // records the choice made.
        StatEvents.logClickEvent("cutout_failed_dialog", null, "close", null, null, null, this$0.neverShow ? "0" : "1", null, null, null, null, null, null, null, null, null, null, 131002, null);
        this$0.saveAndDismiss();
    }

     /**
      * Runs the callback before logging and dismissing, so the caller's indicate step starts while
      * the dialog is still attached.
      */
     private static final void onGuideClicked(CropFailedDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function0<Unit> callback = this$0.getCallback();
        if (callback != null) {
            callback.invoke();
        }

        StatEvents.logClickEvent("cutout_failed_dialog", null, "guide_video", null, null, null, this$0.neverShow ? "0" : "1", null, null, null, null, null, null, null, null, null, null, 131002, null);
        this$0.saveAndDismiss();
    }

     /**
      * Only logs and dismisses; no callback runs for this button.
      */
     private static final void onManualClicked(CropFailedDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        StatEvents.logClickEvent("cutout_failed_dialog", null, "manual", null, null, null, this$0.neverShow ? "0" : "1", null, null, null, null, null, null, null, null, null, null, 131002, null);
        this$0.saveAndDismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");

        // Any exception from the base show, such as one thrown after the activity saved its state,
        // is caught here, so callers never see it and no dialog appears.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }

    }

    /**
     * Shows under the fixed tag "CropFailedDialog" in the activity's support fragment manager.
     */
    public final void showDialog(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        this.show(fragmentManager, "CropFailedDialog");
    }

    /**
     * Persists the flag before dismissing; dismissAllowingStateLoss lets the dialog close even
     * after the activity has saved its state.
     */
    public final void saveAndDismiss() {
        CommonSharedPrefs.putBoolean("crop_failed_sp", this.getContext(), "never_show", this.neverShow);
        this.dismissAllowingStateLoss();
    }
}
