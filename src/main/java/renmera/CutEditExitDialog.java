package renmera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

/**
 * 抠图编辑的退出Dialog
 */
public final class CutEditExitDialog extends BaseDialogFragment {

    /**
     * Shared factory instance; the static newInstance overload below takes it as its first
     * argument.
     */
    public static final Factory Companion = new Factory();

    public static final class Factory {
        private Factory() {
        }

        /**
         * Each set bit in i2 replaces one argument with its default: 1 title, 2 content, 4 ok
         * text, 8 cancel text, 16 fromType. For example, i2 = 19 (16+2+1) clears title, content
         * and fromType to null, null and 0. obj is ignored.
         */
        public static CutEditExitDialog newInstance(Factory factory, String str, String str2, String str3, String str4, int i, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                str = null;
            }
            if ((i2 & 2) != 0) {
                str2 = null;
            }
            if ((i2 & 4) != 0) {
                str3 = null;
            }
            if ((i2 & 8) != 0) {
                str4 = null;
            }
            if ((i2 & 16) != 0) {
                i = 0;
            }
            return factory.newInstance(str, str2, str3, str4, i);
        }

        /**
         * Null strings are stored as "" so the dialog falls back to its layout text. A fromType of
         * 0 selects the "func_rec_guide" logging path in the click handlers.
         */
        public final CutEditExitDialog newInstance(String title, String content, String okStr, String cancelStr, int fromType) {
            CutEditExitDialog cutEditExitDialog = new CutEditExitDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", title == null ? "" : title);
            bundle.putString("content", content == null ? "" : content);
            bundle.putString("ok_str", okStr == null ? "" : okStr);
            bundle.putString("cancel_str", cancelStr == null ? "" : cancelStr);
            bundle.putInt("from_type", fromType);
            cutEditExitDialog.setArguments(bundle);
            return cutEditExitDialog;
        }
    }

    /**
     * Both listeners are optional. A null listener is skipped when its button is clicked.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public final void setOkListener(View.OnClickListener onClickListener) {
        okListener = onClickListener;
    }

    public final void setCancelListener(View.OnClickListener onClickListener) {
        cancelListener = onClickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        String string = arguments != null ? arguments.getString("title") : null;
        Bundle arguments2 = getArguments();
        String string2 = arguments2 != null ? arguments2.getString("content") : null;
        Bundle arguments3 = getArguments();
        String string3 = arguments3 != null ? arguments3.getString("ok_str") : null;
        Bundle arguments4 = getArguments();
        String string4 = arguments4 != null ? arguments4.getString("cancel_str") : null;
        Bundle arguments5 = getArguments();
        int i = arguments5 != null ? arguments5.getInt("from_type", 0) : 0;
        View view2 = getView();
        ImageView imageView = view2 != null ? (ImageView) view2.findViewById(R.id.ivClose) : null;
        if (imageView != null) {
            // The handlers capture fromType once here, so later changes to the arguments do not
            // affect logging.
            imageView.setOnClickListener(v -> onCloseClick(this, i, v));
        }
        View view3 = getView();
        TextView textView = view3 != null ? (TextView) view3.findViewById(R.id.tvCancel) : null;
        if (textView != null) {
            textView.setOnClickListener(v -> onCancelClick(this, i, v));
        }
        View view4 = getView();
        TextView textView2 = view4 != null ? (TextView) view4.findViewById(R.id.tvConfirm) : null;
        if (textView2 != null) {
            textView2.setOnClickListener(v -> onConfirmClick(this, i, v));
        }
        // Title, confirm and cancel texts replace the layout text only when non-empty. Content
        // instead falls back to R.string.no_experience_new.
        if (!TextUtils.isEmpty(string)) {
            View view5 = getView();
            TextView textView3 = view5 != null ? (TextView) view5.findViewById(R.id.tvTitle) : null;
            if (textView3 != null) {
                textView3.setText(string);
            }
        }
        if (!TextUtils.isEmpty(string3)) {
            View view6 = getView();
            TextView textView4 = view6 != null ? (TextView) view6.findViewById(R.id.tvConfirm) : null;
            if (textView4 != null) {
                textView4.setText(string3);
            }
        }
        if (!TextUtils.isEmpty(string4)) {
            View view7 = getView();
            TextView textView5 = view7 != null ? (TextView) view7.findViewById(R.id.tvCancel) : null;
            textView5.setText(string4);
        }
        View view8 = getView();
        TextView textView6 = view8 != null ? (TextView) view8.findViewById(R.id.tvContent) : null;
        if (textView6 != null) {
            textView6.setText(TextUtils.isEmpty(string2) ? getString(R.string.no_experience_new) : string2);
        }
        // Logged each time the view is created, so a recreated view logs it again.
        StatEvents.logTimedEvent("func_rec_guide", "back", null, null, null, null, null, "cutout_edit_page", null, null, null, 1916, null);
        // BackCallback logs a "back" click whenever the dialog is dismissed.
        setDismissListener(new BackCallback());
    }

    /**
     * Dismisses before logging. Nothing is logged when fromType is 0.
     */
    private static final void onCloseClick(CutEditExitDialog cutEditExitDialog, int i, View view) {
        cutEditExitDialog.dismissAllowingStateLoss();
        if (i != 0) {
            StatEvents.logClickEvent(MinePresenter.contentTypeResolver.toTypeName(i), null, null, "dialog", null, null, null, null, null, null, "delete", null, null, null, null, null, null, 130038, null);
        }
    }

    /**
     * With fromType 0 this logs "exit" under func_rec_guide. Otherwise it logs "cancel" under the
     * type name resolved from fromType.
     */
    private static final void onCancelClick(CutEditExitDialog cutEditExitDialog, int i, View view) {
        cutEditExitDialog.dismissAllowingStateLoss();
        if (cutEditExitDialog.okListener != null) {
            View.OnClickListener onClickListener = cutEditExitDialog.okListener;
            onClickListener.onClick(view);
        }
        if (i == 0) {
            StatEvents.logClickEvent("func_rec_guide", "back", "exit", null, null, null, null, null, null, null, "cutout_edit_page", null, null, null, null, null, null, 130040, null);
            return;
        }
        StatEvents.logClickEvent(MinePresenter.contentTypeResolver.toTypeName(i), null, null, "dialog", null, null, null, null, null, null, "cancel", null, null, null, null, null, null, 130038, null);
    }

    /**
     * With fromType 0 this logs "button" under func_rec_guide. Otherwise it logs "ok" under the
     * type name resolved from fromType.
     */
    private static final void onConfirmClick(CutEditExitDialog cutEditExitDialog, int i, View view) {
        cutEditExitDialog.dismissAllowingStateLoss();
        if (cutEditExitDialog.cancelListener != null) {
            View.OnClickListener onClickListener = cutEditExitDialog.cancelListener;
            onClickListener.onClick(view);
        }
        if (i == 0) {
            StatEvents.logClickEvent("func_rec_guide", "back", "button", null, null, null, null, null, null, null, "cutout_edit_page", null, null, null, null, null, null, 130040, null);
            return;
        }
        StatEvents.logClickEvent(MinePresenter.contentTypeResolver.toTypeName(i), null, null, "dialog", null, null, null, null, null, null, "ok", null, null, null, null, null, null, 130038, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_cut_edit;
    }
}
