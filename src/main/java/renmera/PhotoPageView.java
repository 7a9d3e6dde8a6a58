/*
 * Shows one picture through two matrices: baseMatrix fits it centred in the view, refitted when
 * the size or picture changes, and userMatrix holds the zoom and drag from pinch, scroll and
 * double-tap gestures. Every change runs through applyMatrix, which pulls the picture back over
 * the view and reports the zoom. On each touch the view also decides whether its parent may
 * intercept, which it allows at 1x or once an edge shows under the finger.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A photo page: the picture fits the view; when zoom is on it can be pinched (1x to 4x), dragged
 * while zoomed and double-tapped between 1x and 2.5x. canSwipeLeft/Right tell a pager whether the
 * picture has reached that edge, so a swipe there turns the page instead of moving the picture.
 */
public class PhotoPageView extends ImageView {

    /** Told whenever the zoom changes; scale 1 is the fitted picture. */
    public interface ZoomListener {
        void onScaleChanged(PhotoPageView view, float scale);
    }

    /** Told when a finger touches the picture. */
    public interface DownListener {
        void onDown(PhotoPageView view);
    }

    /**
     * Upper bound for pinch zoom, measured against the fitted picture rather than the bitmap's own
     * pixels.
     */
    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * The drawn matrix is baseMatrix followed by userMatrix, so userMatrix works in fitted content
     * coordinates and its scale is the zoom over the fitted picture.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect on every call, so a caller's changes to it, such as the padding
     * offset, are overwritten by the next call.
     */
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled;
    private ZoomListener listener;
    private DownListener downListener;

    public PhotoPageView(Context context) {
        this(context, null);
    }

    public PhotoPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamped to 1x to 4x: at 3.5x a factor of 1.5 asks for 5.25, which is clamped to
                // 4, so the post-scale is 4/3.5, about 1.14, around the pinch focus.
                float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
                userMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (downListener != null) {
                    downListener.onDown(PhotoPageView.this);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size a drag leaves the picture where it is.
                if (getScale() > 1.0f) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Any zoom above 1x goes back to fitted; at 1x the picture jumps to 2.5x around
                // the tap point, a post-scale of 2.5, while from 1.8x the post-scale is 1/1.8.
                float target = scale > 1.0f ? 1.0f : DOUBLE_TAP_SCALE;
                userMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap becomes a click only after the double-tap wait has passed, so a
                // double tap does not also click.
                return performClick();
            }
        });
    }

    /** The picture always fits the view first; zooming works on top of that. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        // Turning zoom off drops any zoom and drag at once; turning it on keeps the current
        // placement.
        if (!zoomEnabled) {
            userMatrix.reset();
            applyMatrix();
        }
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void setDownListner(DownListener downListener) {
        this.downListener = downListener;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /** Fades the page in. */
    public void show() {
        // Alpha is reset first, so a page that is already visible still fades in from transparent.
        setAlpha(0.0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1.0f).setDuration(200).start();
    }

    /** Lets go of the picture. */
    public void release() {
        animate().cancel();
        setImageDrawable(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix == null) {
            // Called by ImageView's constructor, before this view's fields exist.
            return;
        }
        // A new picture always starts at the fitted 1x placement.
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /** True when the picture's right edge is in view (or the point is off the picture). */
    public boolean canSwipeLeft(float x, float y) {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The display rect is in content coordinates, which start inside the padding; the
            // offset puts it in the same coordinates as the touch point.
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        // The half pixel absorbs rounding after applyMatrix pins an edge: a right edge at 1080.3
        // in a 1080-wide view with no padding still counts as reached.
        return rect == null || !rect.contains(x, y) || rect.right <= getWidth() - getPaddingRight() + 0.5f;
    }

    /** True when the picture's left edge is in view (or the point is off the picture). */
    public boolean canSwipeRight(float x, float y) {
        RectF rect = getDisplayRect();
        if (rect != null) {
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect == null || !rect.contains(x, y) || rect.left >= getPaddingLeft() - 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector is not fed, so the fingers' movement is not also
        // taken as a scroll.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // The parent is barred from intercepting only while the picture is zoomed and neither
            // edge has been reached under the finger; otherwise a swipe can go to the pager.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f
                    && !canSwipeLeft(event.getX(), event.getY()) && !canSwipeRight(event.getX(), event.getY()));
        }
        return true;
    }

    /**
     * Only userMatrix is read, so 1 means fitted whatever the base scale is; the gestures apply
     * only uniform scales and translations, so MSCALE_X is the zoom.
     */
    private float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // With no picture or a zero size the base stays the identity, and applyMatrix still runs
        // so the listener hears the change.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio: a 4000×3000 picture in a 1000×1000 area scales by
            // 0.25 to 1000×750, with 125 left above and below.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view where it can, then shows it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // When the picture is no wider than the view it is centred: width 800 at left 50 in a
            // 1000-wide view gives dx = 100 − 50 = 50. When it is wider, only a gap at one side is
            // closed.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into userMatrix itself, so it carries into the next gesture.
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
        if (listener != null) {
            // Reported after every change, including drags and refits, not only zoom steps.
            listener.onScaleChanged(this, getScale());
        }
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }
}
