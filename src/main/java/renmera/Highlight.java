package renmera;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * One view a guide page leaves uncovered: the dimmed overlay gets a hole of the given shape over
 * the view's bounds, widened by padding on every side.
 */
public final class Highlight {

    public enum HighlightShape {
        RECTANGLE,
        ROUND_RECTANGLE,
        CIRCLE
    }

    final View anchor;
    final HighlightShape shape;
    final int radius;
    final int padding;
    final HighlightOptions options;

    Highlight(View anchor, HighlightShape shape, int radius, int padding, HighlightOptions options) {
        this.anchor = anchor;
        this.shape = shape;
        this.radius = radius;
        this.padding = padding;
        this.options = options;
    }

    /**
     * The anchor's bounds in the coordinates of overlay, padding included.
     */
    RectF getRect(View overlay) {
        return boundsIn(anchor, overlay, padding);
    }

    /**
     * Adds the hole's outline for rect to path.
     */
    void addShape(Path path, RectF rect) {
        switch (shape) {
            case CIRCLE:
                path.addCircle(rect.centerX(), rect.centerY(),
                        Math.max(rect.width(), rect.height()) / 2f, Path.Direction.CW);
                break;
            case ROUND_RECTANGLE:
                path.addRoundRect(rect, radius, radius, Path.Direction.CW);
                break;
            default:
                path.addRect(rect, Path.Direction.CW);
                break;
        }
    }

    /**
     * Bounds of view in the coordinates of overlay (both on the same window), grown by padding.
     */
    static RectF boundsIn(View view, View overlay, int padding) {
        int[] viewLocation = new int[2];
        int[] overlayLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        overlay.getLocationInWindow(overlayLocation);
        float left = viewLocation[0] - overlayLocation[0];
        float top = viewLocation[1] - overlayLocation[1];
        return new RectF(left - padding, top - padding,
                left + view.getWidth() + padding, top + view.getHeight() + padding);
    }
}
