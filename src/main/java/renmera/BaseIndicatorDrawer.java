package renmera;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base of the indicator drawers: the options, one paint, a colour blender for the moving item,
 * and the measuring every drawer shares. The selected item is viewWidth() wide, the others
 * itemWidth().
 */
public abstract class BaseIndicatorDrawer implements IndicatorDrawer {
    protected IndicatorOptions options;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    protected BaseIndicatorDrawer(IndicatorOptions options) {
        this.options = options;
    }

    protected abstract void drawIndicator(Canvas canvas);

    /**
     * True when selected and unselected items have the same size, so the selected one can slide
     * over the others; with different sizes the items change width instead.
     */
    protected boolean isInteractive() {
        return options.getUnselectedSize() == options.getSelectedSize();
    }

    /** The larger of the two item sizes. */
    protected float viewWidth() {
        return Math.max(options.getUnselectedSize(), options.getSelectedSize());
    }

    /** An unselected item's size. */
    protected float itemWidth() {
        return options.getUnselectedSize();
    }

    /** The height the indicator needs: the bars' height (circle drawers use the diameter). */
    public int getRadius() {
        return (int) options.getHeight();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public MeasuredSize onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int others = Math.max(options.getCount() - 1, 0);
        float width = viewWidth() + others * (itemWidth() + options.getSpacing());
        return new MeasuredSize((int) Math.ceil(width), getRadius());
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawIndicator(canvas);
    }
}
