/*
 * Stand-in for the sliding tab layout (custom.ui.tab.SlidingTabLayout) of an outside tab library that no registry serves: a row of text tabs
 * (see c.x.t.TabStrip) with setTabData, setCurrentTab and setOnTabSelectListener.
 */
package custom.ui.tab;

import android.content.Context;
import android.util.AttributeSet;

import c.x.t.TabStrip;

public class SlidingTabLayout extends TabStrip {
    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
