/*
 * Shows a SimplePermissionDialog built from the fragment's arguments and forwards its two button
 * presses to a ButtonCallback; if none was set, the host activity is used. Either press first
 * notifies the callback, then removes the fragment with a transaction that tolerates state loss.
 * After that, a StatusBarActivity host is asked to reapply immersive mode. Both show overloads use
 * commitAllowingStateLoss, or fall back to it, and swallow IllegalStateException, so showing after
 * the host saved its state does not crash.
 */
package renmera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.base.StatusBarActivity;

public class CommonAlertDialogFragment extends DialogFragment implements
        SimplePermissionDialog.SimplePermissionDialogListener {

    private ButtonCallback listener = null;

    public interface ButtonCallback {

        void onFirstButton(int type);

        void onSecondButton(int type);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement ButtonCallback, the cast throws and the exception is
        // swallowed, leaving listener null so the buttons only dismiss.
        try {
            if (listener == null) {
                listener = (ButtonCallback) activity;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be supplied before the dialog is created. Absent keys read as null
        // strings, type 0 and false visibility flags.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String desc = bundle.getString("description");
        int pmssionType = bundle.getInt("type");
        String cancelBtnString = bundle.getString("cancelButtonText");
        String enableString = bundle.getString("enableButtonText");
        Boolean isCancelVisible = bundle.getBoolean("isCancelButtonVisible");
        Boolean isEnableVisible = bundle.getBoolean("isEnableButtonVisible");

        SimplePermissionDialog simplePermissionDialog = new SimplePermissionDialog(
                getContext(), CommonAlertDialogFragment.this, title, desc, pmssionType,
                cancelBtnString, enableString, isCancelVisible, isEnableVisible);
        return simplePermissionDialog;
    }

    @Override
    public void onCancel(int i) {
        // The dialog's cancel press maps to onSecondButton, and its enable press maps to
        // onFirstButton.
        if (listener != null) {
            listener.onSecondButton(i);
        }
        dismissSelf();


        // Only a StatusBarActivity host gets reapplyImmersive; other hosts are left as they are.
        FragmentActivity mActivity = CommonAlertDialogFragment.this.getActivity();

        if ((mActivity != null) && (mActivity instanceof StatusBarActivity)) {
            StatusBarActivity statusBarActivity = (StatusBarActivity) mActivity;
            statusBarActivity.reapplyImmersive();
        }

    }

    @Override
    public void onEnable(int i) {
        if (listener != null) {
            listener.onFirstButton(i);
        }
        dismissSelf();

        FragmentActivity mActivity = CommonAlertDialogFragment.this.getActivity();

        if ((mActivity != null) && (mActivity instanceof StatusBarActivity)) {
            StatusBarActivity statusBarActivity = (StatusBarActivity) mActivity;
            statusBarActivity.reapplyImmersive();
        }
    }


    /**
     * dismiss self
     */
    private void dismissSelf() {
        // Without a host activity there is no fragment manager to use, so nothing is removed.
        if (getActivity() == null) {
            return;
        }
        // commitAllowingStateLoss lets the removal go through even after the host saved its state,
        // where commit would throw.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commitAllowingStateLoss();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Adds the fragment through a plain transaction instead of super.show so it can commit
            // allowing state loss. Any IllegalStateException is dropped, and the dialog then
            // simply doesn't appear.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // ignore it
        }
    }


    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns the commit's back-stack id, or -1 when both the normal show and the state-loss
        // commit fail.
        int id = -1;
        try {
            id = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            try {
                id = transaction.commitAllowingStateLoss();
            } catch (IllegalStateException stillErr) {
                // ignore it
            }
        }
        return id;
    }


}
