/*
 * Limits the trimmed text of an EditText to maxLength characters and passes every accepted value
 * to subclasses through onLimitedText. onTextChanged does all the work; the before and after
 * callbacks only log when DEBUG is on. lastText holds the last value that was within the limit. On
 * overflow the watcher shows a toast, then either truncates the text or puts lastText back into
 * the field.
 */
package renmera;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LimitTextWatcher implements android.text.TextWatcher {
    private static final boolean DEBUG = false;
    public static final Companion companion = new Companion(null);

    private static final String TAG = "LimitTextWatcher";
    private String lastText; // 限制后的有效文本
    private int maxLength;
    /**
     * The EditText is held weakly, so every write first checks that the view is still reachable.
     */
    private WeakReference<EditText> editTextRef;

    public LimitTextWatcher(EditText editText, int maxLength) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        this.maxLength = maxLength;
        editTextRef = new WeakReference<>(editText);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (DEBUG) Log.i(TAG, Intrinsics.stringPlus("onCreate.TextWatcher.afterTextChanged s = ", s));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (DEBUG) Log.i(TAG, Intrinsics.stringPlus("onCreate.TextWatcher.beforeTextChanged s = ", s));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (DEBUG) Log.i(TAG, Intrinsics.stringPlus("onCreate.TextWatcher.onTextChanged s = ", s));

        // Null input counts as empty. The length is measured after StringsKt.trim.
        String textStr = s == null ? null : s.toString();
        if (textStr != null) {
            CharSequence charSequence = StringsKt.trim(textStr);
            String trimedText = charSequence.toString();
            textStr = trimedText != null ? trimedText : "";
        } else {
            textStr = "";
        }

        // A maxLength of 0 or less turns the limit off. Trimming happens before measuring, so
        // leading and trailing whitespace never counts toward the limit.
        if (maxLength > 0 && textStr.length() > maxLength) {
            ToastUtils.showToastOnUi(EditorAppHelper.getAppContext(), EditorAppHelper.getAppContext().getString(R.string.tag_length_warning, maxLength));
            // When nothing has been accepted yet, the text is cut down instead of restored. For
            // example, with maxLength 5, the input " abcdefg " trims to "abcdefg" (7 characters),
            // becomes "abcde", and the cursor moves to position 5.
            if (lastText == null || lastText.length() == 0) {
                String limitedText = textStr.substring(0, maxLength);
                Intrinsics.checkNotNullExpressionValue(limitedText, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                EditText editText = (EditText)this.editTextRef.get();
                if (editText != null) {
                    // setText fires this watcher again. That nested pass sees text within the
                    // limit, stores it in lastText and calls onLimitedText, so the subclass
                    // receives the cut text twice.
                    editText.setText((CharSequence)limitedText);
                }

                EditText editText2 = (EditText)this.editTextRef.get();
                if (editText2 != null) {
                    editText2.setSelection(limitedText.length());
                }

                this.lastText = limitedText;
                this.onLimitedText(limitedText);
                return;
            }

            // Otherwise the previous accepted text is put back, and the cursor moves to its end.
            // For example, with lastText "abc", typing past the limit restores "abc".
            EditText editText3 = (EditText)this.editTextRef.get();
            if (editText3 != null) {
                editText3.setText((CharSequence)this.lastText);
            }

            EditText editText4 = (EditText)this.editTextRef.get();
            if (editText4 != null) {
                String lh = (String)this.lastText;
                editText4.setSelection(lh != null ? lh.length() : 0);
            }

            String lh = (String)this.lastText;
            // lastText is non-null here, because this branch is reached only when it is non-empty.
            Intrinsics.checkNotNull((Object)lh);
            this.onLimitedText(lh);
        } else {
            // Only the trimmed value is stored; the field itself keeps any whitespace the user
            // typed.
            this.lastText = textStr;
            this.onLimitedText(textStr);
        }
    }


    public abstract void onLimitedText(String text);


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
