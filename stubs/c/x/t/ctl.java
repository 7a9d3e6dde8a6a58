/*
 * Stand-in for the common tab layout (c.x.t.ctl) of an outside tab library that no registry serves: a row of text tabs
 * (see c.x.t.TabStrip) with setTabData, setCurrentTab and setOnTabSelectListener.
 */
package c.x.t;

import android.content.Context;
import android.util.AttributeSet;

public class ctl extends TabStrip {
    public ctl(Context context) {
        super(context);
    }

    public ctl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ctl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
