/*
 * Keeps the picture's placement in two matrices: baseMatrix fits it centred inside the padding,
 * refitted when the frame or the picture changes, and zoomMatrix carries pinch zoom, drags and
 * double-tap zoom on top. Every change goes through applyMatrix, which combines the two, pulls the
 * result back over the view and sets it as the image matrix.
 */
package renmera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its picture fitted and centred, and lets two fingers zoom it (up to four
 * times), one finger move it while zoomed and a double tap zoom in or back. The placement is kept
 * in the image matrix, which the crop views read.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Zoom is read from zoomMatrix alone, so this limit is four times the fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are taken at any zoom, but at 1x applyMatrix centres the picture again, so
                // the drag has no visible effect.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin keeps the small drift left after pinching back to 1x from
                // counting as zoomed.
                if (getZoom() > 1.01f) {
                    zoomMatrix.reset();
                    applyMatrix();
                } else {
                    // From 1x this gives 2x around the tap point.
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable before this class's fields exist, while
        // zoomMatrix is still null.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        fitBase();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refitting only on a real change of frame keeps repeated layout passes from redoing the
        // fit.
        if (changed) {
            fitBase();
        }
        return changed;
    }

    /**
     * The fitted, centred placement of the picture without zoom.
     */
    private void fitBase() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The target area is offset by the padding, so the fitted picture lands inside it.
            RectF dst = new RectF(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float px, float py) {
        float zoom = getZoom();
        // Clamped to 1x to 4x: at 3x a factor of 2 gives 4, a post-scale of 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        zoomMatrix.postScale(target / zoom, target / zoom, px, py);
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture over the view: no gap at a side while the picture is larger than
     * the view, centred while it is smaller.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // Checked against the full view size, padding included.
            float dx = correction(rect.left, rect.right, getWidth());
            float dy = correction(rect.top, rect.bottom, getHeight());
            if (dx != 0 || dy != 0) {
                // Applied to zoomMatrix so the correction lasts, and to drawMatrix so this frame
                // already shows it.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            // A picture that fits is centred: 100 to 700 in a size of 1000 gives (1000 − 600)/2 −
            // 100 = 100. A larger picture only has a gap at its start or end closed; otherwise
            // there is no shift.
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Both detectors see every event, so a pinch's movement can also scroll; the event is
        // always consumed.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
