/*
 * Turns raw touch events into taps, scrolls, swipes and pinch-scale phases, and delivers them
 * through Callback2. The owner passes every event to dispatchTouch. A DOWN resets gestureState and
 * saves a copy of the event, and later events are routed by gestureState: 0 idle, 1 scaling, 2
 * swiped, 3 ignore until the next DOWN. The ScaleGestureDetector calls back into this class's
 * listener methods, which read currentEvent to decide whether to report begin and end phases. The
 * callback can claim any event through onTouchIntercept before the handler updates its state.
 */
package com.abc.camera.view.camera;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.camera.menu.R;

public class TouchGestureHandler implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Static, so each constructor overwrites it with the same system tap timeout.
     */
    private static int tapTimeout;
    private int touchSlop;
    private MotionEvent lastEvent;
    private MotionEvent downEvent;
    // 0 无手势, 1 缩放中, 2 滑动, 3 忽略本次手势的后续事件
    private int gestureState;
    private ScaleGestureDetector scaleDetector;
    private Callback2 callback = null;
    private MotionEvent currentEvent;

    public TouchGestureHandler(Context context, Callback2 callback) {
        this.callback = callback;
        Resources resources = context.getResources();
        this.touchSlop = (int)resources.getDimension(R.dimen.pie_touch_slop);
        tapTimeout = ViewConfiguration.getTapTimeout();
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureState = 0;
    }

    // 返回事件是否处理
    public boolean dispatchTouch(MotionEvent event) {
        // Stored first so onScaleBegin and onScaleEnd can see which action is being dispatched,
        // including when the detector calls them.
        currentEvent = event;
        if (callback == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // onTouchDown is reported before the intercept check, so it fires even for gestures
            // the callback then intercepts.
            callback.onTouchDown();
        }
        // Intercepted events skip all state updates; an intercepted DOWN leaves gestureState and
        // downEvent from the previous gesture.
        if (callback.onTouchIntercept(event)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureState = 0;
            downEvent = MotionEvent.obtain(event);
            scaleDetector.onTouchEvent(event);
        } else if (gestureState == 3) {
            return false;
        } else if (gestureState == 1) {
            // Read before feeding the event so the code knows whether the detector had really
            // begun scaling, or only the manual onScaleBegin ran.
            boolean wasInProgress = scaleDetector.isInProgress();
            scaleDetector.onTouchEvent(event);
            // The pinch ends when a finger lifts and the detector is not scaling. If the detector
            // never started, onScaleEnd is called by hand so the callback still gets phase 2 after
            // the manual phase 0. State 3 then drops the rest of the gesture.
            if (!scaleDetector.isInProgress() && MotionEvent.ACTION_POINTER_UP == event.getActionMasked()) {
                gestureState = 3;
                if (!wasInProgress) {
                    onScaleEnd(scaleDetector);
                }
            }
            return true;
        } else if (downEvent == null) {
            return true;
        } else if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) {
            scaleDetector.onTouchEvent(event);
            onScaleBegin(scaleDetector);
        } else if (gestureState == 1 && !scaleDetector.isInProgress() && MotionEvent.ACTION_POINTER_UP == event.getActionMasked()) {
            scaleDetector.onTouchEvent(event);
            onScaleEnd(scaleDetector);
        } else if (MotionEvent.ACTION_UP == event.getActionMasked()) {
            // A tap needs an UP within tapTimeout and no swipe or scale, e.g. a DOWN at 1000 ms
            // and an UP at 1080 ms with a 100 ms timeout; it reports the DOWN position. Any other
            // UP resets the state and returns false.
            if (event.getEventTime() - downEvent.getEventTime() < tapTimeout && gestureState == 0) {
                callback.onSingleTap((int)downEvent.getX(), (int)downEvent.getY());
                return true;
            } else {
                gestureState = 0;
            }
            return false;
        } else if (MotionEvent.ACTION_MOVE == event.getActionMasked()) {
            // The scroll delta is measured from the previous event; lastEvent is saved at the end
            // of every handled DOWN and MOVE.
            callback.onScroll(event.getX() - lastEvent.getX(), event.getY() - lastEvent.getY());
            // A swipe fires when either axis moves more than touchSlop from downEvent. downEvent
            // then moves to the current event, so a long drag fires a swipe for each further slop
            // distance, and state 2 blocks a tap on UP.
            if (Math.abs(event.getX() - downEvent.getX()) > touchSlop || Math.abs(event.getY() - downEvent.getY()) > touchSlop) {
                int swipeDirection = getSwipeDirection(event);
                callback.onSwipe(swipeDirection);
                downEvent = MotionEvent.obtain(event);
                gestureState = 2;
            }
        }
        lastEvent = MotionEvent.obtain(event);
        return true;
    }

    // 0 左, 1 右, 2 上, 3 下
    private int getSwipeDirection(MotionEvent event) {
        // The direction comes from the larger axis of down minus current. Example: down x 100, now
        // x 160, small y gives x = -60, so the result is 1 (right).
        float x = downEvent.getX() - event.getX();
        float y = downEvent.getY() - event.getY();
        if (Math.abs(x) > Math.abs(y)) {
            return x < 0 ? 1 : 0;
        } else {
            return y < 0 ? 3 : 2;
        }
    }

    // 实现ScaleGestureDetector.OnScaleGestureListener接口
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Reports phase 1 for every scale step the detector computes.
        callback.onScaleState(1, detector);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (this.gestureState != 1) {
            gestureState = 1;
        }
        // Begin and end are not reported during MOVE events. A begin the detector raises on a MOVE
        // after the manual begin on POINTER_DOWN is therefore not reported twice.
        if (currentEvent.getActionMasked() != MotionEvent.ACTION_MOVE) {
            callback.onScaleState(0, detector);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (currentEvent.getActionMasked() != MotionEvent.ACTION_MOVE) {
            callback.onScaleState(2, detector);
        }
    }

    // 回调
    public interface Callback2 {
        void onTouchDown();
        /**
         * Returning true consumes the event before the handler changes any state.
         */
        boolean onTouchIntercept(MotionEvent event);
        void onSingleTap(int x, int y);
        void onScroll(float deltaX, float deltaY);
        /**
         * Uses the codes from getSwipeDirection: 0 left, 1 right, 2 up, 3 down.
         */
        void onSwipe(int swipeDirection);
        // scaleState: 0 开始, 1 进行中, 2 结束
        void onScaleState(int scaleState, ScaleGestureDetector detector);
    }
}
