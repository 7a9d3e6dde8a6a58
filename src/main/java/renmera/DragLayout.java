/*
 * Keeps the sheet's position in its translationY, which moveTo clamps between 0 (expanded) and
 * maxTopDrag (collapsed). Every finger move and animation frame goes through moveTo, and moveTo
 * reports progress to the listener. onInterceptTouchEvent takes the gesture from children once
 * vertical travel passes touch slop. onTouchEvent then follows raw-Y deltas and, on release, picks
 * an end and animates there through animateTo. Drag start, reset, detach and every new animation
 * cancel the running animator first, and a cancelled animation never applies its end state.
 */
package renmera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A sheet the user drags up and down. It rests either collapsed, moved down by the max top drag
 * (where only its top part shows), or expanded at its own top. While a finger moves it, it is in
 * the dragging state; on release it settles at the nearer end, or the end a fling points to.
 */
public class DragLayout extends FrameLayout {

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_EXPANDED = 2;

    /**
     * Told when the sheet changes state and on every move, with the state, how far open it is
     * (0 collapsed to 1 expanded) and its offset from the top in pixels.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int state);

        default void onPositionChanged(int state, float progress, int offset) {
        }
    }

    private static final long SETTLE_DURATION = 250L;

    private OnStateChangeListener listener;
    private boolean dragEnable = true;
    private float maxTopDrag;
    /**
     * Starts expanded, which matches the default translation of 0 before any move.
     */
    private int state = STATE_EXPANDED;

    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * downY is used only for the slop test against where the gesture began. lastY is the previous
     * event's Y, so each move adds only the change since then.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Obtained on the first handled touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setDragEnable(boolean enable) {
        this.dragEnable = enable;
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    /**
     * How far down, in pixels, the collapsed sheet sits. A collapsed sheet moves to the new end.
     */
    public void setMaxTopDrag(float maxTopDrag) {
        // Negative input becomes 0, and both touch handlers ignore touches while maxTopDrag is 0.
        this.maxTopDrag = Math.max(0f, maxTopDrag);
        if (state == STATE_COLLAPSED) {
            // Only a collapsed sheet moves here. A dragging sheet is clamped to the new end on its
            // next move.
            moveTo(this.maxTopDrag);
        }
    }

    public float getMaxTopDrag() {
        return maxTopDrag;
    }

    public int getState() {
        return state;
    }

    /**
     * Replaces the sheet's content with the view.
     */
    public void setDragContent(View view) {
        removeAllViews();
        if (view != null) {
            addView(view);
        }
    }

    /**
     * Shows the sheet open, then after delay ms slides it down to collapsed over duration ms. With
     * a zero duration the sheet is placed collapsed at once.
     */
    public void startInitAnimation(long delay, long duration) {
        cancelAnimation();
        // Negative durations also take this path; ValueAnimator.setDuration would reject them.
        if (duration <= 0) {
            moveTo(maxTopDrag);
            setState(STATE_COLLAPSED);
            return;
        }
        // The state is not touched here, so it becomes collapsed only if the animation ends
        // without being cancelled.
        moveTo(0f);
        animateTo(maxTopDrag, STATE_COLLAPSED, delay, duration);
    }

    public void collapse() {
        animateTo(maxTopDrag, STATE_COLLAPSED, 0L, SETTLE_DURATION);
    }

    public void expand() {
        animateTo(0f, STATE_EXPANDED, 0L, SETTLE_DURATION);
    }

    /**
     * Puts the sheet back at collapsed without animating.
     */
    public void reset() {
        cancelAnimation();
        moveTo(maxTopDrag);
        setState(STATE_COLLAPSED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable || maxTopDrag <= 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because this view's translation changes while it is
                // dragged, which would shift view-relative coordinates.
                downY = lastY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                    // lastY restarts here, so travel inside the slop is not applied as a jump on
                    // the first move.
                    lastY = ev.getRawY();
                    cancelAnimation();
                    setState(STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnable || maxTopDrag <= 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the gesture here when no child consumed it.
                downY = lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getRawY();
                // Needed when events arrive here directly, because interception then never sees
                // the moves.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    cancelAnimation();
                    setState(STATE_DRAGGING);
                }
                if (dragging) {
                    // Example: at translation 100, raw Y going from 500 to 460 calls moveTo(60),
                    // moving the sheet up 40 toward expanded.
                    moveTo(getTranslationY() + (y - lastY));
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Pixels per second, where a positive value means downward.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    boolean down;
                    // A fling decides the end. Otherwise position does: with maxTopDrag 400,
                    // release at 250 collapses and release at 150 expands.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        down = velocity > 0;
                    } else {
                        down = getTranslationY() > maxTopDrag / 2f;
                    }
                    if (down) {
                        collapse();
                    } else {
                        expand();
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    private void animateTo(float target, final int endState, long delay, long duration) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(getTranslationY(), target);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        // Each frame goes through moveTo, so the listener sees animated positions too.
        animator.addUpdateListener(animation -> moveTo((Float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd, so this flag keeps a cancelled run from setting
            // its end state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void moveTo(float offset) {
        // Example: with maxTopDrag 400, an offset of -30 becomes 0 and 520 becomes 400.
        float clamped = Math.max(0f, Math.min(maxTopDrag, offset));
        setTranslationY(clamped);
        if (listener != null) {
            // At 100 of 400 progress is 0.75. A maxTopDrag of 0 reports fully open and avoids
            // dividing by zero.
            float progress = maxTopDrag <= 0 ? 1f : 1f - clamped / maxTopDrag;
            // Passes the current state, so frames of a settle animation after a drag still report
            // dragging.
            listener.onPositionChanged(state, progress, (int) clamped);
        }
    }

    private void setState(int newState) {
        // Repeated states are dropped, so the listener hears each change once.
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops frames on a detached view, and the cancel flag means the end state is
        // never set.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
