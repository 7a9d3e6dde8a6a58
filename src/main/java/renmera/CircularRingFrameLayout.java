/*
 * Draws a ring around its children, split into ringCount arcs separated by 6 degree gaps and
 * starting at the top. Going clockwise, the first selectedCount arcs use the selected paint and
 * the rest use the normal paint; with one ring, a full circle is drawn in the selected paint. The
 * setters clamp the counts and post a redraw, and onMeasure sizes the arc bounds from the measured
 * width.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fennomex.camera.widget.R;

public final class CircularRingFrameLayout extends FrameLayout {
    private int normalColor;
    private int selectedColor;
    private float ringWidth;
    private float radius;
    private float centerX;
    private float centerY;
    private int selectedCount;
    private final Paint normalPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final RectF arcBounds = new RectF();
    private final int gapAngle;
    private final int startAngle;
    private int ringCount;

    public CircularRingFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gapAngle = 6;
        // -90 degrees is twelve o'clock in Canvas angles, which grow clockwise.
        this.startAngle = -90;
        this.ringCount = 1;
        this.readAttributes(attributeSet, 0);
    }

    /**
     * The paints get their colours and stroke width only here, so a null attribute set leaves them
     * with Paint defaults. The ring width default of 4.0 is in pixels.
     */
    private final void readAttributes(AttributeSet attributeSet, int defStyle) {
        if (null != attributeSet) {
            TypedArray ta = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.CircularRingFrameLayout, defStyle, 0);
            this.normalColor = ta.getColor(R.styleable.CircularRingFrameLayout_normal_color, 1308622847);
            this.selectedColor = ta.getColor(R.styleable.CircularRingFrameLayout_selected_color, -1);
            this.ringWidth = ta.getDimension(R.styleable.CircularRingFrameLayout_ring_width, 4.0F);
            ta.recycle();
            this.initPaints();
        }
    }

    private final void initPaints() {
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setColor(this.normalColor);
        this.normalPaint.setStyle(Paint.Style.STROKE);
        this.normalPaint.setStrokeWidth(this.ringWidth);
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setColor(this.selectedColor);
        this.selectedPaint.setStyle(Paint.Style.STROKE);
        this.selectedPaint.setStrokeWidth(this.ringWidth);
    }

    /**
     * A count of one or less clears the selection, and a larger count shrinks the selection if it
     * no longer fits. Example: with 3 selected, setting count to 2 leaves 2 selected.
     */
    public final void setRingCount(int count) {
        if (count <= 1) {
            this.selectedCount = 0;
        } else if (this.selectedCount > count) {
            this.selectedCount = count;
        }

        this.ringCount = count;
        this.postInvalidate();
    }

    public final void setRingSelectedCount(int count) {
        // Clamps only from above, so asking for 5 of 4 rings selects 4.
        this.selectedCount = count > this.ringCount ? this.ringCount : count;
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float halfRingWidth = this.ringWidth / (float) 2;
        // The width is used for both axes, so the ring assumes a square view. The bounds are inset
        // by half the stroke so that the stroke stays inside the view: width 100 with ring width 4
        // gives radius 48 and bounds 2 to 98.
        this.radius = (float) (this.getMeasuredWidth() / 2) - halfRingWidth;
        this.centerX = (float) this.getMeasuredWidth() / 2.0F;
        this.centerY = (float) this.getMeasuredWidth() / 2.0F;
        this.arcBounds.setEmpty();
        this.arcBounds.set(halfRingWidth, halfRingWidth, (float) this.getMeasuredWidth() - halfRingWidth, (float) this.getMeasuredWidth() - halfRingWidth);
    }

    private final void drawNormalRing(Canvas canvas) {
        int i = this.ringCount - this.selectedCount;
        if (i > 0) {
            int k = 0;

            do {
                int i1 = k;
                ++k;
                // Each arc gets an equal share of what the gaps leave. Example with 4 rings: (360
                // - 24) / 4 = 84 degrees, and arc j starts at -90 + 3 + 90j, so at -87, 3, 93 and
                // 183.
                float innerAngle = (float) 360 - (float) this.gapAngle * 1.0F * (float) this.ringCount;
                float angle = innerAngle / (float) this.ringCount;
                // Indices start after the selected arcs, so the normal arcs continue clockwise
                // from where the selected ones end.
                float startAngle = (float) this.startAngle + (float) this.gapAngle / (float) 2 + ((float) this.gapAngle + angle) * (float) (i1 + this.selectedCount);
                canvas.drawArc(this.arcBounds, startAngle, angle, false, this.normalPaint);
            } while (k < i);
        }

    }

    private final void drawSelectedRing(Canvas canvas) {
        if (this.selectedCount <= 0) {
            return;
        }

        int left = this.selectedCount;
        int k = 0;
        do {
            int j = k;
            ++k;
            float innerAngle = (float) 360 - (float) this.gapAngle * 1.0F * (float) this.ringCount;
            float angle = innerAngle / (float) this.ringCount;
            float startAngle = (float) this.startAngle + (float) this.gapAngle / (float) 2 + ((float) this.gapAngle + angle) * (float) j;
            canvas.drawArc(this.arcBounds, startAngle, angle, false, this.selectedPaint);
        } while (k < left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single ring has no gaps and is drawn whole.
        if (this.ringCount == 1) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.selectedPaint);
        } else {
            this.drawSelectedRing(canvas);
            this.drawNormalRing(canvas);
        }
    }
}
