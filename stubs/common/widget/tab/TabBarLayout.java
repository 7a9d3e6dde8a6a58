/*
 * Stand-in for the tab bar layout (common.widget.tab.TabBarLayout) of an outside tab library that no registry serves: a row of text tabs
 * (see c.x.t.TabStrip) with setTabData, setCurrentTab and setOnTabSelectListener.
 */
package common.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

import c.x.t.TabStrip;

public class TabBarLayout extends TabStrip {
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
