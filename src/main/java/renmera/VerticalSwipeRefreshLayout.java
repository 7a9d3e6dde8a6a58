/*
 * A SwipeRefreshLayout that leaves horizontal swipes to its children. On ACTION_DOWN it records
 * the start point. On each move it stops intercepting once horizontal travel passes the touch slop
 * and exceeds vertical travel. That choice holds until the next up, down or cancel, and otherwise
 * the parent's refresh handling decides.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private float touchStartX;
    private float touchStartY;
    private int touchSlop;
    private boolean isHorizontalSwipe;
    private boolean isMovingUp;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The touch slop is scaled for screen density and is the minimum horizontal travel before
        // a swipe counts as horizontal.
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
    }


    public final boolean isMovingUp() {
        return this.isMovingUp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // getAction keeps the pointer index bits, so secondary-pointer events match none of these
        // cases.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.isHorizontalSwipe = false;
                this.touchStartX = ev.getX();
                this.touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move returns false until the
                // flag is reset.
                if (this.isHorizontalSwipe) {
                    return false;
                }

                float currentX = ev.getX();
                float currentY = ev.getY();
                // Updated on every non-horizontal move and relative to the down point, so the
                // isMovingUp getter reflects the latest direction.
                this.isMovingUp  = (currentY - this.touchStartY) < 0f;
                float deltaX = Math.abs(currentX - this.touchStartX);
                float deltaY = Math.abs(currentY - this.touchStartY);
                // With a slop of 8 px, moving 20 px across and 10 px down marks the swipe
                // horizontal; moving 20 px across and 30 px down does not.
                if (deltaX > this.touchSlop && deltaX > deltaY) {
                    this.isHorizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.isHorizontalSwipe = false;
                break;
        }
        // Any exception from the parent's interception is treated as not intercepting.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
