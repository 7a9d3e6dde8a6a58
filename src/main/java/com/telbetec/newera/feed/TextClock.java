package com.telbetec.newera.feed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import java.util.Date;
import java.util.Locale;

/**
 * The feed screen's clock: the platform clock view that also tells a listener each time its text
 * ticks over (with the time it shows) and when the locale changes, so the screen can keep the date
 * line beside it current.
 */
public class TextClock extends android.widget.TextClock {

    public interface OnTimeChangeListener {
        void onTimeChanged(Date time);

        void onTextChanged(String text);

        void onLocaleChanged(Locale locale);
    }

    private OnTimeChangeListener listener;
    private Locale locale;

    public TextClock(Context context) {
        super(context);
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the listener and tells the new one the current time at once. */
    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onTimeChanged(new Date());
            listener.onTextChanged(String.valueOf(getText()));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the super constructor too, before the listener can be set.
        if (listener != null) {
            listener.onTextChanged(String.valueOf(text));
            listener.onTimeChanged(new Date());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale current = getResources().getConfiguration().locale;
        if (current != null && !current.equals(locale)) {
            locale = current;
            if (listener != null) {
                listener.onLocaleChanged(current);
            }
        }
    }
}
