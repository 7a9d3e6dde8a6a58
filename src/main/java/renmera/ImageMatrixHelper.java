package renmera;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pan and pinch zoom for an ImageView kept in MATRIX mode. The shown matrix is the base matrix,
 * which fits the drawable into the view by the requested scale type, followed by the user's own
 * zoom and pan. One finger pans (not in eraser mode, where one finger draws), two fingers pinch.
 * When the fingers lift, the zoom is kept between 1 and MAX_SCALE and the image is pulled back so
 * it covers the view where it is larger and is centred where it is smaller. A subclass shows other
 * content through another view by overriding the content hooks (contentWidth, contentHeight,
 * hasContent) and applyMatrix.
 */
public class ImageMatrixHelper {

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

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private boolean zoomable = true;

    private boolean eraserMode;

    private int pointerCount;

    private boolean dragging;

    private float lastX;

    private float lastY;

    private OnScaleChangeListener scaleChangeListener;

    private OnViewDragListener viewDragListener;

    private ValueAnimator zoomAnimator;

    public ImageMatrixHelper(ImageView imageView) {
        this((View) imageView);
    }

    protected ImageMatrixHelper(View view) {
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

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.viewDragListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * MATRIX is the view's own mode and cannot be asked for here; any other type refits the image.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX || scaleType == this.scaleType) {
            return;
        }
        this.scaleType = scaleType;
        update();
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
     * Refits the drawable to the current view size and keeps the user's zoom and pan.
     */
    public void update() {
        if (!fitBaseMatrix()) {
            return;
        }
        applyMatrix();
    }

    /**
     * Drops the user's zoom and pan and refits the drawable.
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

    /**
     * Where the drawable lies in view coordinates, or null while the view has no drawable.
     */
    public RectF getDisplayRect() {
        if (!hasContent() || contentWidth() <= 0 || contentHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, contentWidth(), contentHeight());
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
        zoomAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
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
        if (!zoomable || !hasContent()) {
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
        }
        return true;
    }

    /**
     * After the fingers lift: a zoom below 1 springs back to 1, and the image is pulled back into
     * place.
     */
    private void settle() {
        float scale = getScale();
        if (scale < MIN_SCALE) {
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

    /** Shows the current matrix: here the ImageView draws with it. */
    protected void applyMatrix() {
        ((ImageView) view).setImageMatrix(new Matrix(getImageMatrix()));
        view.invalidate();
    }

    /** Whether there is content to show: here the ImageView's drawable. */
    protected boolean hasContent() {
        return ((ImageView) view).getDrawable() != null;
    }

    protected int contentWidth() {
        Drawable d = ((ImageView) view).getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    protected int contentHeight() {
        Drawable d = ((ImageView) view).getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    /**
     * Fits the drawable into the view's content area by the scale type. Returns false while
     * there is nothing to fit (no drawable or no size yet).
     */
    private boolean fitBaseMatrix() {
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (!hasContent() || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        int drawableWidth = contentWidth();
        int drawableHeight = contentHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return false;
        }
        baseMatrix.reset();
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        float left = view.getPaddingLeft();
        float top = view.getPaddingTop();
        switch (scaleType) {
            case CENTER:
                baseMatrix.postTranslate(left + (viewWidth - drawableWidth) / 2f, top + (viewHeight - drawableHeight) / 2f);
                break;
            case CENTER_CROP: {
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate(left + (viewWidth - drawableWidth * scale) / 2f,
                        top + (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                float scale = Math.min(1.0F, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate(left + (viewWidth - drawableWidth * scale) / 2f,
                        top + (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case FIT_XY:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(left, top, left + viewWidth, top + viewHeight), Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(left, top, left + viewWidth, top + viewHeight), Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(left, top, left + viewWidth, top + viewHeight), Matrix.ScaleToFit.END);
                break;
            case FIT_CENTER:
            default:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(left, top, left + viewWidth, top + viewHeight), Matrix.ScaleToFit.CENTER);
                break;
        }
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
