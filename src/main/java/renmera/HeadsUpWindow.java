/*
 * Shows a notification's RemoteViews in a floating window that the user can tap or swipe away.
 * createContentView inflates the RemoteViews into a HeadsUpContainer; clicking the container sends
 * the notification's content intent and then dismisses the window. FloatWindow supplies the window
 * itself and runs the animators defined here. Touches go through a ViewDragHelper driven by
 * SwipeCallback, which locks each drag to one axis, fades the child as it moves sideways, and on
 * release either flings it off screen or settles it back. The window is dismissed when a drag
 * comes to rest away from the origin or when a touch lands outside it.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RemoteViews;

import androidx.customview.widget.ViewDragHelper;

public class HeadsUpWindow extends FloatWindow implements DialogInterface.OnDismissListener{
    private final ViewDragHelper dragHelper;
    private Context context;
    private final RemoteViews remoteViews;
    private DraggingListener draggingListener;
    private Notification notification;

    /**
     * Drag rules for the single content child: axis locking, fading with horizontal distance, and
     * the decision to dismiss or snap back on release.
     */
    private class SwipeCallback extends ViewDragHelper.Callback {
        /**
         * Null means no axis has been chosen for the current capture yet; the first clamp call
         * after capture decides the axis, and the other axis then stays pinned at 0.
         */
        private Boolean horizontalLock;
        /**
         * Recomputed on every position change; true once the child has moved more than a quarter
         * of the window's width or height.
         */
        private boolean dismissReady;
        private Interpolator interpolator = new DecelerateInterpolator(2);
        /**
         * 200 dp converted to pixels, compared against the summed fling speed. For example, at a
         * density of 3 the threshold is 600.
         */
        private final int swipeThreshold;

        private SwipeCallback(Context context) {
            swipeThreshold = DensityUtils.dp(context, 200);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be dragged, whichever pointer touches it.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (horizontalLock != null && !horizontalLock) {
                return 0;
            } else {
                horizontalLock = true;
                return left;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (horizontalLock != null && horizontalLock) {
                return 0;
            } else {
                horizontalLock = false;
                return top;
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Giving a nonzero range on both axes lets the helper start drags in either direction.
            return getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Resets the axis lock so each new gesture chooses its own axis.
            horizontalLock = null;
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Index 0 is the content container added by show; without it there is nothing to
            // track.
            View child = getChildAt(0); // no content to drag
            if (child == null) {
                return;
            }
            int top = child.getTop();
            int left = child.getLeft();

            // The listener fires on entering the dragging state, and also on any state change
            // while the child sits at the origin, such as going idle after snapping back.
            if (state == ViewDragHelper.STATE_DRAGGING
                    || (top == 0 && left == 0)) {
                if (draggingListener != null) {
                    draggingListener.onDraggingStarted();
                }
            }

            // idle and moved away from the origin: close the window
            if ((state == ViewDragHelper.STATE_IDLE && (top != 0 || Math.abs(left) > 200))) {
                HeadsUpWindow.this.dismissInstantly();
            }

            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View child = HeadsUpWindow.this.getChildAt(0);
            if (child == null) {
                return;
            }
            // The sideways fraction is eased by a decelerate curve with factor 2, so fading is
            // quick at first. For example, with a width of 1000 and left 500, the interpolation
            // gives 1-(0.5)^4 = 0.9375 and alpha becomes 0.0625.
            float alphaScale = interpolator.getInterpolation((float) Math.abs(left) / getMeasuredWidth());

            child.setAlpha(1 - alphaScale);
            // With a width of 1000, dragging more than 250 px sideways arms dismissal.
            dismissReady =  (Math.abs(left) > getMeasuredWidth() / 4 || Math.abs(top) > getMeasuredHeight() / 4); // quarter of the window size

            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // Dismissal needs either a long enough drag or a fast enough fling. An upward fling
            // exits through the top; otherwise a positive x velocity exits right and everything
            // else exits left, so a pure downward fling with zero x velocity also leaves to the
            // left.
            if (dismissReady || Math.abs(xvel) + Math.abs(yvel) >= swipeThreshold) {
                if (yvel < 0) {
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), -getMeasuredHeight());
                }
                else if (xvel > 0) {
                    dragHelper.settleCapturedViewAt(getMeasuredWidth(), 0); // moving to right
                } else {
                    dragHelper.settleCapturedViewAt(-getMeasuredWidth(), 0); // moving to left
                }
            } else {
                // Too short and too slow, so the child snaps back to the origin.
                dragHelper.settleCapturedViewAt(0, 0);
            }

            // Invalidating starts the computeScroll loop that advances the settle animation.
            invalidate();
        }
    }

    public HeadsUpWindow(Context context, RemoteViews remoteViews, Notification notification) {
        super(context);

        this.context = context;
        this.remoteViews = remoteViews;
        this.notification = notification;
        // A sensitivity of 0.5 makes the helper less eager to start a drag than the default of
        // 1.0.
        dragHelper = ViewDragHelper.create(this, 0.5f, new SwipeCallback(context));
    }

    private View inflateContent() {
        if (remoteViews != null) {
            // Inflates the RemoteViews with this window as the parent; null RemoteViews yield no
            // content, and FloatWindow then shows an empty window.
            return remoteViews.apply(context, this);
        }

        return null;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = super.createLayoutParams();
        // Only the height changes; the width stays MATCH_PARENT from the base params, so the
        // window spans the screen width at the top.
        params.height = LayoutParams.WRAP_CONTENT;
        // These flags let the window see outside touches without taking focus or blocking touches
        // to the windows behind it.
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH; // receive ACTION_OUTSIDE for touches outside the window
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // touch will not span beyond window
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // no focus
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        return params;
    }

    @Override
    protected View createContentView() {
        View inflatedView = inflateContent();
        if (inflatedView == null) {
            return null;
        }

        HeadsUpContainer headsUpContainer = new HeadsUpContainer(context);
        headsUpContainer.addView(inflatedView);

        // A notification without a content intent gets no click handler, so tapping it does
        // nothing.
        final PendingIntent contentIntent = notification.contentIntent;
        if (contentIntent != null) {
            headsUpContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A failed send is ignored, and the window is still dismissed afterwards.
                        contentIntent.send();
                    } catch (Exception ignore) {}
                    HeadsUpWindow.this.dismissAnimated();
                }
            });
        }
        return headsUpContainer;
    }
    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances one frame and returns true while motion remains; each true
        // result schedules the next frame.
        if (dragHelper.continueSettling(true) && Build.VERSION.SDK_INT >= 16) {
            this.postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH; a touch anywhere else on
        // screen dismisses the window with animation.
        if (ev.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            this.dismissAnimated();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowRemoved() {
        // Stops any settle in progress so the helper does not keep moving a child whose window has
        // been removed.
        dragHelper.abort();
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        // The content slides in from 40 px up and to the left while fading in over 400 ms; the
        // overshoot curve makes it pass its final position briefly and then return.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, -40, 0);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, -40, 0);
        ObjectAnimator aAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(aAnim).with(yAnim).with(xAnim);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());
        return animatorSet;
    }

    @Override
    protected AnimatorSet createHideAnimator() {
        // The content fades out while sliding 500 px to the right over 300 ms, speeding up as it
        // goes.
        ObjectAnimator aAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1, 0);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0, 500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(aAnim).with(xAnim);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Dropping the listener stops the drag callbacks from calling it.
     */
    public void clearDraggingListener(){
        if(draggingListener!=null){
            draggingListener = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("HeadsUpFloatWindow","onDetachedFromWindow() called");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing a dialog linked to this window removes the window without animation.
        dismissInstantly();
    }

    public interface DraggingListener {
        void onDraggingStarted();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On up or cancel the helper is reset and the event is not intercepted, so a plain tap
        // still reaches the container's click handler.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the rest of the gesture keeps arriving here for the helper.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setStateDraggingListener(DraggingListener listener) {
        draggingListener = listener;
    }
}
