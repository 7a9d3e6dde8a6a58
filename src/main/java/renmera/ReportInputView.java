/*
 * A vertical block with a starred title and a single EditText that reports each text change to an
 * optional listener. Title, hint and maximum length come from XML attributes when present and can
 * be changed later through the public setters. The view itself is the EditText's TextWatcher, and
 * only afterTextChanged forwards anything.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.materialugc.R;
import kotlin.text.StringsKt;

public final class ReportInputView extends LinearLayout implements TextWatcher {

    private final TextView titleView;
    private final EditText editText;
    /**
     * Maximum input length, used when the input_max_length attribute is absent.
     */
    private int maxLength = 100;
    private ReportInputView.ChangeListener changeListener;
    private String titleStr;
    private String hintStr;

    public ReportInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_report_input_view, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        View view = findViewById(R.id.input_title);
        titleView = (TextView) view;
        view = findViewById(R.id.input_edit_text);
        editText = (EditText) view;
        // Without attributes the title stays as inflated, with no hint, and no length filter is
        // installed.
        if (attrs != null) {
            readAttributes(attrs);
        }

        editText.addTextChangedListener(this);
    }

    public final ReportInputView.ChangeListener getChangeListener() {
        return changeListener;
    }

    public final void setChangeListener(ReportInputView.ChangeListener listener) {
        changeListener = listener;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ReportInputView);
        titleStr = array.getString(R.styleable.ReportInputView_title_name);
        setTitleStr(titleStr);
        hintStr = array.getString(R.styleable.ReportInputView_hint_text);
        setHintStr(hintStr);
        // The attribute falls back to the current value, 100 unless it was changed before.
        maxLength = array.getInt(R.styleable.ReportInputView_input_max_length, maxLength);
        setInputMaxLength(maxLength);
        array.recycle();
    }

    public final void setTitleStr(String title) {
        // An empty or missing title hides the whole view, not just the title, and a later
        // non-empty title does not make it visible again.
        if (title == null || title.length() == 0) {
            setVisibility(View.GONE);
        } else {
            SpannableString spannable = new SpannableString("* " + title);
            SpannableString text = spannable;
            CharSequence sequence = spannable;
            // The star is at position 0, so only that single character gets the colour span.
            int starIndex = StringsKt.indexOf(sequence, "*", 0, false);
            text.setSpan(new ForegroundColorSpan(-44772), starIndex, starIndex + 1, 33);
            titleView.setText(text);
        }
    }

    public final void setHintStr(String hint) {
        // An empty or missing hint leaves the current hint as it is.
        if (hint == null || hint.length() == 0) {
            return;
        }

        editText.setHint(hint);
    }

    public final void setInputMaxLength(int length) {
        // Replaces all input filters with one length filter: with length 100, text typed or pasted
        // past 100 characters is cut off.
        editText.setFilters(new InputFilter[]{(InputFilter)(new InputFilter.LengthFilter(length))});
    }

    public final CharSequence getText() {
        // Returns the EditText's current Editable, which keeps changing as the user types.
        return editText.getText();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ChangeListener listener = changeListener;
        if (listener != null) {
            // Called after each edit with the full current text, not just the changed part.
            listener.onInputChanged((CharSequence)editable);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    public interface ChangeListener {
        void onInputChanged(CharSequence text);
    }
}
