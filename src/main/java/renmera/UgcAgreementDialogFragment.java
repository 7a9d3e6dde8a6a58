/*
 * Shows the user-content agreement as an HTML text with the app name filled in and clickable
 * links, and asks the user to agree or disagree. onCreateView configures the dialog window before
 * returning the layout: no title, transparent background, full width with 30dp side insets,
 * centred, and not cancelable. It also turns the back key into a disagreement. onViewCreated then
 * fills in the text and wires the close icon, disagree and agree controls. Agreeing saves the
 * choice through SubscribeKeys before calling onAgree. Back, close and disagree all call
 * onDisagree, and every path then dismisses the dialog. The listener is held only in a field, so
 * setListener must be called before the dialog is shown.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import renmera.AppScope;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.square.R;

/**
 * Asks the user to agree to the UGC content agreement.
 */
public final class UgcAgreementDialogFragment extends DialogFragment {

    /**
     * Companion declares no members, so this instance carries no state.
     */
    public static final Companion COMPANION = new Companion();
    /**
     * Optional; every callback site checks it for null, so the dialog still dismisses without a
     * listener.
     */
    private UgcAgreementListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the view returned here becomes the dialog's
        // content, which is why this is done at the top of onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog1 = getDialog();
        Window window = dialog1 == null ? null : dialog1.getWindow();
        // Returning no view means onViewCreated is never called, so none of the buttons get wired
        // up.
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        // Pads the window's decor view by 30dp on the left and right, which narrows the
        // match_parent width. The context falls back to the inflater's context when the fragment
        // has none.
        int horizontalPadding = ScreenUtils.dpToPx(getContext() == null ? inflater.getContext() : getContext(), 30.0F);
        Context context = getContext();
        if (context == null) {
            context = inflater.getContext();
        }
        decorView.setPadding(horizontalPadding, 0, ScreenUtils.dpToPx(context, 30.0F), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        // A colour value of 0 is fully transparent, so only the layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // Neither outside touches nor the normal back handling can cancel the dialog; back is
            // handled by the key listener below.
            dialog2.setCancelable(false);
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            dialog3.setCanceledOnTouchOutside(false);
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            // Treats back as a disagreement and dismisses allowing state loss. Returning true for
            // every key means the dialog's own key handling never runs.
            dialog4.setOnKeyListener(((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    UgcAgreementDialogFragment.UgcAgreementListener listener = this.listener;
                    if (listener != null) {
                        listener.onDisagree();
                    }
                    dismissAllowingStateLoss();
                }
                return true;
            }));
        }
        return inflater.inflate(R.layout.dialog_ugc_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The app name is substituted into the agreement string before it is parsed as HTML.
        String format = String.format(getString(R.string.ugc_content), AppScope.getInstance().getAppName());
        // The fromHtml overload that takes flags exists only from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            View contentRoot = getView();
            ((TextView) (contentRoot == null ? null : contentRoot.findViewById(R.id.tvContent))).setText(Html.fromHtml(format, Html.FROM_HTML_MODE_COMPACT));
        } else {
            View contentRoot = getView();
            ((TextView) (contentRoot == null ? null : contentRoot.findViewById(R.id.tvContent))).setText(Html.fromHtml(format));
        }
        View linkRoot = getView();
        ((TextView) (linkRoot == null ? null : linkRoot.findViewById(R.id.tvContent))).setMovementMethod(LinkMovementMethod.getInstance());
        View closeRoot = getView();
        ((ImageView) (closeRoot == null ? null : closeRoot.findViewById(R.id.ivClose))).setOnClickListener(((v) -> {
            UgcAgreementDialogFragment.UgcAgreementListener listener = this.listener;
            if (listener != null) {
                listener.onDisagree();
            }
            dismiss();
        }));
        View disagreeRoot = getView();
        ((TextView) (disagreeRoot == null ? null : disagreeRoot.findViewById(R.id.tvDisagree))).setOnClickListener(((v) -> {
            UgcAgreementDialogFragment.UgcAgreementListener listener = this.listener;
            if (listener != null) {
                listener.onDisagree();
            }
            dismiss();
        }));
        View agreeRoot = getView();
        ((TextView) (agreeRoot == null ? null : agreeRoot.findViewById(R.id.tvAgree))).setOnClickListener(((v) -> {
            Context context = getContext();
            if (context != null) {
                // The agreement is saved before the listener runs, so the listener can rely on it
                // being stored. If the fragment has no context, nothing is saved.
                SubscribeKeys.Companion.setUgcAgreed(context);
            }
            UgcAgreementDialogFragment.UgcAgreementListener listener = this.listener;
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        }));
    }

    public final void setListener(@NonNull UgcAgreementListener onUgcResultListener) {
        this.listener = onUgcResultListener;
    }

    public interface UgcAgreementListener {
        void onAgree();

        void onDisagree();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
