/*
 * Abstract Drawable that recomputes drawRect, the area subclasses draw into, on every bounds
 * change, optionally extending it past the bounds by size.
 */
package renmera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class FrameDrawable extends Drawable{
    protected int size;
    protected int gravity = 0;
    protected RectF drawRect = new RectF();
    /**
     * Set to true on every bounds change; nothing in this class clears it.
     */
    protected boolean boundsChanged;
    private int padding;

    public FrameDrawable setSize(int size) {
        return setSizeAndGravity(size, 0);
    }

    /**
     * A size of zero or less is ignored, and the gravity passed with it is ignored too; the
     * previous values stay.
     */
    public FrameDrawable setSizeAndGravity(int size, int gravity) {
        if (size > 0) {
            this.size = size;
            this.gravity = gravity;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsChanged = true;
        // With bounds (0,0,100,50) and size 10, gravity -1 gives drawRect (0,0,100,60) and gravity
        // -2 gives (0,-10,100,50). Any other gravity insets each edge by padding.
        switch (gravity) {
            case -1: // extend below the bounds by size
                drawRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom + size);
                break;
            case -2: // extend above the bounds by size
                drawRect.set(bounds.left, bounds.top - size, bounds.right, bounds.bottom);
                break;
            default:
                drawRect.left = bounds.left + padding;
                drawRect.top = bounds.top + padding;
                drawRect.right = bounds.right - padding;
                drawRect.bottom = bounds.bottom - padding;
                break;
        }
    }
}
