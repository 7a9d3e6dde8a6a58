/*
 * Animates this layout's content scroll with a Scroller: smoothScrollBy queues a relative scroll
 * and invalidates, and computeScroll applies each interpolated position during drawing until the
 * animation ends.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollerLinearLayout extends LinearLayout {
    private Scroller scroller;

    public ScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    //滑动到相对位置
    public void smoothScrollBy(int dx,int dy,int duration) {
        // Starts from the previous scroll's final position, so repeated calls add up instead of
        // restarting from the current point.
        scroller.startScroll(scroller.getFinalX(),scroller.getFinalY(),dx,dy,duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
