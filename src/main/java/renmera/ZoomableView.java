/*
 * Shows a picture through two matrices. baseMatrix places the picture once, scaled and centred as
 * the display type says. suppMatrix adds the user's zoom and pan on top, and getDrawMatrix joins
 * the two in that order. Pinch gestures and double taps change suppMatrix through zoomBy, and
 * drags while zoomed change it directly. Every change then goes through applyMatrix, which pulls
 * the picture back into view and sets the image matrix. A new drawable or a new view size calls
 * reset, which rebuilds baseMatrix and drops the zoom and pan.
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
 * An image view the user can zoom with two fingers or a double tap and pan while zoomed. The
 * picture is first placed as {@link #setDisplayType} says; {@link #reset()} puts it back there.
 */
public class ZoomableView extends AppCompatImageView implements ScrollableView {

    /** Told of a single tap that was not the first half of a double tap. */
    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * The upper bound of the user's zoom over the first placement; zoomBy keeps the zoom between 1
     * and this.
     */
    protected static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * baseMatrix holds only the first placement; suppMatrix holds only what the user added.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * drawMatrix and rect are reused on each call, so the values they return are overwritten by
     * the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ScaleMode.Type displayType = ScaleMode.Type.FIT_TO_SCREEN;
    private OnSingleTapListener singleTapListener;

    public ZoomableView(Context context) {
        this(context, null);
    }

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect.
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
                // Drags pan only while zoomed, and not during a pinch.
                if (getScale() > 1f && !scaleDetector.isInProgress()) {
                    // The distances run from the new point back to the old one, so they are
                    // negated to make the picture follow the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float drift near 1. For example, at a scale of 1.5 a
                // double tap zooms by 1/1.5 back to 1, and at 1 it zooms by 2.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setDisplayType(ScaleMode.Type type) {
        displayType = type == null ? ScaleMode.Type.FIT_TO_SCREEN : type;
        reset();
    }

    public ScaleMode.Type getDisplayType() {
        return displayType;
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    /** Drops any zoom and pan and places the picture as the display type says. */
    public void reset() {
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    /** The zoom over the first placement; 1 is not zoomed. */
    public float getScale() {
        // Only the x scale is read; zoomBy always scales both axes by the same factor, and the
        // translations leave the scale unchanged.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // suppMatrix is null when the ImageView constructor sets a drawable before this class's
        // fields are initialised.
        if (suppMatrix != null) {
            reset();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // baseMatrix depends on the view size, so a new frame rebuilds the placement.
        if (changed) {
            reset();
        }
        return changed;
    }

    /**
     * A zoomed picture can pan while its edge on the side the drag brings in is still off screen.
     */
    @Override
    public boolean canScrollInDirection(int direction) {
        RectF r = getDisplayRect();
        if (r == null || getScale() <= 1f) {
            return false;
        }
        // A positive direction is allowed while the left edge is more than half a pixel left of
        // the view, and a negative one while the right edge lies past the width.
        if (direction > 0) {
            return r.left < -0.5f;
        }
        if (direction < 0) {
            return r.right > getWidth() + 0.5f;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // With a picture shown, every event is consumed, so no parent or click handling sees it.
        return true;
    }

    protected void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The result is clamped, and the factor is recomputed to reach it exactly. For example, at
        // a scale of 3 a factor of 2 would give 6, which is capped at 4, so the factor becomes
        // 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** The picture's bounds on screen, or null without a picture. */
    protected RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    protected Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void applyMatrix() {
        keepInBounds();
        setImageMatrix(getDrawMatrix());
    }

    /** Pans back so no empty band shows beside a picture that is larger than the view. */
    private void keepInBounds() {
        RectF r = getDisplayRect();
        if (r == null) {
            return;
        }
        int vw = getWidth();
        int vh = getHeight();
        float dx = 0;
        float dy = 0;
        // A picture narrower than the view is centred. For example, with a width of 1000, a
        // picture width of 800 and a left edge at 50, dx is 100 - 50 = 50.
        if (r.width() <= vw) {
            dx = (vw - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        // The correction goes into suppMatrix, so it is kept as part of the pan and does not
        // change getScale.
        suppMatrix.postTranslate(dx, dy);
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Without a size or a drawable the placement stays as the identity; setFrame calls reset
        // again once the view is laid out.
        if (d == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // For a 1080x1920 view and a 2160x1440 picture, fit is min(0.5, 1.33) = 0.5. A 540x360
        // picture gets a fit of 2 under FIT_TO_SCREEN, but FIT_IF_BIGGER keeps it at 1.
        float fit = Math.min((float) vw / dw, (float) vh / dh);
        float scale;
        switch (displayType) {
            case NONE:
                scale = 1f;
                break;
            case FIT_IF_BIGGER:
                scale = Math.min(1f, fit);
                break;
            case FIT_TO_SCREEN:
            default:
                scale = fit;
                break;
        }
        baseMatrix.postScale(scale, scale);
        // Centres the scaled picture; for 2160x1440 at a scale of 0.5, the offsets are 0 and (1920
        // - 720) / 2 = 600.
        baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
    }
}
