/*
 * Hosts a PermissionDialog inside a DialogFragment and forwards its button presses to a
 * ResultListener. newInstance stores every display option in the arguments Bundle. onCreateDialog
 * reads them back and builds the dialog with this fragment as its PermissionDialogListener. Each
 * button handler notifies the listener, removes the fragment, and asks a StatusBarActivity host to
 * reapply immersive mode. Both show overloads commit with state loss allowed and swallow
 * IllegalStateException, so showing after the host has saved its state does not throw.
 */
package renmera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.base.StatusBarActivity;

public class PermissionDialogFragment extends DialogFragment implements PermissionDialog.PermissionDialogListener {
    public interface ResultListener {
        void onEnabled(int type);

        void onCancelled(int type);
    }

    /**
     * Set either by setListener or, if still null at attach time, from the host activity.
     */
    private ResultListener listener = null;

    /**
     * All options go into the arguments Bundle, which the fragment manager restores when it
     * recreates the fragment, unlike plain fields.
     */
    public static PermissionDialogFragment newInstance(Context context, String title, String desc, int permissionType,
                                                       String cancelButtonText, String enableButtonText, boolean isCancelButtonVisible,
                                                       boolean isEnableButtonVisible) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        fragment.setCancelable(true);
        Bundle map = new Bundle();
        map.putString("title", title);
        map.putString("description", desc);
        map.putInt("type", permissionType);
        map.putString("cancelButtonText", cancelButtonText);
        map.putString("enableButtonText", enableButtonText);
        map.putBoolean("isCancelButtonVisible", isCancelButtonVisible);
        map.putBoolean("isEnableButtonVisible", isEnableButtonVisible);
        fragment.setArguments(map);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (listener == null) {
                // If the host does not implement ResultListener, the cast throws a
                // ClassCastException that is caught here, and listener stays null.
                listener = (ResultListener) activity;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // the first getString throws.
        Bundle map = getArguments();
        String title = map.getString("title");
        String desc = map.getString("description");
        int type = map.getInt("type");
        String cancelButtonText = map.getString("cancelButtonText");
        String enableButtonText = map.getString("enableButtonText");
        // A missing key reads as false; the values are boxed to Boolean for the PermissionDialog
        // constructor.
        Boolean isCancelButtonVisible = map.getBoolean("isCancelButtonVisible");
        Boolean isEnableButtonVisible = map.getBoolean("isEnableButtonVisible");
        return new PermissionDialog(getContext(), this, title, desc, type, cancelButtonText, enableButtonText, isCancelButtonVisible, isEnableButtonVisible);
    }

    public void setListener(final ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(int type) {
        if (listener != null) {
            listener.onEnabled(type);
        }
        // After removal, a StatusBarActivity host is asked to reapply immersive mode; any other
        // host is left as it is.
        dismissSelf();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof StatusBarActivity) {
            ((StatusBarActivity) activity).reapplyImmersive();
        }
    }

    @Override
    public void onEnable(int type) {
        if (listener != null) {
            listener.onCancelled(type);
        }
        dismissSelf();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof StatusBarActivity) {
            ((StatusBarActivity) activity).reapplyImmersive();
        }
    }

    /**
     * Removes the fragment through its own transaction with a close transition, allowing state
     * loss, instead of calling dismiss(); it does nothing once the fragment is detached from its
     * activity.
     */
    private void dismissSelf() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commitAllowingStateLoss();
    }

    /**
     * Does not call super.show; the fragment is added directly, and if the commit throws
     * IllegalStateException the dialog is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
        }
    }

    /**
     * Tries the normal show first; if that throws, it commits the same transaction again with
     * state loss allowed. Returns the commit identifier, or -1 when both attempts throw.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException ise) {
        }
        try {
            return transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
        return -1;
    }

}
