/*
 * Shows an exit confirmation dialog for cutout editing and logs which button the user chose. The
 * Factory packs the title, content, button texts and fromType into the fragment arguments.
 * onViewCreated reads them back, puts the non-empty texts on the layout views and gives the close,
 * cancel and confirm views click handlers. Each handler first dismisses the dialog, then calls any
 * listener set through the setters, then logs a click. fromType decides which events are logged: 0
 * logs "func_rec_guide" events with code 130040; any other value logs that type's name from
 * MinePresenter.contentTypeResolver with code 130038.
 */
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

    public static final Factory Companion = new Factory();

    public static final class Factory {
        private Factory() {
        }

        /**
         * Each set bit in defaultMask replaces one argument with its default: 1 title, 2 content, 4 ok
         * text, 8 cancel text, 16 fromType. For example, defaultMask = 19 (16+2+1) clears title, content
         * and fromType to null, null and 0. marker is ignored.
         */
        public static CutEditExitDialog newInstance(Factory factory, String title, String content, String okText, String cancelText, int fromType, int defaultMask, Object marker) {
            if ((defaultMask & 1) != 0) {
                title = null;
            }
            if ((defaultMask & 2) != 0) {
                content = null;
            }
            if ((defaultMask & 4) != 0) {
                okText = null;
            }
            if ((defaultMask & 8) != 0) {
                cancelText = null;
            }
            if ((defaultMask & 16) != 0) {
                fromType = 0;
            }
            return factory.newInstance(title, content, okText, cancelText, fromType);
        }

        /**
         * A null argument is stored as "", so onViewCreated handles null and empty the same way.
         * For example, newInstance(null, "Quit?", null, null, 0) leaves the layout's own title and
         * button texts and shows "Quit?" as the content.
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
     * Both listeners are read only when a button is clicked, so they can be set at any point
     * before that.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        String title = arguments != null ? arguments.getString("title") : null;
        Bundle arguments2 = getArguments();
        String content = arguments2 != null ? arguments2.getString("content") : null;
        Bundle arguments3 = getArguments();
        String okText = arguments3 != null ? arguments3.getString("ok_str") : null;
        Bundle arguments4 = getArguments();
        String cancelText = arguments4 != null ? arguments4.getString("cancel_str") : null;
        Bundle arguments5 = getArguments();
        // A missing bundle or key gives 0, which selects the cutout-edit-page events in the click
        // handlers.
        int fromType = arguments5 != null ? arguments5.getInt("from_type", 0) : 0;
        View view2 = getView();
        ImageView imageView = view2 != null ? (ImageView) view2.findViewById(R.id.ivClose) : null;
        if (imageView != null) {
            // fromType is read once here and captured by all three handlers, so changing the
            // arguments later has no effect on these views.
            imageView.setOnClickListener(v -> onCloseClick(this, fromType, v));
        }
        View view3 = getView();
        TextView textView = view3 != null ? (TextView) view3.findViewById(R.id.tvCancel) : null;
        if (textView != null) {
            textView.setOnClickListener(v -> onCancelClick(this, fromType, v));
        }
        View view4 = getView();
        TextView textView2 = view4 != null ? (TextView) view4.findViewById(R.id.tvConfirm) : null;
        if (textView2 != null) {
            textView2.setOnClickListener(v -> onConfirmClick(this, fromType, v));
        }
        // An empty title keeps whatever text the layout defines for tvTitle; the button texts
        // below follow the same rule.
        if (!TextUtils.isEmpty(title)) {
            View view5 = getView();
            TextView textView3 = view5 != null ? (TextView) view5.findViewById(R.id.tvTitle) : null;
            if (textView3 != null) {
                textView3.setText(title);
            }
        }
        if (!TextUtils.isEmpty(okText)) {
            View view6 = getView();
            TextView textView4 = view6 != null ? (TextView) view6.findViewById(R.id.tvConfirm) : null;
            if (textView4 != null) {
                textView4.setText(okText);
            }
        }
        if (!TextUtils.isEmpty(cancelText)) {
            View view7 = getView();
            TextView textView5 = view7 != null ? (TextView) view7.findViewById(R.id.tvCancel) : null;
            textView5.setText(cancelText);
        }
        View view8 = getView();
        TextView textView6 = view8 != null ? (TextView) view8.findViewById(R.id.tvContent) : null;
        if (textView6 != null) {
            // Unlike the other texts, an empty content does not keep the layout's text: it is
            // replaced by the no_experience_new string.
            textView6.setText(TextUtils.isEmpty(content) ? getString(R.string.no_experience_new) : content);
        }
        // This timed event is logged on every view creation, so a recreated view logs it again.
        StatEvents.logTimedEvent("func_rec_guide", "back", null, null, null, null, null, "cutout_edit_page", null, null, null, 1916, null);
        // A new BackCallback is registered each time the view is created, and its onDismiss logs
        // the "back" event.
        setDismissListener(new BackCallback());
    }

    private static final void onCloseClick(CutEditExitDialog cutEditExitDialog, int fromType, View view) {
        // dismissAllowingStateLoss does not throw if the fragment's state has already been saved,
        // unlike dismiss().
        cutEditExitDialog.dismissAllowingStateLoss();
        // When fromType is 0, closing logs nothing; any other value logs a "delete" click with
        // code 130038.
        if (fromType != 0) {
            StatEvents.logClickEvent(MinePresenter.contentTypeResolver.toTypeName(fromType), null, null, "dialog", null, null, null, null, null, null, "delete", null, null, null, null, null, null, 130038, null);
        }
    }

    private static final void onCancelClick(CutEditExitDialog cutEditExitDialog, int fromType, View view) {
        cutEditExitDialog.dismissAllowingStateLoss();
        if (cutEditExitDialog.okListener != null) {
            View.OnClickListener onClickListener = cutEditExitDialog.okListener;
            onClickListener.onClick(view);
        }
        // With fromType 0, the event is labelled "exit" under "func_rec_guide" with code 130040.
        // Otherwise the type name is logged with "cancel" and code 130038.
        if (fromType == 0) {
            StatEvents.logClickEvent("func_rec_guide", "back", "exit", null, null, null, null, null, null, null, "cutout_edit_page", null, null, null, null, null, null, 130040, null);
            return;
        }
        StatEvents.logClickEvent(MinePresenter.contentTypeResolver.toTypeName(fromType), null, null, "dialog", null, null, null, null, null, null, "cancel", null, null, null, null, null, null, 130038, null);
    }

    private static final void onConfirmClick(CutEditExitDialog cutEditExitDialog, int fromType, View view) {
        cutEditExitDialog.dismissAllowingStateLoss();
        if (cutEditExitDialog.cancelListener != null) {
            View.OnClickListener onClickListener = cutEditExitDialog.cancelListener;
            onClickListener.onClick(view);
        }
        // The event label here is "button" for fromType 0 and "ok" for any other value, and the
        // codes match those in onCancelClick.
        if (fromType == 0) {
            StatEvents.logClickEvent("func_rec_guide", "back", "button", null, null, null, null, null, null, null, "cutout_edit_page", null, null, null, null, null, null, 130040, null);
            return;
        }
        StatEvents.logClickEvent(MinePresenter.contentTypeResolver.toTypeName(fromType), null, null, "dialog", null, null, null, null, null, null, "ok", null, null, null, null, null, null, 130038, null);
    }

    @Override
    public int getLayoutId() {
        // onViewCreated looks up ivClose, tvCancel, tvConfirm, tvTitle and tvContent in this
        // layout.
        return R.layout.dialog_exit_cut_edit;
    }
}
