package renmera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds touch events to a pinch detector and a scroll/fling detector at once, both reporting to
 * one listener, so a view can zoom and pan with the same fingers.
 */
public class ScaleGestureHandler {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScaleGestureHandler(Context context, ScaleGestureListener listener) {
        this.scaleDetector = new ScaleGestureDetector(context, listener);
        this.gestureDetector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean scaled = scaleDetector.onTouchEvent(event);
        boolean gestured = gestureDetector.onTouchEvent(event);
        return scaled || gestured;
    }

    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    /**
     * Both kinds of callback with nothing done; a listener overrides the ones it needs.
     */
    public static class ScaleGestureListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
