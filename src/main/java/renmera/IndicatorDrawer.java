package renmera;

import android.graphics.Canvas;

/**
 * Draws a page indicator into the view that holds it, and tells that view its size.
 */
public interface IndicatorDrawer {

    void onLayout(boolean changed, int left, int top, int right, int bottom);

    MeasuredSize onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onDraw(Canvas canvas);

    final class MeasuredSize {
        private final int width;
        private final int height;

        public MeasuredSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
