/*
 * A ViewPager that lets a listener limit which swipe directions it gives up to its children,
 * reports quick taps, and animates pages with a depth-style transform. On each intercepted event
 * the listener picks left, right, both or no direction from stored raw down coordinates. Moves in
 * an allowed direction return false so children keep the gesture, and everything else goes to
 * ViewPager. A copy of the down event is kept, so an up within the tap timeout counts as a single
 * tap unless an allowed move cleared it. With no pages or no children both touch paths return
 * false, and exceptions from ViewPager also become false.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class InterceptViewPager extends ViewPager {
    /**
     * The tap timeout from ViewConfiguration, stored statically whenever an instance is created.
     */
    private static int tapTimeout;
    private float lastX;
    private float rawDownX;
    private float rawDownY;
    /**
     * A copy of the last down event. It becomes null once an allowed move happens, which cancels
     * the tap.
     */
    private MotionEvent downEvent;
    private InterceptViewPager.OnInterceptTouchListener interceptListener;
    private InterceptViewPager.OnSingleTapListener tapListener;
    /**
     * The pointer whose x is tracked in lastX. A value of -1 means none, after an up or cancel.
     */
    private int activePointerId;

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.downEvent = null;
        this.initPageTransformer();
    }

    private void initPageTransformer() {
        tapTimeout = ViewConfiguration.getTapTimeout();
        PageTransformer pageTransformer = new PageTransformer() {
            public void transformPage(View page, float position) {
                // For positions from 0 up to but not including 1, translating by -width * position
                // cancels the slide, so the page stays in place while it fades and shrinks.
                // Example: position 0.5 gives alpha 0.5 and scale 0.85. Every other position is
                // reset to normal.
                if (!(position < 0.0F) && !(position >= 1.0F)) {
                    page.setTranslationX((float)(-page.getWidth()) * position);
                    page.setAlpha(Math.max(0.0F, 1.0F - position));
                    float scale = Math.max(0.0F, 1.0F - position * 0.3F);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                } else {
                    page.setTranslationX(0.0F);
                    page.setAlpha(1.0F);
                    page.setScaleX(1.0F);
                    page.setScaleY(1.0F);
                }
            }
        };
        // Passing true draws the pages from last to first.
        this.setPageTransformer(true, pageTransformer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted while the pager is on the first item with no children, or has no
        // adapter or an empty one.
        if (this.getCurrentItem() != 0 || this.getChildCount() != 0) {
            if (this.getAdapter() != null && this.getAdapter().getCount() != 0) {
                InterceptViewPager.SwipeDirection direction = InterceptViewPager.SwipeDirection.NONE;
                if (this.interceptListener != null) {
                    // On a down event this still passes the coordinates stored by the previous
                    // down, since they are updated further below.
                    direction = this.interceptListener.getDirection(this.rawDownX, this.rawDownY);
                }

                boolean allowToLeft = direction == InterceptViewPager.SwipeDirection.BOTH || direction == InterceptViewPager.SwipeDirection.LEFT;
                boolean allowToRight = direction == InterceptViewPager.SwipeDirection.BOTH || direction == InterceptViewPager.SwipeDirection.RIGHT;
                // Masking drops the pointer index. Up and cancel both end
                // tracking of the active pointer.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    this.activePointerId = -1;
                }

                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        // MotionEvent.obtain makes a copy, because the framework recycles the
                        // event after dispatch.
                        this.downEvent = MotionEvent.obtain(event);
                        this.lastX = event.getX();
                        this.rawDownX = event.getRawX();
                        this.rawDownY = event.getRawY();
                        this.activePointerId = MotionEventCompat.getPointerId(event, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The tap fires only if the down copy survives and the up comes within the
                        // tap timeout. The event still goes on to ViewPager.
                        if (this.downEvent != null && this.tapListener != null && event.getEventTime() - this.downEvent.getEventTime() < (long)tapTimeout) {
                            this.tapListener.onSingleTap(event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (allowToLeft || allowToRight) {
                            this.downEvent = null;
                        }

                        // When a direction is allowed and a pointer is tracked, the pager declines
                        // the gesture if the movement matches that direction. Example: with LEFT
                        // allowed and lastX at 100, a move to 120 returns false, while a move to
                        // 80 falls through to ViewPager.
                        if ((allowToLeft || allowToRight) && this.activePointerId != -1) {
                            float x = MotionEventCompat.getX(event, MotionEventCompat.findPointerIndex(event, this.activePointerId));
                            // BOTH leaves every move to the children.
                            if (allowToLeft && allowToRight) {
                                this.lastX = x;
                                return false;
                            }

                            if (allowToLeft && x > this.lastX) {
                                this.lastX = x;
                                return false;
                            }

                            if (allowToRight && x < this.lastX) {
                                this.lastX = x;
                                return false;
                            }
                        }
                        // Moves that fall through here do not update lastX, so it keeps the last
                        // declined position.
                        break;
                    // A secondary pointer going up. If it was the active one, tracking moves
                    // to the other of the first two pointers.
                    case MotionEvent.ACTION_POINTER_UP:
                        int pointerIndex = MotionEventCompat.getActionIndex(event);
                        int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                        if (pointerId == this.activePointerId) {
                            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            // lastX is reset to the new pointer's x, so its next move is not
                            // compared with the lifted pointer's position.
                            this.lastX = MotionEventCompat.getX(event, newPointerIndex);
                            this.activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                        }
                        break;
                    default:
                        break;
                }

                try {
                    // Any exception from ViewPager's handling is swallowed, and the event is then
                    // not intercepted.
                    return super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same guards as onInterceptTouchEvent apply, and a failing ViewPager touch handler
        // reports the event as unhandled.
        if (this.getCurrentItem() != 0 || this.getChildCount() != 0) {
            if (this.getAdapter() != null && this.getAdapter().getCount() != 0) {
                try {
                    return super.onTouchEvent(ev);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setOnSingleTapListener(InterceptViewPager.OnSingleTapListener listener) {
        this.tapListener = listener;
    }

    public void setOnInterceptTouchListener(InterceptViewPager.OnInterceptTouchListener listener) {
        this.interceptListener = listener;
    }

    public interface OnInterceptTouchListener {
        /**
         * Receives the screen coordinates of the gesture start and returns which directions the
         * children may keep.
         */
        InterceptViewPager.SwipeDirection getDirection(float rawX, float rawY);
    }

    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent event);
    }

    public static enum SwipeDirection {
        NONE,
        LEFT,
        RIGHT,
        BOTH
    }
}
