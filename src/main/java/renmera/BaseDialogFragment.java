/*
 * Base class for app dialogs: it inflates a layout chosen by the subclass into a centred window
 * with a transparent background, 30 dp of side padding and a bottom-sheet animation. onCreateView
 * sets up the dialog's window and makes the dialog non-cancelable. It also installs a key
 * listener, so within this class the back key is the only way to dismiss the dialog, and only when
 * canDismissOnBack allows it. show sets two private DialogFragment flags by reflection, then adds
 * the fragment with a commit that tolerates state loss.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

import java.lang.reflect.Field;

import org.natural.R;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Optional callback read only by handleKey; it stays null until setDismissListener is called
     * and fires just before a back-key dismissal.
     */
    private DismissListener dismissListener;

    /**
     * Layout resource that onCreateView inflates as the dialog's content; subclasses must return a
     * valid layout id.
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // No title; it has to be requested before the dialog's
            // content view is set, which happens after this method returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog windowDialog = this.getDialog();
        Window window;
        if (windowDialog == null) {
            window = null;
        } else {
            window = windowDialog.getWindow();
        }
        // Without a dialog window nothing is inflated and null is returned, so getLayoutId is not
        // reached on that path.
        if (window == null) {
            return null;
        }
        // Horizontal padding of 30 dp on each side of the decor view, converted to pixels with the
        // app-wide context rather than the fragment's.
        window.getDecorView().setPadding(ScreenUtils.dpToPx(CameraApp.Companion.getAppContext(), 30.0f), 0, ScreenUtils.dpToPx(CameraApp.Companion.getAppContext(), 30.0f), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // MATCH_PARENT width with the decor padding above leaves the content 60 dp narrower than
        // the screen; height wraps content, and the dialog is centred.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // A colour of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(layoutParams);
        Dialog currentDialog = this.getDialog();
        if (currentDialog != null) {
            // The dialog is neither cancelable nor cancelled by outside touches, so dismissal is
            // left to the key listener below or to subclass code.
            currentDialog.setCancelable(false);
        }
        if ((currentDialog = this.getDialog()) != null) {
            currentDialog.setCanceledOnTouchOutside(false);
        }
        if ((currentDialog = this.getDialog()) != null) {
            BaseDialogFragment fragment = this;
            // The listener consumes every key, so all back handling goes through handleKey and
            // canDismissOnBack.
            currentDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> handleKey(fragment, dialogInterface, keyCode, keyEvent));
        }
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    // Consumes every key event; the back key dismisses only when allowed.
    private static final boolean handleKey(final BaseDialogFragment fragment, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Key code 4 is KeyEvent.KEYCODE_BACK. The listener is notified before
        // dismissAllowingStateLoss, which does not throw if the host's state has already been
        // saved.
        if (keyCode == 4 && fragment.canDismissOnBack()) {
            DismissListener listener = fragment.dismissListener;
            if (listener != null) {
                listener.onDismiss();
            }
            fragment.dismissAllowingStateLoss();
        }
        return true;
    }

    /**
     * Hook for subclasses: returning false makes the back key do nothing, because handleKey still
     * consumes it.
     */
    public boolean canDismissOnBack() {
        return true;
    }

    // Sets DialogFragment's private show flags via reflection, then commits allowing state loss.
    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Reflection sets mDismissed to false and mShownByMe to true on DialogFragment, since this
        // override never calls super.show. A missing or inaccessible field only prints a stack
        // trace, and the fragment is still added below.
        try {
            Class<?> superclass = DialogFragment.class;
            Field shownByMeField = null;
            Field dismissedField;
            if (superclass == null) {
                dismissedField = null;
            } else {
                dismissedField = superclass.getDeclaredField("mDismissed");
            }
            Class<?> shownSuperclass = DialogFragment.class;
            if (shownSuperclass != null) {
                shownByMeField = shownSuperclass.getDeclaredField("mShownByMe");
            }
            if (dismissedField != null) {
                dismissedField.setAccessible(true);
            }
            if (shownByMeField != null) {
                shownByMeField.setAccessible(true);
            }
            if (dismissedField != null) {
                dismissedField.setBoolean(this, false);
            }
            if (shownByMeField != null) {
                shownByMeField.setBoolean(this, true);
            }
        }
        catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction != null) {
            transaction.add((Fragment)this, tag);
        }
        if (transaction != null) {
            // commitAllowingStateLoss lets show run after the host has saved its state without
            // throwing, but the add is then absent from that saved state.
            transaction.commitAllowingStateLoss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // Returns true when the host activity is missing, destroyed or finishing.
    public final boolean isActivityActive() {
        boolean result;
        // A null activity, or one that reports itself destroyed, falls through to the true result;
        // otherwise the finishing flag decides.
        if (this.getActivity() != null && !Intrinsics.areEqual((Object)(this.getActivity() == null ? null : Boolean.valueOf(this.getActivity().isDestroyed())), (Object)true)) {
            FragmentActivity fragmentActivity = this.getActivity();
            Boolean finishing = null;
            if (fragmentActivity != null) {
                finishing = fragmentActivity.isFinishing();
            }
            if (!Intrinsics.areEqual((Object)finishing, (Object)true)) {
                result = false;
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Callback for back-key dismissals; see handleKey.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
