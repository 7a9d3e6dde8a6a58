/*
 * Stand-in for the tab bar layout (common.widget.tab.TabBarLayout) of an outside tab library that no registry serves: a row of text tabs
 * (see c.x.t.TabStrip) with setTabData, setCurrentTab and setOnTabSelectListener. It extends the sliding tab stand-in
 * (same members), so one view in a layout serves callers of either type.
 */
package common.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

import custom.ui.tab.SlidingTabLayout;

public class TabBarLayout extends SlidingTabLayout {
    public TabBarLayout(Context context) {
        super(context);
    }

    public TabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
