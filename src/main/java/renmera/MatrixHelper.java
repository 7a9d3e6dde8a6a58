package renmera;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pan and pinch zoom of a bitmap shown by a plain View (the layer overlay of the edit canvas).
 * The image matrix is the base matrix, which fits the bitmap centred inside the view, followed by
 * the user's own zoom and pan. One finger pans (not in eraser mode, where one finger draws), two
 * fingers pinch. When the fingers lift, the zoom is kept between 1 and MAX_SCALE and the image is
 * pulled back so it covers the view where it is larger and is centred where it is smaller. Every
 * change is reported to the OnMatrixChangeListener with the new display rect.
 */
public class MatrixHelper {

    private static final float MIN_SCALE = 1.0F;

    private static final float MAX_SCALE = 5.0F;

    private static final long ZOOM_DURATION = 200L;

    private final View view;

    private final Matrix baseMatrix = new Matrix();

    private final Matrix suppMatrix = new Matrix();

    private final Matrix drawMatrix = new Matrix();

    private final RectF displayRect = new RectF();

    private final float[] values = new float[9];

    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;

    private boolean zoomable = true;

    private boolean eraserMode;

    private int pointerCount;

    private boolean dragging;

    private float lastX;

    private float lastY;

    private OnMatrixChangeListener matrixChangeListener;

    private OnScaleChangeListener scaleChangeListener;

    private OnViewDragListener viewDragListener;

    private ValueAnimator zoomAnimator;

    public MatrixHelper(View view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        // Growing stops at MAX_SCALE; shrinking may pass 1 while the fingers are
                        // down and springs back on release.
                        if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        }
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        if (scaleChangeListener != null) {
                            scaleChangeListener.onScaleChanged(factor, detector.getFocusX(), detector.getFocusY());
                        }
                        return true;
                    }
                });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.viewDragListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            resetMatrix();
        }
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
        dragging = false;
    }

    public void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    /**
     * The user's zoom on top of the fitted image: 1 when not zoomed.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Refits the bitmap to the current view size, keeps the user's zoom and pan and reports the
     * new matrix.
     */
    public void refresh() {
        if (!fitBaseMatrix()) {
            return;
        }
        applyMatrix();
    }

    /**
     * Drops the user's zoom and pan and refits the bitmap.
     */
    public void resetMatrix() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        suppMatrix.reset();
        fitBaseMatrix();
        applyMatrix();
    }

    /**
     * The matrix the image is drawn with. It is a live object updated by every change.
     */
    public Matrix getImageMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public boolean hasDisplayRect() {
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Where the bitmap lies in view coordinates, or null while there is no bitmap.
     */
    public RectF getDisplayRect() {
        if (!hasDisplayRect()) {
            return null;
        }
        displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * Animates the zoom to the given scale about the view centre, then tells the listener the
     * angle the image settled at.
     */
    public void zoomTo(float scale, final OnAngleChangeListener listener) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        final float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        final float start = getScale();
        final float px = view.getWidth() / 2f;
        final float py = view.getHeight() / 2f;
        zoomAnimator = ValueAnimator.ofFloat(start, target);
        zoomAnimator.setDuration(ZOOM_DURATION);
        zoomAnimator.addUpdateListener(animation -> {
            float current = getScale();
            float next = (float) animation.getAnimatedValue();
            if (current > 0) {
                suppMatrix.postScale(next / current, next / current, px, py);
                keepInBounds();
                applyMatrix();
            }
        });
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (listener != null) {
                    listener.onAngleChanged(getAngle());
                }
            }
        });
        zoomAnimator.start();
    }

    /**
     * Pinches and pans the image. Returns whether the event was used.
     */
    public boolean handleTouch(MotionEvent event) {
        if (!zoomable || !hasDisplayRect()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (zoomAnimator != null) {
                    zoomAnimator.cancel();
                }
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The pan restarts from the fingers' new midpoint so the image does not jump.
                lastX = midX(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                lastY = midY(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaleDetector.isInProgress() && pointerCount > 1) {
                    lastX = midX(event, -1);
                    lastY = midY(event, -1);
                    break;
                }
                if (eraserMode && pointerCount < 2) {
                    break;
                }
                float x = midX(event, -1);
                float y = midY(event, -1);
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    dragging = true;
                    if (viewDragListener != null) {
                        viewDragListener.onDragStart(lastX, lastY);
                    }
                }
                suppMatrix.postTranslate(dx, dy);
                applyMatrix();
                if (viewDragListener != null) {
                    viewDragListener.onDrag(dx, dy);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * After the fingers lift: a zoom below 1 springs back to 1, and the image is pulled back into
     * place.
     */
    private void settle() {
        if (getScale() < MIN_SCALE) {
            zoomTo(MIN_SCALE, null);
            return;
        }
        keepInBounds();
        applyMatrix();
    }

    private float getAngle() {
        getImageMatrix().getValues(values);
        return (float) Math.toDegrees(-Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /**
     * Along each axis, an image larger than the view may not leave a gap at either edge and an
     * image smaller than the view is centred.
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left + view.getPaddingLeft();
        } else if (rect.left > view.getPaddingLeft()) {
            dx = view.getPaddingLeft() - rect.left;
        } else if (rect.right < view.getPaddingLeft() + viewWidth) {
            dx = view.getPaddingLeft() + viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top + view.getPaddingTop();
        } else if (rect.top > view.getPaddingTop()) {
            dy = view.getPaddingTop() - rect.top;
        } else if (rect.bottom < view.getPaddingTop() + viewHeight) {
            dy = view.getPaddingTop() + viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        view.invalidate();
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    /**
     * Fits the bitmap centred into the view's content area. Returns false while there is nothing
     * to fit (no bitmap or no size yet).
     */
    private boolean fitBaseMatrix() {
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (!hasDisplayRect() || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        float left = view.getPaddingLeft();
        float top = view.getPaddingTop();
        baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + viewWidth, top + viewHeight), Matrix.ScaleToFit.CENTER);
        return true;
    }

    private static float midX(MotionEvent event, int skipIndex) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sum += event.getX(i);
            count++;
        }
        return count == 0 ? event.getX() : sum / count;
    }

    private static float midY(MotionEvent event, int skipIndex) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sum += event.getY(i);
            count++;
        }
        return count == 0 ? event.getY() : sum / count;
    }
}
