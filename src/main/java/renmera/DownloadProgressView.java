/*
 * Circular progress overlay that draws the part of a disc not yet done as a pie wedge, which
 * shrinks clockwise from the top as progress rises from 0 to 100. setProgress starts a stepped
 * animation: it records a target and a step budget, and each onDraw adds 5 to the shown value and
 * schedules another frame until the target is reached. setRealProgress jumps straight to a value,
 * and the reset methods return to a full disc; each of these also picks the paint color. onMeasure
 * sizes the disc, and mode 1001 enlarges it.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * download progress view
 */
public final class DownloadProgressView extends View {
    public static final Companion Companion = new Companion(null);
    private final Paint paint;
    private int mode = 1000;
    /**
     * displayProgress is what onDraw shows; targetProgress and pendingSteps limit how far the
     * animation in onDraw may advance it.
     */
    private int displayProgress;
    private int targetProgress;
    private int pendingSteps;
    private final RectF arcBounds = new RectF();
    private int radius;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Applies one 5-point step at once and leaves the rest to onDraw. Example: with 0 shown,
     * setProgress(40) shows 5, then onDraw steps to 10, 15 ... 40 about every 5 ms. With a target
     * of 20 or less, onDraw adds no steps, so only this call's +5 applies.
     */
    public final void setProgress(int progress) {
        this.paint.setColor(ContextCompat.getColor(this.getContext(), com.camera.menu.R.color.colorOverlay));
        this.pendingSteps = progress;
        this.targetProgress = progress;
        this.displayProgress += 5;
        this.invalidate();
    }

    public final void setRealProgress(int progress) {
        this.paint.setColor(ContextCompat.getColor(this.getContext(), com.camera.menu.R.color.colorOverlay));
        this.displayProgress = progress;
        this.invalidate();
    }

    public final void resetProgress() {
        this.paint.setColor(ContextCompat.getColor(this.getContext(), com.camera.menu.R.color.colorOverlay));
        this.displayProgress = 0;
        this.targetProgress = 0;
        this.pendingSteps = 0;
        this.invalidate();
    }

    public final void resetArc() {
        this.displayProgress = 0;
        this.paint.setColor(ContextCompat.getColor(this.getContext(), R.color.color_80ffffff));
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is half the larger measured side. Mode 1001 multiplies it by about 1.41,
        // which reaches the corners of a square view: a 100x100 view gives 50, then 70.
        this.radius = Math.max(this.getMeasuredWidth(), this.getMeasuredHeight()) / 2;
        if (this.mode == 1001) {
            this.radius = (int) Math.sqrt(this.radius * this.radius + this.radius * this.radius);
        }

        RectF bounds = this.arcBounds;
        float left = -((float) this.radius);
        float top = -((float) this.radius);
        int currentRadius = this.radius;
        // The bounds are centered on the origin because onDraw first moves the canvas origin to
        // the view center.
        bounds.set(left, top, (float) currentRadius, (float) currentRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Above 100 nothing is drawn, so the view appears empty.
        if (this.displayProgress > 100) {
            return;
        }

        if (canvas != null) {
            canvas.translate((float) (canvas.getWidth() / 2), (float) (canvas.getHeight() / 2));
            // The start angle moves clockwise from -90 (the top) by progress x 3.6 degrees, and
            // the sweep covers the remaining share. At 25 the wedge starts at 0 and sweeps 270
            // degrees, filled through the center.
            canvas.drawArc(this.arcBounds, -90.0F + (float) this.displayProgress / 100.0F * 360.0F, (1.0F - (float) this.displayProgress / 100.0F) * 360.0F, true, this.paint);
        }

        // Each frame uses one pending step. Stepping stops when the shown value reaches the
        // target, when the budget runs out, or when the target is 20 or less.
        if (this.pendingSteps > 0 && this.targetProgress > 20 && this.displayProgress < this.targetProgress) {
            --this.pendingSteps;
            this.displayProgress += 5;
            this.postInvalidateDelayed(5L);
        }

    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        Unit unit = Unit.INSTANCE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterDownloadProgress);
        // Attribute index 0 picks the paint color, with 1 as the default; values other than 0 and
        // 1 keep the Paint default color.
        int colorMode = typedArray.getInt(0, 1);
        typedArray.recycle();
        switch (colorMode) {
            case 0: {
                this.paint.setColor(ContextCompat.getColor(context, com.camera.menu.R.color.colorOverlay));
                break;
            }
            case 1: {
                this.paint.setColor(ContextCompat.getColor(context, R.color.color_80ffffff));
            }
        }

    }

    // default-arguments constructor: bits 2 and 4 of mask select the default attrs and style
    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs but forces defStyleAttr to 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
