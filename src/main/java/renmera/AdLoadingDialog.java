/*
 * A DialogFragment that wraps ProgressSuccessDialog. newInstance packs the title and the
 * cancelable flag into arguments, and onCreateDialog builds the dialog once from them. Both cancel
 * and dismiss go through dismissAndNotify, which removes the fragment with a state-loss-tolerant
 * commit and calls the activity's DismissListener. The listener comes from the host activity in
 * onAttach. A static native ad, when present, is bound into the dialog after state restore and is
 * cleared on every dismissAndNotify.
 */
package renmera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener;

/**
 * DialogFragment that hosts ProgressSuccessDialog and notifies the host activity through DismissListener
 * once it is removed.
 */
public class AdLoadingDialog extends DialogFragment implements ProgressSuccessDialog.CancelListener {
    private String title;
    private ProgressSuccessDialog dialog;
    private DismissListener listener;

    public static AdLoadingDialog newInstance(String dialogTitle, boolean cancelable) {
        AdLoadingDialog dialogFragment = new AdLoadingDialog();
        // The fragment is always cancelable. The cancelable argument only reaches ProgressSuccessDialog,
        // where it changes back-button handling.
        dialogFragment.setCancelable(true);
        Bundle arg = new Bundle();
        arg.putString("title", dialogTitle);
        arg.putBoolean("cancelable", cancelable);
        dialogFragment.setArguments(arg);
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Only the first successful cast is kept; a host that does not implement
            // DismissListener throws ClassCastException, which is swallowed and leaves listener
            // null.
            if (null == listener) {
                this.listener = (DismissListener)activity;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        this.title = args.getString("title");
        boolean cancelable = args.getBoolean("cancelable");
        // The dialog is created once per fragment instance and reused if onCreateDialog runs
        // again.
        if (null == this.dialog) {
            this.dialog = new ProgressSuccessDialog(this.getContext(), this, this.title, cancelable);
        }

        return this.dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current title, which setDialogTitle may have changed after creation, so that
        // onActivityCreated can restore it.
        outState.putString("title", this.title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on recreation is the restored title pushed into the dialog and the native ad bound.
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString("title");
            this.bindDialogContent();
        }

    }

    private void bindDialogContent() {
        if (null != this.dialog) {
            if (null != this.title) {
                this.dialog.setTitle(this.title);
            }
            // nativeAd is shared by all instances; when it is set, the dialog switches to its ad
            // view and a click on the ad closes this fragment.
            if (null != nativeAd) {
                this.dialog.onCancel();
                this.dialog.bindNativeAd(nativeAd);
                nativeAd.setEventLisener(new AvengersNativeAdEventLisener() {
                    @Override
                    public void clicked() {
                        AdLoadingDialog.this.dismissAndNotify();
                    }

                    @Override
                    public void impressed() {

                    }

                    @Override
                    public void dismissed() {

                    }
                });
            }
        }
    }

    /**
     * Calls the dialog's showProgress, which shows the progress wheel and hides the success frame
     * and the ad view.
     */
    public void showSuccess() {
        if (null != this.dialog) {
            this.dialog.showProgress();
        }
    }

    /**
     * Stores the title for saving and, if the dialog exists, updates its text and plays the
     * success animation with no listener.
     */
    public void setDialogTitle(String title) {
        this.title = title;
        if (null != this.dialog) {
            this.dialog.setTitle(title);
            this.dialog.showSuccess((Animation.AnimationListener)null);
        }
    }

    @Override
    public void dismiss() {

        // dismissAllowingStateLoss avoids the exception thrown after state has been saved; any
        // other exception is swallowed too, and dismissAndNotify then removes the fragment again.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }

        dismissAndNotify();
    }

    @Override
    public void onCancel() {
        dismissAndNotify();
    }

    private void dismissAndNotify() {
        // Needs an attached activity; if getActivity() returns null, the NullPointerException is
        // caught and the listener is not called, but nativeAd is still cleared below.
        try {
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            trans.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commitAllowingStateLoss();
            if (null != listener) {
                this.listener.onDismissed();
            }
        } catch (Exception e) {
        }

        nativeAd = null;
    }

    public interface DismissListener{
        void onDismissed();
    }

    /**
     * Static, so it outlives individual fragment instances until dismissAndNotify resets it.
     */
    private static AvengersNativeAd nativeAd;
}
