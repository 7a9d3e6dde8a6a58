/*
 * Draws a focus indicator made of a ripple circle and a ring, both registered with one
 * AnimationLoop that invalidates this view and is drawn from onDraw. containsPoint moves both
 * shapes to a touch point inside the measured area. startCrop runs the ring from radius 0 to the
 * current radius, cancelCrop ends whatever is still running, and confirmCrop resets both shapes.
 * onMeasure fits the view to the aspect ratio and restores the initial radius. The first onDraw
 * centers the circle, and later measures re-center it.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.camera.menu.R;
import com.belsaren.picku.free.model.AspectRatio;

public class FocusCircleView extends View
        implements CropOverlay, Invalidator {

    private final RingAnimator ringAnimator;
    private final RippleCircle circleAnimator;
    private final AnimationLoop animationContext;
    private final float initialRadius;
    private RippleAnimation currentAnimation;
    /**
     * Stays true until the first onDraw centers the circle. onMeasure re-centers only once this
     * has become false.
     */
    private boolean pendingReset;
    private float radius;
    private RectF bounds;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private AspectRatio aspectRatio;
    private final RadiusRange radiusRange;

    public FocusCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        Paint paint = createPaint(res, R.color.focus_color);
        float minRadius = res.getDimensionPixelSize(R.dimen.focus_circle_min_size);
        float maxRadius = res.getDimensionPixelSize(R.dimen.focus_circle_max_size);
        initialRadius = res.getDimensionPixelSize(R.dimen.focus_circle_initial_size);
        // Maps ratios from 0 to 1 onto the pixel radii read from the min and max dimensions.
        radiusRange = new RadiusRange(

            0.0f,
            1.0f,
            minRadius,
            maxRadius);
        animationContext = new AnimationLoop(FocusCircleView.this, new Clock.UptimeClock());
        circleAnimator = new RippleCircle(

            animationContext,
            paint,
            1000.f,
            250.f);
        ringAnimator = new RingAnimator(

            animationContext,
            paint,
            250.f);
        animationContext.drawables.add(circleAnimator);
        animationContext.drawables.add(ringAnimator);
        pendingReset = true;
        radius = initialRadius;
    }

    @Override
    public void startCrop() {
        animationContext.invalidate();
        long startTime = animationContext.getFrameTime();
        // The circle is restarted only if it is already running. The ring always starts, growing
        // from 0 to the current radius.
        if (circleAnimator.isStarted() && !circleAnimator.isFinished()) {
            circleAnimator.begin(startTime);
        }
        ringAnimator.start(startTime, 0.0f, radius);
        // setRadius does nothing until this has been set.
        currentAnimation = ringAnimator;
    }

    @Override
    public void cancelCrop() {
        long startTime = animationContext.getFrameTime();
        if (ringAnimator.isStarted()
            && !ringAnimator.isFinished() && !ringAnimator.isPending()) {
            ringAnimator.end(startTime);
        }
        if (circleAnimator.isStarted() && !circleAnimator.isFinished()) {
            circleAnimator.end(startTime);
        }
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Points at or beyond the measured width or height are refused. Accepted coordinates are
        // truncated to int for both shapes.
        if (x >= viewWidth || y >= viewHeight) {
            return false;
        }
        circleAnimator.setCenterX((int) x);
        circleAnimator.setCenterY((int) y);
        ringAnimator.setCenterX((int) x);
        ringAnimator.setCenterY((int) y);
        return true;
    }

    public void setRadiusRatio(float ratio) {
        setRadius(radiusRange.toRadius(
            radiusRange.fromRatio(ratio)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == null) {
            setMeasuredDimension(width, height);
        } else if (width >= height * aspectRatio.getX() / aspectRatio.getY()) {
            width = height * aspectRatio.getX() / aspectRatio.getY();
            setMeasuredDimension(width, height);
        } else {
            height = width * aspectRatio.getY() / aspectRatio.getX();
            setMeasuredDimension(width, height);
        }
        viewHeight = height;
        viewWidth = width;
        bounds = new RectF(0, 0, viewWidth, viewHeight);
        // Each measure pass returns the radius to its initial value, discarding any radius set by
        // setRadiusRatio.
        radius = initialRadius;
        if (!pendingReset) {
            resetCenter();
        }
    }
    @Override
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        requestLayout();
        invalidate();
    }
    @Override
    public void confirmCrop() {
        ringAnimator.reset();
        circleAnimator.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingReset) {
            pendingReset = false;
            resetCenter();
        }
        if (bounds != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // From API 28 clipRect rejects REPLACE, so newer versions only intersect with
                // bounds.
                canvas.clipRect(bounds, Region.Op.REPLACE);
            } else {
                canvas.clipRect(bounds);
            }
        }
        animationContext.draw(canvas);
    }

    private void setRadius(float radius) {
        long startTime = animationContext.getFrameTime();
        // Radii of 0.1 or less are ignored, as is any call before startCrop has set
        // currentAnimation.
        if (currentAnimation != null && radius > 0.1f) {
            currentAnimation.updateRadius(startTime, radius);
            this.radius = radius;
        }
    }

    private void resetCenter() {
        Point point = getCenterPoint();
        circleAnimator.setCenterX(point.x);
        circleAnimator.setCenterY(point.y);
    }

    private Point getCenterPoint() {
        // Uses the measured bounds when their area is non-zero, and otherwise falls back to the
        // view's laid-out size.
        if (bounds != null && (bounds.width() * bounds.height())
            > 0.01f) {
            return new Point(
                (int) bounds.centerX(),
                (int) bounds.centerY());
        }
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    private Paint createPaint(Resources res, int id) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(res.getColor(id));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(res.getDimension(R.dimen.focus_circle_stroke));
        return paint;
    }
}
