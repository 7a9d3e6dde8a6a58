/*
 * A cancelable dialog fragment that shows a progress wheel under a title taken from its "title"
 * argument, with a success frame (tick and two masks) set up but hidden. If the host activity
 * implements DismissListener it becomes the listener at attach time, and it is called on detach
 * only when the dialog went away without dismissWithTransition. show() adds the fragment with a
 * state-loss-tolerant commit and silently swallows IllegalStateException, so a failed show leaves
 * no trace.
 */
package renmera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

public class LoadingDialogFragment extends DialogFragment {
    private String title;
    private DismissListener dismissListener = null;
    private SuccessTickView successTick;
    private AnimationSet maskAnimation;
    private UploadProgressView progressWheel;
    private FrameLayout successFrame;
    private View maskLeft;
    private View maskRight;
    private boolean dismissedManually = false;
    private TextView titleView;

    public interface DismissListener {
        void onDismissed();
    }

    public LoadingDialogFragment() {
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.snippet_progressbar_loading, viewGroup);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        maskAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), com.camera.menu.R.anim.success_mask_layout);
        successFrame = rootView.findViewById(com.camera.menu.R.id.success_frame);
        successTick = rootView.findViewById(com.camera.menu.R.id.success_tick);
        successTick.setPaintColor(com.camera.menu.R.color.loading_dialog_bar_color);
        successTick.setLineWidth(2);
        progressWheel = rootView.findViewById(com.camera.menu.R.id.progressWheel);
        progressWheel.setBarColor(getContext().getResources().getColor(com.camera.menu.R.color.loading_dialog_bar_color));
        maskLeft = successFrame.findViewById(com.camera.menu.R.id.mask_left);
        maskRight = successFrame.findViewById(com.camera.menu.R.id.mask_right);
        titleView = rootView.findViewById(org.natural.R.id.tv_title);
        title = getArguments().getString("title");
        titleView.setText(title);
        // Starts in the progress state: wheel visible, success frame gone.
        showProgress();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touches outside are ignored, but because the fragment is cancelable the back button
        // still cancels it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        successFrame.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails for activities that do not implement DismissListener; the exception is
        // caught, leaving the listener null. A listener is only picked up when none was set and
        // the fragment is cancelable at attach time.
        super.onAttach(activity);
        try {
            if (dismissListener == null && isCancelable()) {
                dismissListener = (DismissListener) activity;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Must be called while attached, since getActivity() is dereferenced. The flag is set first so
     * onDetach skips the dismiss listener. The removal goes through the activity's support
     * fragment manager with a close transition and is allowed to lose state; as the commit runs
     * later, getActivity() still returns the host for the immersive reapply.
     */
    public void dismissWithTransition() {
        dismissedManually = true;
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commitAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof StatusBarActivity) {
            ((StatusBarActivity) activity).reapplyImmersive();
        }
    }

    @Override
    public void onDetach() {
        // Reports a dismissal only when it was not done through dismissWithTransition, the
        // fragment is cancelable and a listener exists.
        if (!dismissedManually && isCancelable() && dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDetach();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }
}
