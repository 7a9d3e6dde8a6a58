/*
 * Draws a blurred overlay image inside a rectangle fitted to a given height-to-width ratio. In
 * circle or line mode, it cuts a clear hole out of that overlay using DST_OUT in an offscreen
 * layer. One-finger drags move the hole's center, and two-finger gestures move, rotate and scale
 * it. setRatio must run after the view has a size, because initLayout reads getWidth and getHeight
 * to build workRect and the radius limits that touch handling and clamping rely on. The overlay
 * shows only briefly: about 500 ms after a type change, and until about 300 ms after the last
 * finger lifts.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.R;

public class BlurMaskView extends FrameLayout {

    private final String tag = "";

    private OnMoveListener moveListener;

    /**
     * Called on every ACTION_UP, before the delayed check that may hide the overlay.
     */
    public interface OnMoveListener {
        void touchUp();
    }


    /**
     * Clamp limits set in initLayout to width/10 and width/2; both stay 0 until then, so an
     * earlier setRadius(200) clamps to 0.
     */
    private int maxRadius;
    private int minRadius;


    /**
     * DST_OUT erases destination pixels wherever the circle or band is drawn, leaving a
     * see-through hole in the blur.
     */
    private PorterDuffXfermode xfermode;
    private final boolean flipped = false;
    private final int pointerLimit = 3;
    /**
     * Target height divided by width of workRect; initLayout fits the largest such rectangle
     * centered in the view.
     */
    private float ratio = 1f;

    private Bitmap blurBitmap;
    private Paint paint;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    /**
     * Null until initLayout; trySetCenter dereferences it, so touch handling needs setRatio to
     * have run first.
     */
    private Rect workRect;

    private float centerX, centerY;
    private int radius = 0;
    /**
     * Thickness in pixels of the clear band, centered on centerY before rotation.
     */
    private int lineHeight = 100;
    private int defaultRadius;


    /**
     * 0 = nothing, 1 = whole overlay, 101 = clear circle, 102 = clear band, as switched on in
     * onDraw.
     */
    private int blurType;
    private float angle;
    /**
     * Pointer angle at the start of a two-finger gesture, offset by the current angle so a new
     * gesture continues the rotation rather than snapping back.
     */
    private float baseAngle;
    private float touchX, touchY;
    /**
     * Pointer distance from the previous two-finger event, used as the denominator of the scale
     * factor.
     */
    private double lastDistance;
    private int moveCount = 0;
    /**
     * Read by the delayed updateEnabledAfterTouch to see whether a new gesture began after the
     * finger lifted.
     */
    private int lastAction;
    private boolean drawEnabled = false;
    private boolean needsInit = false;

    public BlurMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        paint = new Paint();
        // ViewGroups skip onDraw by default; without this the overlay would never be painted.
        setWillNotDraw(false);
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setRatio(float ratio) {
        // Set before initLayout so it recomputes defaults; resetState also sets blurType to 0, so
        // setBlurType must be called afterwards.
        needsInit = true;
        this.ratio = ratio;
        resetState();
        if (blurBitmap == null) {
            blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_background);
        }
        // Forces initLayout to refit the rectangle for the new ratio.
        workRect = null;
        initLayout();
    }

    public void setBlurType(int blurType) {
        showBlurType(blurType, true);
    }

    public void showBlurType(int blurType, boolean addAnim) {
        this.blurType = blurType;
        // Without the animation the type is only recorded, and drawing follows whatever
        // drawEnabled already holds.
        if (addAnim) {
            drawEnabled = true;
            invalidate();
            postDelayed(() -> hideBrush(), 500);
        }
    }

    private void hideBrush() {
        drawEnabled = false;
        invalidate();
    }

    public Rect getWorkRect() {
        return workRect;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public int getRadius() {
        return radius;
    }


    private void initLayout() {
        if (workRect == null) {
            workRect = new Rect();
            // Example: a 1080x1920 view with ratio 4/3 gives 1.78 > 1.33, so the else branch sets
            // top = (1920-1440)/2 = 240, bottom = 1680, left 0 and right 1080.
            if (((float) getHeight() / getWidth()) <= ratio) {
                workRect.left = (int) ((getWidth() - getHeight() / ratio) / 2);
                workRect.right = (int) (getWidth() - (getWidth() - getHeight() / ratio) / 2);
                workRect.top = 0;
                workRect.bottom = getHeight();
            } else {
                workRect.top = (int) ((getHeight() - getWidth() * ratio) / 2);
                workRect.bottom = (int) (getHeight() - (getHeight() - getWidth() * ratio) / 2);
                workRect.left = 0;
                workRect.right = getWidth();
            }
        }

        if (needsInit) {
            // For a width of 1080 this gives default radius 360, band height 720, minRadius 108
            // and maxRadius 540.
            setDefaultRadius(getWidth() / 3);
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            touchX = centerX;
            touchY = centerY;
            minRadius = getWidth() / 10;
            maxRadius = getWidth() / 2;
            needsInit = false;
        }
    }

    private void drawBlurBitmap(Canvas canvas, Paint paint) {
        if (blurBitmap == null)
            return;
        // The whole bitmap is stretched into workRect, so its aspect ratio is not preserved.
        srcRect.set(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());
        canvas.drawBitmap(blurBitmap, srcRect, workRect, paint);
    }

    private void drawCircleMask(Canvas canvas) {
        // The offscreen layer lets DST_OUT erase only the blur drawn into it, not the view content
        // beneath; restoreToCount composites the result back.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The shared paint may still carry DST_OUT from the last hole, so it is cleared before the
        // blur is drawn.
        paint.setXfermode(null);
        drawBlurBitmap(canvas, paint);
        paint.setXfermode(xfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restoreToCount(sc);
    }

    private void drawLineMask(Canvas canvas) {
        int width;
        // The band runs 2x the longer side in both directions, so after any rotation it still
        // spans the whole view.
        if (getWidth() > getHeight()) {
            width = getWidth();
        } else {
            width = getHeight();
        }
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(null);
        drawBlurBitmap(canvas, paint);

        // The rotation is applied inside the saved layer and is undone by restoreToCount.
        canvas.rotate(angle, centerX, centerY);
        paint.setXfermode(xfermode);

        dstRect.set(-2 * width, (int) (centerY - lineHeight / 2), 2 * width, (int) (centerY + lineHeight / 2));
        canvas.drawRect(dstRect, paint);
        canvas.restoreToCount(sc);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Type 0 or any unlisted value draws nothing.
        switch (blurType) {
            // whole blurred image
            case 1:
                if (drawEnabled) {
                    paint.setXfermode(null);
                    drawBlurBitmap(canvas, paint);
                }
                break;
            // blur with a clear line
            case 102:
                if (drawEnabled) {
                    drawLineMask(canvas);
                }
                break;
            // blur with a clear circle
            case 101:
                if (drawEnabled) {
                    drawCircleMask(canvas);
                }
                break;

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void resetState() {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        touchX = centerX;
        touchY = centerY;
        radius = defaultRadius;
        lineHeight = defaultRadius * 2;
        angle = 0;
        baseAngle = 0;
        moveCount = 0;
        blurType = 0;
    }

    /**
     * reset brush param
     */
    public void setTransform(int centerX, int centerY, int radius, int lineHeight, float angle) {
        // Zero radius or line height keeps the current value. Nothing is clamped to min/max, and
        // there is no invalidate, so the change shows on the next redraw.
        this.centerX = centerX;
        this.centerY = centerY;
        if (radius != 0)
            this.radius = radius;
        if (lineHeight != 0)
            this.lineHeight = lineHeight;
        this.angle = angle;
    }

    public void setDefaultRadius(int value) {
        this.defaultRadius = value;
        this.radius = value;
        // Keeps the band as thick as the circle's diameter.
        this.lineHeight = value * 2;
    }

    public void setRadius(int value) {
        // Example with limits 108..540: 600 becomes 540, 50 becomes 108, and 300 stays 300.
        if (value < minRadius) {
            this.radius = minRadius;
        } else if (value > maxRadius) {
            this.radius = maxRadius;
        } else {
            this.radius = value;
        }
        invalidate();
    }

    public float getAngle() {
        return angle;
    }


    public void setLineHeight(int value) {
        // The band allows minRadius up to twice maxRadius, e.g. 108..1080 for a width of 1080.
        if (value < minRadius) {
            this.lineHeight = minRadius;
        } else if (value > maxRadius * 2) {
            this.lineHeight = maxRadius * 2;
        } else {
            this.lineHeight = value;
        }
        invalidate();
    }

    public int getLineHeight() {
        return lineHeight;
    }

    private boolean trySetCenter(float newX, float newY) {
        // Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges;
        // a rejected point leaves the center unchanged.
        if (workRect.contains((int) newX, (int) newY)) {
            this.centerX = newX;
            this.centerY = newY;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through when there is no movable hole.
        if (blurType == 0 || blurType == 1) {
            return false;
        }
        lastAction = event.getActionMasked();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // a jump of more than 80px is only followed after several moves
                    if (Math.abs(touchY - event.getY()) <= 80 && Math.abs(touchX - event.getX()) <= 80 || ++moveCount > 3) {
                        touchX = event.getX();
                        touchY = event.getY();
                        if (trySetCenter(touchX, touchY)) {
                            invalidate();
                            moveCount = 0;
                        }
                    }
                } else if (event.getPointerCount() >= 2) {
                    // Example: fingers moving from 200 to 220 px apart give scale 1.1, so a radius
                    // of 300 becomes 330 before clamping.
                    double tmpLastDistance = getPointerDistance(event);
                    touchX = (event.getX(0) + event.getX(1)) / 2f;
                    touchY = (event.getY(0) + event.getY(1)) / 2f;
                    if (trySetCenter(touchX, touchY)) {
                        // Only the first two pointers are used for the midpoint, angle and
                        // distance.
                        angle = getAngleBetweenPointers(event) - baseAngle;
                        float scale = (float) (tmpLastDistance / lastDistance);
                        switch (blurType) {
                            case 101:
                                setRadius((int) (getRadius() * scale));
                                break;
                            case 102:
                                setLineHeight((int) (getLineHeight() * scale));
                                break;

                        }
                        invalidate();
                    }
                    // Updated even when the center is rejected, so the next scale is relative to
                    // this frame.
                    lastDistance = tmpLastDistance;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moveListener != null) {
                    moveListener.touchUp();
                }
                // Waits before the hide check, so a finger that touches down again within 300 ms
                // keeps the overlay visible.
                postDelayed(() -> updateEnabledAfterTouch(), 300);
                break;
            case MotionEvent.ACTION_DOWN:
                drawEnabled = true;
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    touchX = (event.getX(0) + event.getX(1)) / 2f;
                    touchY = (event.getY(0) + event.getY(1)) / 2f;
                    trySetCenter(touchX, touchY);
                    // A zero base angle marks the first gesture; later gestures subtract the
                    // current angle to continue from it.
                    if (baseAngle == 0) {
                        baseAngle = getAngleBetweenPointers(event);
                    } else {
                        baseAngle = getAngleBetweenPointers(event) - angle;
                    }
                    // Seeds the distance so the first MOVE gives a scale near 1.
                    lastDistance = getPointerDistance(event);
                }
                break;
        }
        // Every event is consumed in circle or line mode, including unlisted actions.
        return true;
    }

    private void updateEnabledAfterTouch() {
        // Hides only if the last action was still ACTION_UP; any later touch keeps the overlay
        // shown.
        drawEnabled = lastAction != MotionEvent.ACTION_UP;
        invalidate();
    }

    /**
     * get current angle between two points
     *
     * @param event MotionEvent
     * @return angle
     */
    private float getAngleBetweenPointers(MotionEvent event) {
        // atan2 returns the direction from pointer 1 to pointer 0 in degrees, within -180..180.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));

        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    private double getPointerDistance(MotionEvent event) {
        float deltaX = Math.abs(event.getX(0) - event.getX(1));
        float deltaY = Math.abs(event.getY(0) - event.getY(1));

        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    public void setEnable(boolean enable) {
        // No invalidate here, so the change shows on the next redraw.
        drawEnabled = enable;
    }

    public void releaseBitmap() {
        if (blurBitmap != null) {
            // After recycling, the next setRatio decodes the bitmap again.
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

}
