/*
 * Shows a confirm/cancel dialog pinned to the bottom of the screen, whose texts and listeners are
 * set through chained setters before it is shown. The setters only store fields. onCreateView
 * inflates the layout, and setupViews copies the stored texts into the views and wires the clicks,
 * so texts set after the view exists do not reach the screen. onActivityCreated then sizes the
 * window to the screen width minus a margin on each side. show adds the fragment with a commit
 * that tolerates state loss, and skips when the fragment is already added or the manager is
 * destroyed.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.widget.R;

/**
 * 底部弹窗表示
 */

public class BottomDialogFragment extends DialogFragment {
    /**
     * Pixel margin kept on each side of the window. Zero means it has not yet been read from the
     * dimension resource.
     */
    private int horizontalMargin;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    private String title;
    private String cancelText;
    private String confirmText;

    private boolean dismissOnConfirm;

    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;

    public static BottomDialogFragment newInstance() {
        return new BottomDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The margin is read on first attach. For example, a 1080px screen with a 40px margin
        // gives a width of 1080 - 40 * 2 = 1000px.
        if (horizontalMargin == 0) {
            horizontalMargin = getDialog().getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin_horizontal);
        }
        Window window = getDialog().getWindow();
        // Without a window there is nothing to size, so the dialog is removed instead of showing
        // at its default size.
        if (window == null) {
            dismissAllowingStateLoss();
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = ScreenUtils.getScreenSize(getDialog().getContext()).x - horizontalMargin * 2;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // The transparent background lets the inflated layout's own background show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_bottom_dialog_layout, container, false);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        confirmView = (TextView) root.findViewById(R.id.tv_confirm);
        cancelView = (TextView) root.findViewById(R.id.tv_cancel);
        setupViews(root.getContext());
        return root;
    }

    private void setupViews(Context context) {
        // A null or empty string leaves the text already in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        confirmView.setOnClickListener((v) -> onConfirmClicked(v));
        cancelView.setOnClickListener((v) -> onCancelClicked(v));
    }

    /**
     * With no confirm listener, the button only closes the dialog. With a listener, the dialog
     * closes first only if setDismissOnConfirm was called, and the listener runs in both cases.
     */
    private void onConfirmClicked(View v) {
        if (confirmListener == null) {
            dismissAllowingStateLoss();
        } else {
            if (dismissOnConfirm) {
                dismissAllowingStateLoss();
            }
            confirmListener.onClick(v);
        }
    }

    /**
     * When cancelListener is null, tapping cancel only closes the dialog.
     */
    private void onCancelClicked(View v) {
        if (cancelListener == null) {
            dismissAllowingStateLoss();
        } else {
            confirmListener.onClick(v);
        }
    }

    public BottomDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomDialogFragment setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public BottomDialogFragment setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public BottomDialogFragment setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * This switch cannot be turned off, since no setter clears it. Once set, every confirm with a
     * listener also dismisses.
     */
    public BottomDialogFragment setDismissOnConfirm() {
        dismissOnConfirm = true;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Repeated calls on an instance that is already added are ignored, so the fragment is
        // never added twice.
        if (isAdded()) {
            return;
        }
        if (!manager.isDestroyed()) {
            addFragment(manager, tag);
        }
    }

    /**
     * commitAllowingStateLoss lets the add go through after the host has saved its state, but that
     * add may be lost on restore.
     */
    private void addFragment(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * A chained wrapper around setCancelable, so it fits the builder-style setters.
     */
    public BottomDialogFragment setDialogCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }
}
