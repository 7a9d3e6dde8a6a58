/*
 * Shows a dialog that requires a ticked checkbox before the user can go on; it has a description
 * with a clickable link, the checkbox, a next button and a close icon. onCreate binds the views,
 * fills the description from a format string and a link URL from StorageSettings, restores the
 * checkbox from the flag in FeedSharePrefs, and wires the taps. Next works only while the box is
 * checked: it saves the flag, dismisses, and calls onConfirm. The close icon and the back key also
 * dismiss, calling onCancel and onDismiss on the optional listener.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.common.StorageSettings;
import com.fennomex.camera.lite.materialugc.R;

import java.util.Arrays;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialUploadTipsDialog extends Dialog {

    /**
     * Each callback runs after the dialog has been dismissed: onConfirm comes from next, onCancel
     * from the close icon, and onDismiss from the back key.
     */
    public interface TipsDialogListener {

        void onDismiss();

        void onCancel();

        void onConfirm();
    }

    /**
     * This is the only way to build the dialog from outside, since the one-argument constructor is
     * private; createDialog rejects a null context.
     */
    public static final TipsDialogFactory factory = new TipsDialogFactory(null);

    public static final class TipsDialogFactory {

        private TipsDialogFactory() {
        }

        public TipsDialogFactory(DefaultConstructorMarker marker) {
            this();
        }

        public MaterialUploadTipsDialog createDialog(Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, "context");
            return new MaterialUploadTipsDialog(ctx, null);
        }

    }

    /**
     * The four view fields stay null until onCreate binds them, and reaching one earlier throws an
     * uninitialized-property exception.
     */
    private CheckBox mainCheckBox;

    private TextView nextView;

    private ImageView cancelView;
    private TextView tipsView;
    private TipsDialogListener listener;

    private MaterialUploadTipsDialog(Context ctx) {
        super(ctx, R.style.dialog);
    }

    public MaterialUploadTipsDialog(Context ctx, DefaultConstructorMarker marker) {
        this(ctx);
    }

    public TipsDialogListener getListener() {
        return listener;
    }

    public void setListener(TipsDialogListener tipsDialogListener) {
        this.listener = tipsDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mugc_layout_upload_tips);

        View checkBoxView = findViewById(R.id.mainCheckBox);
        Intrinsics.checkNotNullExpressionValue(checkBoxView, "findViewById(R.id.mainCheckBox)");
        this.mainCheckBox = (CheckBox) checkBoxView;
        View nextButton = findViewById(R.id.btn_next);
        Intrinsics.checkNotNullExpressionValue(nextButton, "findViewById(R.id.btn_next)");
        this.nextView = (TextView) nextButton;
        View closeButton = findViewById(R.id.btn_close);
        Intrinsics.checkNotNullExpressionValue(closeButton, "findViewById(R.id.btn_close)");
        this.cancelView = (ImageView) closeButton;
        View description = findViewById(R.id.upload_tips_description);
        Intrinsics.checkNotNullExpressionValue(description, "findViewById(R.id.upload_tips_description)");
        this.tipsView = (TextView) description;



        String warningTip = getContext().getResources().getString(R.string.mugc_upload_page_warning_tip);
        Intrinsics.checkNotNullExpressionValue(warningTip, "context.getResources().getString(R.string.mugc_upload_page_warning_tip)");
        // The warning string takes one format argument, the link URL. Html.fromHtml renders its
        // markup, and the movement method set below makes its links respond to taps.
        String format2 = String.format(warningTip, Arrays.copyOf(new Object[]{StorageSettings.getInstance().getTipLinkUrl()}, 1));
        Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
        TextView tips = tipsView;
        if (tips == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tipsView");
            throw null;
        }

        tips.setText(Html.fromHtml(format2));
        TextView tips2 = tipsView;
        if (tips2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tipsView");
            throw null;
        }

        tips2.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog is not cancelable, so neither the back key nor an outside tap closes it by
        // itself; onBackPressed calls dismiss explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        CheckBox checkBox = this.mainCheckBox;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainCheckBox");
            throw null;
        }

        // Switches the next button between the active and dark backgrounds. It is registered
        // before setChecked below, so restoring a saved true state fires it and shows the active
        // look. If the stored value equals the box's current state, no change fires and the
        // background stays as the layout set it.
        checkBox.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                TextView next = this.nextView;
                if (next == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("nextView");
                    throw null;
                }

                next.setBackgroundResource(R.drawable.common_capsule_shape_gradient);
            } else {
                TextView next = this.nextView;
                if (next == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("nextView");
                    throw null;
                }

                next.setBackgroundResource(R.drawable.shape_bg_round_rect_dark);
            }

        });


        FeedSharePrefs.Provider uploadPreferences2 = FeedSharePrefs.provider;
        FeedSharePrefs currentInstance =  uploadPreferences2.getInstance();
        boolean isTipsAccepted = currentInstance.isTipsAccepted();
        CheckBox checkBox2 = this.mainCheckBox;
        if (checkBox2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainCheckBox");
            throw null;
        }

        checkBox2.setChecked(isTipsAccepted);

        ImageView imageView2 = this.cancelView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }

        // Dismisses first, then tells the listener, which may be absent.
        imageView2.setOnClickListener(v -> {
            dismiss();
            TipsDialogListener listener = getListener();
            if (listener != null) {
                listener.onCancel();
            }

        });

        TextView next = this.nextView;
        if (next == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nextView");
            throw null;
        }

        // Taps while the box is unchecked do nothing.
        next.setOnClickListener(view -> {
            CheckBox mainCheckBox = this.mainCheckBox;
            if (mainCheckBox == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainCheckBox");
                throw null;
            }

            if (mainCheckBox.isChecked()) {
                FeedSharePrefs prefs = FeedSharePrefs.provider.getInstance();
                // The flag is saved before dismissing, so the next time this dialog opens the box
                // starts checked.
                prefs.setTipsAccepted(true);
                dismiss();
                TipsDialogListener listener2 = getListener();
                if (listener2 != null) {
                    listener2.onConfirm();
                }
            }
        });
    }


    /**
     * super.onBackPressed() does not close a non-cancelable dialog, so dismiss() is called here
     * before onDismiss is reported.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        TipsDialogListener listener3 = this.listener;
        if (listener3 != null) {
            listener3.onDismiss();
        }
    }

}
