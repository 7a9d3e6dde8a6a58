package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress wheel: a ring (the rim) with an arc (the bar) on it. Started with
 * {@link #start()} it spins, for work of unknown length; given a progress with
 * {@link #setProgress(float)} it shows that share of the circle, moving to it smoothly unless
 * set to a fixed percentage. It spins from the time it is attached when no progress is set.
 */
public class UploadProgressView extends View {
    private static final float SPIN_ARC = 90F;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private float barWidth;
    /** Rotations per second while spinning. */
    private float spinSpeed = 0.75F;
    private boolean spinning = true;
    private boolean fixedPercentage;

    /** Shown progress and target progress, 0 to 1. */
    private float shown;
    private float target;
    /** Start angle of the spinning arc. */
    private float spinAngle;
    private long lastFrame;

    public UploadProgressView(Context context) {
        this(context, null);
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = 3F * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(0xFF5588FF);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0x22000000);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    /** Rotations per second while spinning. */
    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /** True: a progress shows at once; false: the bar moves to it smoothly. */
    public void setFixedPercentage(boolean fixedPercentage) {
        this.fixedPercentage = fixedPercentage;
    }

    /** Shows the given share (0 to 1) of the circle and stops spinning. */
    public void setProgress(float progress) {
        float p = Math.max(0F, Math.min(1F, progress));
        spinning = false;
        target = p;
        if (fixedPercentage) {
            shown = p;
        }
        lastFrame = 0L;
        invalidate();
    }

    public float getProgress() {
        return target;
    }

    /** Starts spinning (work of unknown length). */
    public void start() {
        spinning = true;
        lastFrame = 0L;
        invalidate();
    }

    /** Stops spinning; the wheel stays where it is. */
    public void stop() {
        spinning = false;
        invalidate();
    }

    public boolean isRunning() {
        return spinning;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2F;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2F;
        float inset = barWidth / 2F;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0F, 360F, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        float seconds = lastFrame == 0L ? 0F : (now - lastFrame) / 1000F;
        lastFrame = now;
        boolean again = false;
        if (spinning) {
            spinAngle = (spinAngle + seconds * spinSpeed * 360F) % 360F;
            canvas.drawArc(bounds, spinAngle - 90F, SPIN_ARC, false, barPaint);
            again = true;
        } else {
            if (shown != target) {
                // Move at most half a circle a second towards the target.
                float step = seconds * 0.5F;
                shown = shown < target ? Math.min(target, shown + step) : Math.max(target, shown - step);
                again = shown != target;
            }
            canvas.drawArc(bounds, -90F, shown * 360F, false, barPaint);
        }
        if (again && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
