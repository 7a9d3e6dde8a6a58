/*
 * Draws a filled, anti-aliased dot in the corner colour, centred in the view and sized to fit its
 * shorter side. onMeasure computes the radius and onDraw reads it.
 */
package com.belsaren.picku.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.gallery.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CirclePoint extends View {
    private int radius;
    private final Paint paint;

    public CirclePoint(Context context, AttributeSet attributeSet) {
        // Layout-inflation constructor; mask 4 sets only defStyleAttr to its default of 0, and the
        // attribute set is passed through.
        this(context, attributeSet, 0, 4, null);
    }

    public /* synthetic */ CirclePoint(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CirclePoint(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The stroke width does not change the shape, because the FILL style makes drawCircle
        // paint a solid disc.
        paint.setStrokeWidth(getResources().getDimension(R.dimen.corner_thickness));
        paint.setColor(ContextCompat.getColor(context, R.color.corner));
        this.paint = paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the shorter side, so a 40x30 view gets radius 15 and the dot fits without clipping.
        this.radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // The centre uses integer halves, so an odd width of 41 centres at 20 rather than 20.5.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, this.radius, this.paint);
    }
}
