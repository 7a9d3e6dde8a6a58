/*
 * Forwards the view's layout, measure and draw calls to a single BaseIndicatorDrawer chosen from
 * the options' style. The drawer is replaced whole each time setIndicatorConfig runs. The two
 * nested drawers inherit everything from ScaleIndicatorDrawer except drawFrame, where they differ
 * only in the shape they paint at getRect().
 */
package renmera;

import android.graphics.Canvas;

/**
 * Picks the drawer for the options' style (2 dashes, 4 rounded bars, anything else circles) and
 * hands it the view's layout, measuring and drawing.
 */
public final class IndicatorRenderer implements IndicatorDrawer {
    private BaseIndicatorDrawer drawer;

    public IndicatorRenderer(IndicatorOptions options) {
        setIndicatorConfig(options);
    }

    /**
     * Builds a new drawer on every call, so anything the previous drawer held is dropped. Call
     * this again after changing the style.
     */
    public void setIndicatorConfig(IndicatorOptions options) {
        switch (options.getStyle()) {
            case 2:
                drawer = new DashDrawer(options);
                break;
            case 4:
                drawer = new RoundBarDrawer(options);
                break;
            default:
                drawer = new WormIndicatorDrawer(options);
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        drawer.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public MeasuredSize onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        return drawer.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawer.onDraw(canvas);
    }

    private static final class DashDrawer extends ScaleIndicatorDrawer {
        DashDrawer(IndicatorOptions options) {
            super(options);
        }

        @Override
        protected void drawFrame(Canvas canvas, float rectWidth, float rectRadius) {
            // A square-cornered dash filling getRect() with the inherited paint.
            canvas.drawRect(getRect(), paint);
        }
    }

    private static final class RoundBarDrawer extends ScaleIndicatorDrawer {
        RoundBarDrawer(IndicatorOptions options) {
            super(options);
        }

        @Override
        protected void drawFrame(Canvas canvas, float rectWidth, float rectRadius) {
            // rectRadius rounds the corners, using the same radius on both axes.
            canvas.drawRoundRect(getRect(), rectRadius, rectRadius, paint);
        }
    }
}
