/*
 * Custom view that hands layout, measuring and drawing to an IndicatorRenderer built from the base
 * view's indicator options, and passes new options on to it. resetIndicator replaces the renderer
 * with one built from the current options.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IndicatorView extends IndicatorBaseView {
    /**
     * Field initializers run after the superclass constructor, so any callback made during that
     * constructor sees this field as null; the null checks below cover that case.
     */
    private IndicatorRenderer indicator = new IndicatorRenderer(getMIndicatorOptions());

    /**
     * Bit 2 of i replaces attrs with null and bit 4 replaces defStyleAttr with 0. For example, i =
     * 4 keeps attrs and uses style 0.
     */
    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        IndicatorRenderer renderer = this.indicator;
        if (renderer != null) {
            renderer.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        IndicatorRenderer renderer = this.indicator;
        IndicatorDrawer.MeasuredSize measureSize = renderer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The renderer's size replaces the one computed by super.
        setMeasuredDimension(measureSize.getWidth(), measureSize.getHeight());
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IndicatorRenderer renderer = this.indicator;
        if (renderer != null) {
            renderer.onDraw(canvas);
        }
    }

    @Override
    public void setIndicatorOptions(IndicatorOptions indicatorOptions) {
        super.setIndicatorOptions(indicatorOptions);
        IndicatorRenderer renderer = this.indicator;
        if (renderer != null) {
            renderer.setIndicatorConfig(indicatorOptions);
        }
    }


    @Override
    public void resetIndicator() {
        // The new renderer is built before super.resetIndicator runs, from the options as they are
        // at this point.
        this.indicator=new IndicatorRenderer(getMIndicatorOptions());
        super.resetIndicator();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        // Flag 4 selects the default style attribute 0 while keeping attrs.
        this(context, attrs, 0, 4, null);
    }

}
