/*
 * Draws a filled circle in contentBackgroundColor, or, when the view is selected and the attribute
 * radii form a ring, a smaller filled disc inside a stroked ring. The radii and the colour come
 * from styled attributes at construction, with 0 as each default. setContentBackgroundColor
 * recolours both paints but does not invalidate.
 */
package com.abc.camera.text.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.abc.camera.text.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextColorView extends View {

    private int contentBackgroundColor;
    private Paint fillPaint;
    private Paint strokePaint;
    private int innerRadius;
    private int outerRadius;

    public TextColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextColorView,
                defStyleAttr, 0);
        this.contentBackgroundColor = typedArray
                .getColor(R.styleable.TextColorView_content_background, 0);
        this.innerRadius = typedArray
                .getDimensionPixelSize(R.styleable.TextColorView_circular_ring_inner_radius, 0);
        this.outerRadius = typedArray
                .getDimensionPixelSize(R.styleable.TextColorView_circular_ring_outer_radius, 0);
        typedArray.recycle();
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(this.contentBackgroundColor);
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(this.contentBackgroundColor);
        // The stroke width is fixed here from the attribute radii. Later clamping of outerRadius
        // in onDraw does not update it.
        this.strokePaint.setStrokeWidth((float) (this.outerRadius - this.innerRadius));
    }

    // Bits of mask select which arguments fall back to their defaults
    public TextColorView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 drops attrs and bit 4 drops defStyleAttr. The two-argument constructor passes 4.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TextColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * No invalidate is called here, so callers must trigger a redraw themselves.
     */
    public final void setContentBackgroundColor(int color) {
        this.contentBackgroundColor = color;
        this.fillPaint.setColor(color);
        this.strokePaint.setColor(this.contentBackgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int squareSize = Math.min(this.getHeight(), this.getWidth());
        // The centre is half the unpadded square. The sizes below use that square shrunk by twice
        // the larger horizontal padding.
        float radius = (float) squareSize / (float) 2;
        squareSize -= Math.max(this.getPaddingStart(), this.getPaddingEnd()) * 2;
        // The clamp writes the field itself, so it persists into later draws.
        if (this.outerRadius > squareSize) {
            this.outerRadius = squareSize;
        }

        // An outer radius of 0, or an inner radius at least as large as the outer one, falls back
        // to the plain filled circle.
        if (this.innerRadius >= this.outerRadius || this.outerRadius == 0) {
            if (canvas != null) {
                canvas.drawCircle(radius, radius, (float) squareSize / (float) 2, this.fillPaint);
            }
        } else if (this.isSelected()) {
            if (canvas != null) {
                canvas.drawCircle(radius, radius, (float) this.innerRadius, this.fillPaint);
            }

            if (canvas != null) {
                // The radius is (outer + inner) / 2 plus half the stroke. For example, inner 20
                // and outer 30 give a 10 px stroke centred on 30, which covers 25 to 35.
                canvas.drawCircle(radius, radius,
                        (float) (this.outerRadius + this.innerRadius) / (float) 2 + this.strokePaint.getStrokeWidth() / (float) 2, this.strokePaint);
            }
        } else if (canvas != null) {
            canvas.drawCircle(radius, radius, (float) squareSize / (float) 2, this.fillPaint);
        }

        super.onDraw(canvas);
    }
}
