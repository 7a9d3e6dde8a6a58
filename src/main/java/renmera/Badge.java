/*
 * Draws a dot in the overlay of a bound view and keeps its place in step with that view's size.
 * bindTarget moves the drawable and a layout listener from the old view to the new one. Every
 * setting change and every relayout runs updateBounds. It places the dot by gravity inside the
 * view's rectangle, shifts it by the offset, and sets the drawable's bounds. Hiding only sets a
 * flag that draw reads, so a hidden dot stays in the overlay.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * A small round dot drawn over a view (in the view's overlay), placed by gravity inside the view
 * and moved by an offset, e.g. a "new" mark on a menu icon.
 */
public class Badge implements BadgeConfig {
    private final int size;
    private final DotDrawable dot = new DotDrawable();
    private View target;
    private int gravity = Gravity.TOP | Gravity.END;
    private float offsetX;
    private float offsetY;
    private boolean relativeOffset;
    private boolean visible = true;
    /**
     * Gravity and relative offsets depend on the target's size, so every relayout has to place the
     * dot again.
     */
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateBounds();

    public Badge(Context context) {
        // 8 dp in pixels, used as both the width and the height of the dot; for example, a density
        // of 2.75 gives 22 px.
        size = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the badge over the view, leaving any view it was on before. */
    public Badge bindTarget(View view) {
        // Unhooking from the previous view first stops the dot from drawing in two overlays and
        // stops the old view from calling updateBounds.
        if (target != null) {
            target.getOverlay().remove(dot);
            target.removeOnLayoutChangeListener(layoutListener);
        }
        target = view;
        if (view != null) {
            view.getOverlay().add(dot);
            view.addOnLayoutChangeListener(layoutListener);
            // Placed at once because the view may already be laid out, with no layout change to
            // follow. A view not yet laid out has size 0, so the dot stays at its edge until
            // layout.
            updateBounds();
        }
        return this;
    }

    /**
     * @param relative true: x and y are fractions of the target's width and height; false: pixels
     */
    @Override
    public BadgeConfig setOffset(float x, float y, boolean relative) {
        offsetX = x;
        offsetY = y;
        relativeOffset = relative;
        updateBounds();
        return this;
    }

    @Override
    public BadgeConfig setColor(int color) {
        dot.paint.setColor(color);
        dot.invalidateSelf();
        return this;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        dot.setVisible(visible, false);
        if (target != null) {
            target.invalidate();
        }
    }

    @Override
    public BadgeConfig setGravity(int gravity) {
        this.gravity = gravity;
        updateBounds();
        return this;
    }

    private void updateBounds() {
        if (target == null) {
            return;
        }
        int width = target.getWidth();
        int height = target.getHeight();
        // A relative offset scales by the target size; for example, 0.1 on a 200 px wide view
        // gives 20 px. Gravity.apply shifts by it away from the edge the gravity names.
        float dx = relativeOffset ? offsetX * width : offsetX;
        float dy = relativeOffset ? offsetY * height : offsetY;
        Rect container = new Rect(0, 0, width, height);
        Rect out = new Rect();
        // Passing the layout direction lets START and END resolve to the correct side in
        // right-to-left layouts.
        Gravity.apply(gravity, size, size, container, Math.round(dx), Math.round(dy), out,
                target.getLayoutDirection());
        dot.setBounds(out);
        target.invalidate();
    }

    private final class DotDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if (!visible) {
                return;
            }
            Rect b = getBounds();
            // The radius is half the smaller side, so 22 px bounds draw a circle of radius 11.
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
