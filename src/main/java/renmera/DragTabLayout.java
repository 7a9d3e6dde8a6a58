/*
 * A TabLayout that sorts each touch gesture into a horizontal drag, which goes to the tab strip,
 * or a vertical drag, which is reported as nested scroll through a NestedScrollingChildHelper
 * created on first use. dispatchTouchEvent resets the gesture state on down. It then classifies
 * each move against the touch slop and ends any running nested scroll on up or cancel. Once a
 * gesture is classified as vertical, it stays vertical until the next down. The two gesture flags
 * and the scroll baseline are the only state carried between events.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

public final class DragTabLayout extends TabLayout {
    public static final Companion Companion = new Companion();
    private static final String TAG = "DragTabLayout";
    private static final boolean DEBUG = false;
    private float downX;
    private float downY;
    private float lastScrollY;
    /**
     * Minimum travel in pixels, scaled for the display, before a move counts as a drag in either
     * direction.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    /**
     * Set by the first move classified as vertical and cleared only on the next ACTION_DOWN; while
     * it is set, horizontal classification is refused.
     */
    private boolean isVerticalScrolling;
    private boolean isHorizontalDrag;
    private NestedScrollingChildHelper scrollingChildHelper;

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                // The vertical scroll baseline starts at the down point, so the first vertical
                // delta is measured from there.
                lastScrollY = downY;
                isVerticalScrolling = false;
                isHorizontalDrag = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isVerticalScrolling) {
                    getScrollingChildHelper().stopNestedScroll(ViewCompat.TYPE_TOUCH);
                    // Returning here keeps the up event of a vertical scroll from reaching the tab
                    // strip through super.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (isVerticalScrolling) getScrollingChildHelper().stopNestedScroll(ViewCompat.TYPE_TOUCH);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Offsets are taken from the down point, not the previous move, so classification
                // looks at the whole gesture so far.
                float offSetY = ev.getY() - downY;
                float offSetX = ev.getX() - downX;
                // Horizontal is tested first, so a gesture already marked horizontal keeps going
                // to the tab strip.
                if (shouldDragHorizontal(offSetY, offSetX))  /*正在横向滑动*/ {
                    if (DEBUG) Log.d(TAG, "canHorizontalDrag");
                    isHorizontalDrag = true;
                    super.dispatchTouchEvent(ev);
                    // The event reaches the tab strip through super, but false is returned to the
                    // caller.
                    return false;
                } else if (shouldDragVertical(offSetY, offSetX))   /*正在竖向滑动*/ {
                    // The offset is the change since the last dispatched scroll position.
                    int deltaY = (int) (ev.getY() - lastScrollY);
                    // Adding back the truncated int carries the fraction into the next delta: with
                    // lastScrollY 100 and y 107.6, deltaY is 7 and lastScrollY becomes 107, so the
                    // 0.6 is kept.
                    lastScrollY += deltaY;
                    startVerticalScroll(deltaY); /*处理竖向滚动*/
                    return true;
                }
                // Reached only when no vertical scroll is active, so this returns false, and a
                // move that passed neither test is not dispatched to the tab strip.
                return isVerticalScrolling;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 开始滑动Nested滚动
     */
    private void startVerticalScroll(int offsetY) {
        // Called on every vertical move, relying on the helper to treat a repeated start for the
        // same type as already started.
        startNestedScrollCompat(ViewCompat.SCROLL_AXIS_VERTICAL, 0);
        // The whole finger movement is offered as unconsumed scroll with its sign flipped, so
        // dragging down with a positive deltaY sends a negative dyUnconsumed.
        dispatchNestedScrollCompat(0, 0, 0, -offsetY, null, 0);
        isVerticalScrolling = true;
    }

    /**
     * 是否正在垂直滑动
     */
    private boolean shouldDragVertical(float offsetY, float offsetX) {
        // With a slop of 8, offsets dy 20 and dx 10 pass, while dy 5 and dx 1 fail the slop.
        return isVerticalScrolling || ((Math.abs(offsetY) > touchSlop) && (Math.abs(offsetY) > Math.abs(offsetX)));
    }

    /**
     * 是否正在横向滑动
     */
    private boolean shouldDragHorizontal(float offsetY, float offsetX) {
        if (isVerticalScrolling) return false;
        // The x offset must exceed the slop and be more than twice the y offset: dx 30 with dy 14
        // passes because 15 > 14, while dx 30 with dy 16 does not.
        boolean canHorizontalDrag = (Math.abs(offsetX) > touchSlop) && ((Math.abs(offsetX) * .5f) > Math.abs(offsetY));
        // Once isHorizontalDrag is set it stays true for the rest of the gesture, even if the
        // finger later drifts vertically.
        return isHorizontalDrag || canHorizontalDrag;
    }

    /**
     * 设置NestedScrolling是否可用
     */
    private void setNestedScrollingEnable(boolean enable) {
        getScrollingChildHelper().setNestedScrollingEnabled(enable);
    }

    private boolean dispatchNestedScrollCompat(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                               @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type);
    }

    private boolean startNestedScrollCompat(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    /**
     * 获取NestedScrollingChildHelper
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        // Created on first use, which at the latest is the constructor's call to
        // setNestedScrollingEnable.
        if (scrollingChildHelper == null) scrollingChildHelper = new NestedScrollingChildHelper(this);
        return scrollingChildHelper;
    }

    public DragTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DragTabLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        // The helper's start and dispatch calls only reach a parent while nested scrolling is
        // enabled on it.
        setNestedScrollingEnable(true);
        setTabRippleColor(null);
    }

    /**
     * Holds no members; its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {}
    }
}
