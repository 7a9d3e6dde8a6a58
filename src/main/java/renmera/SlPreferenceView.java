/*
 * A preference row whose mode attribute fixes it for life as plain (0), arrow (1) or switch (2).
 * setMode shows the matching trailing widget, and checkMode makes switch-only methods throw
 * IllegalStateException in other modes. The constructor looks up each child and applies the styled
 * attributes. Last, it wires the switch's listener, which recolours the title and icon through
 * setItemStatusInner and forwards the change to the client's changeListener. Clicking anywhere on
 * the row toggles the switch. In the layout editor only the layout is inflated: children are not
 * looked up and attributes are not applied.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.fennomex.camera.widget.R;

public class SlPreferenceView extends RelativeLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView explanationView;
    private TextView summaryView;
    private TextView dividerTitleView;
    private TextView rightTextView;
    private SwitchButton switchButton;
    private ImageView redPointView;
    private ImageView arrowView;
    private View dividerView;
    private View spinnerView;
    /**
     * Set once in the constructor; it is 0 in the editor preview.
     */
    private final int mode;
    /**
     * The client listener, called after the internal recolouring on each switch change.
     */
    private CompoundButton.OnCheckedChangeListener changeListener;
    /**
     * When false, switch changes no longer recolour the row, though setItemStatus can still be
     * called directly.
     */
    private boolean itemChangeEnabled = true;


    public SlPreferenceView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlPreferenceView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.sl_preference, this);

        // mode is final, so it must still be assigned on this path; all child fields stay null.
        if (isInEditMode()) {
            mode = 0;
            return;
        }

        // variable init
        iconView = findChild(this, R.id.sl_preference_icon);
        explanationView = findChild(this, R.id.sl_preference_explanation);
        summaryView = findChild(this, R.id.sl_preference_summary);
        dividerTitleView = findChild(this, R.id.sl_preference_title_divider);
        switchButton = findChild(this, R.id.sl_preference_switch);
        redPointView = findChild(this, R.id.sl_preference_red_point);
        arrowView = findChild(this, R.id.sl_preference_arrow);
        dividerView = findChild(this, R.id.sl_preference_divider);
        spinnerView = findChild(this, R.id.spinner);
        rightTextView = findChild(this, R.id.tv_right_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SLPreference);


        // The default of 0 gives a plain row with neither arrow nor switch.
        mode = a.getInteger(R.styleable.SLPreference_prefer_mode, 0);

        setMode(mode);

        itemChangeEnabled = a.getBoolean(R.styleable.SLPreference_prefer_item_change, true);

        Drawable icon = a.getDrawable(R.styleable.SLPreference_prefer_icon);
        if (icon == null) {
            iconView.setVisibility(GONE);
        } else {
            int iconTint = a.getColor(R.styleable.SLPreference_prefer_icon_tint, Color.TRANSPARENT);
            // TRANSPARENT marks "no tint", so a tint that is fully transparent is never applied.
            if (iconTint != Color.TRANSPARENT) {
                icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
            }
            setIcon(icon);
        }

        setExplanation(a.getString(R.styleable.SLPreference_prefer_explanation));

        int explanationColor = a.getColor(R.styleable.SLPreference_prefer_explanation_color, Color.WHITE);
        // WHITE is the "unset" marker. For example, setting prefer_explanation_color to white
        // makes no setTextColor call, and the text keeps the layout's colour. The summary and
        // right-text colours follow the same rule.
        if (explanationColor != Color.WHITE) {
            explanationView.setTextColor(explanationColor);
        }

        String summary = a.getString(R.styleable.SLPreference_prefer_summary);
        // The summary is made visible only here or in setSummary; an empty attribute leaves its
        // layout visibility unchanged.
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
            summaryView.setVisibility(VISIBLE);
        }

        int summaryColor = a.getColor(R.styleable.SLPreference_prefer_summary_color, Color.WHITE);
        if (summaryColor != Color.WHITE) {
            summaryView.setTextColor(summaryColor);
        }

        String dividerTitle = a.getString(R.styleable.SLPreference_prefer_divider_title);
        if (!TextUtils.isEmpty(dividerTitle)) {
            dividerTitleView.setText(dividerTitle);
            dividerTitleView.setVisibility(VISIBLE);
        }

        redPointView.setVisibility(a.getBoolean(R.styleable.SLPreference_prefer_showRedPoint, false) ? VISIBLE : GONE);
        dividerView.setVisibility(a.getBoolean(R.styleable.SLPreference_prefer_showDivider, false) ? VISIBLE : GONE);

        // The right-text colour is read only when the right text is shown, but the drawable-left
        // below is applied either way.
        if (a.getBoolean(R.styleable.SLPreference_prefer_show_right_text, false)) {
            rightTextView.setVisibility(VISIBLE);
            int rightTextColor = a.getColor(R.styleable.SLPreference_prefer_right_text_color, Color.WHITE);
            if (rightTextColor != Color.WHITE) {
                rightTextView.setTextColor(rightTextColor);
            }
        }
        Drawable rightTextDrawableLeft = a.getDrawable(R.styleable.SLPreference_prefer_right_text_drawable_left);
        if (rightTextDrawableLeft != null) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(rightTextDrawableLeft, null, null, null);
            rightTextView.setCompoundDrawablePadding(a.getDimensionPixelSize(R.styleable.SLPreference_prefer_right_text_drawable_padding, 0));
        }

        switch (mode) {
            case 2: {   // switch mode
                // The switch listener is attached only after this call, so the initial checked
                // state neither recolours the row through setItemStatusInner nor reaches
                // changeListener.
                boolean checked = a.getBoolean(R.styleable.SLPreference_prefer_checked, false);
                setChecked(checked);

            }
            break;
            case 1: // arrow mode
                Drawable arrow = a.getDrawable(R.styleable.SLPreference_prefer_arrow);
                if (arrow != null) {
                    arrow = ContextCompat.getDrawable(context, R.drawable.sl_icon_arrow);
                    if (arrow != null) {
                        arrow.setColorFilter(ContextCompat.getColor(context, R.color.arrow_tint), PorterDuff.Mode.SRC_ATOP);
                        arrowView.setImageDrawable(arrow);
                    }
                }
                break;
        }

        // Recycling comes after the last attribute read; the TypedArray must not be used after
        // this point.
        a.recycle();

        setOnClickListener(this);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                setItemStatusInner(checked);
                if (changeListener != null) {
                    changeListener.onCheckedChanged(compoundButton, checked);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        // toggle() is called on the switch directly and skips checkMode. A click therefore toggles
        // the hidden switch in modes 0 and 1 too, which runs the recolouring listener.
        switchButton.toggle();
    }

    public int getMode() {
        return mode;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * Any value other than GONE, INVISIBLE or VISIBLE is ignored. A null icon view, as in the
     * editor preview, makes this a no-op.
     */
    public void setIconVisibility(int mode) {
        if (iconView == null) return;
        switch (mode) {
            case GONE:
                iconView.setVisibility(GONE);
                break;
            case INVISIBLE:
                iconView.setVisibility(INVISIBLE);
                break;
            case VISIBLE:
                iconView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Throws IllegalStateException unless mode is 2. The listener is stored rather than set on the
     * switch, so the internal listener always runs first and then calls it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkMode(2);
        this.changeListener = listener;
    }

    public void setExplanation(CharSequence text) {
        explanationView.setText(text);
    }

    public void setExplanation(int res) {
        explanationView.setText(res);
    }

    public void setSummary(CharSequence text) {
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(text);
    }

    public void setChecked(boolean checked) {
        checkMode(2);
        switchButton.setChecked(checked);
    }

    /**
     * Recolours directly after the switch change instead of relying on the switch's own listener;
     * this is still subject to itemChangeEnabled.
     */
    public void setCheckedImmediately(boolean checked) {
        checkMode(2);
        switchButton.setCheckedImmediately(checked);
        setItemStatusInner(checked);
    }

    public void toggleSwitch() {
        checkMode(2);
        switchButton.toggle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, switch changes no longer reach setItemStatusInner or changeListener,
        // because the constructor is the only place that attaches the listener.
        switchButton.setOnCheckedChangeListener(null);
    }

    private void setItemStatusInner(boolean check) {
        if (!itemChangeEnabled) {
            return;
        }
        setItemStatus(check);
    }

    /**
     * The icon is recoloured only when the icon view holds a drawable. With no prefer_icon
     * attribute, getDrawable returns null here.
     */
    public void setItemStatus(boolean check) {
        Drawable iconDrawable = iconView.getDrawable();
        // Checked gives the sl_preference_title colour and a blue icon; unchecked gives
        // darker_gray text and a gray icon. The filter goes on the drawable already in the view,
        // which is then set back through setIcon.
        if (check) {
            explanationView.setTextColor(ContextCompat.getColor(getContext(), R.color.sl_preference_title));
            if (iconDrawable != null) {
                iconDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.sl_blue), PorterDuff.Mode.SRC_ATOP);
                setIcon(iconDrawable);
            }
        } else {
            explanationView.setTextColor(ContextCompat.getColor(getContext(), R.color.darker_gray));
            if (iconDrawable != null) {
                iconDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                setIcon(iconDrawable);
            }
        }
    }

    /**
     * Requires the icon view to hold a drawable.
     */
    public void setIconTintColorResource(@ColorRes int color) {
        Drawable iconDrawable = iconView.getDrawable();
        iconDrawable.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_ATOP);
        setIcon(iconDrawable);
    }

    /**
     * The cast is unchecked and T is inferred from the assigned field. A view of another class
     * fails with ClassCastException at the assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T findChild(View root, int id) {
        return (T) root.findViewById(id);
    }

    /**
     * Returns if mode equals any given value and throws otherwise. With mode 1, checkMode(2)
     * throws and checkMode(1, 2) returns; called with no arguments it always throws.
     */
    private void checkMode(int... targetModes) {
        for (int targetMode : targetModes) {
            if (mode == targetMode) {
                return;
            }
        }

        throw new IllegalStateException("mode incorrect");
    }

    /**
     * Values outside 0 to 2 change nothing and leave both widgets as the layout has them.
     */
    private void setMode(int mode) {
        if (mode == 1) {
            arrowView.setVisibility(VISIBLE);
            switchButton.setVisibility(GONE);
        } else if (mode == 2) {
            arrowView.setVisibility(GONE);
            switchButton.setVisibility(VISIBLE);
        } else if (mode == 0) {
            arrowView.setVisibility(GONE);
            switchButton.setVisibility(GONE);
        }
    }


    /**
     * The null check covers the editor preview, where child fields are never looked up.
     */
    public void setRightText(CharSequence text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setRightTextVisible(int visible) {
        if (rightTextView != null) {
            rightTextView.setVisibility(visible);
        }
    }

}
