/*
 * Shows a two-button prompt as a dialog fragment. newInstance packs the texts, the type and the
 * outside-tap flag into the arguments, and onCreateView reads them back to fill the layout. Every
 * way out, whether a button or a cancel, goes through answer, which reports once to the listener
 * and dismisses. The texts survive recreation because they live in the arguments, but the listener
 * is a plain field: a recreated instance starts without one, so answer then only dismisses.
 */
package renmera;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.camera.menu.R;

/**
 * A title, a message and two buttons. The first button (the declining one) answers
 * ResultListener.onEnabled(type), the second (the accepting one) onCancelled(type); leaving the
 * dialog with back or a tap outside counts as the first button. type tells the listener which
 * dialog answered.
 */
public class TipsDialog extends DialogFragment {
    public interface ResultListener {
        void onEnabled(int type);

        void onCancelled(int type);
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TYPE = "type";
    private static final String KEY_FIRST = "first_button";
    private static final String KEY_SECOND = "second_button";
    private static final String KEY_OUTSIDE = "cancel_outside";

    private ResultListener listener;
    /**
     * Set by the first answer, so any later click or cancel reports nothing more. It is not saved,
     * so a recreated instance starts at false again.
     */
    private boolean answered;

    /**
     * Empty button texts fall back to the system's "Cancel" and "OK". cancelable lets back close
     * the dialog, cancelOnTouchOutside a tap outside it.
     */
    public static TipsDialog newInstance(Context context, String title, String message, int type, String firstButton, String secondButton, boolean cancelable, boolean cancelOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_TYPE, type);
        // The fallback texts are resolved with the given context at creation, so the arguments
        // hold the final button strings and onCreateView needs no further lookup.
        args.putString(KEY_FIRST, TextUtils.isEmpty(firstButton) ? context.getString(android.R.string.cancel) : firstButton);
        args.putString(KEY_SECOND, TextUtils.isEmpty(secondButton) ? context.getString(android.R.string.ok) : secondButton);
        args.putBoolean(KEY_OUTSIDE, cancelOnTouchOutside);
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(args);
        // Cancelability is set on the fragment itself. The stored outside-tap flag is only
        // combined with it later, in onCreateView.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, org.natural.R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tips, container, false);
        Bundle args = requireArguments();
        TextView title = root.findViewById(R.id.tips_title);
        String titleText = args.getString(KEY_TITLE);
        title.setText(titleText);
        // A null or empty title hides the title view entirely, leaving only the message and the
        // buttons.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.tips_message)).setText(args.getString(KEY_MESSAGE));
        TextView first = root.findViewById(R.id.tips_first_button);
        first.setText(args.getString(KEY_FIRST));
        first.setOnClickListener(v -> answer(false));
        TextView second = root.findViewById(R.id.tips_second_button);
        second.setText(args.getString(KEY_SECOND));
        second.setOnClickListener(v -> answer(true));
        if (getDialog() != null) {
            // A tap outside closes the dialog only when it is also cancelable. For example,
            // cancelable false with cancelOnTouchOutside true gives false. getDialog is null when
            // the fragment is not shown as a dialog, so the call is skipped.
            getDialog().setCanceledOnTouchOutside(isCancelable() && args.getBoolean(KEY_OUTSIDE));
        }
        return root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back and outside taps arrive here and count as the first, declining button, so the
        // listener hears onEnabled.
        answer(false);
    }

    private void answer(boolean accepted) {
        if (answered) {
            return;
        }
        answered = true;
        int type = requireArguments().getInt(KEY_TYPE);
        if (listener != null) {
            if (accepted) {
                listener.onCancelled(type);
            } else {
                listener.onEnabled(type);
            }
        }
        // The state-loss variant is used so an answer arriving after the host saved its state
        // still dismisses instead of throwing.
        dismissAllowingStateLoss();
    }
}
