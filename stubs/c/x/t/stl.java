/*
 * Stand-in for the segment tab layout (c.x.t.stl) of an outside tab library that no registry serves: a row of text tabs
 * (see c.x.t.TabStrip) with setTabData, setCurrentTab and setOnTabSelectListener.
 */
package c.x.t;

import android.content.Context;
import android.util.AttributeSet;

public class stl extends TabStrip {
    public stl(Context context) {
        super(context);
    }

    public stl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public stl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
