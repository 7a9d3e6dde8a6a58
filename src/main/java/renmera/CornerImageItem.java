/*
 * An ImageItem that adds a float corner radius.
 */
package renmera;

import android.graphics.Bitmap;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CornerImageItem extends ImageItem {
    private float radius;

    /**
     * Passes mask 8 to ImageItem's masked constructor, which replaces the visible argument with
     * its default, false. Enabled, bitmap and rect pass through unchanged, and a null rect is
     * rejected there first.
     */
    public CornerImageItem(boolean enabled, Bitmap bitmap, Quad rect, float radius) {
        super(enabled, bitmap, rect, false, 8, null);
        Intrinsics.checkNotNullParameter(rect, "rect");
        this.radius = radius;
    }

    /**
     * Default bits: 1 gives enabled true, 2 a null bitmap, 4 a new Quad built with its own
     * all-defaults mask 15, and 8 radius 0.
     */
    public CornerImageItem(boolean enabled, Bitmap bitmap, Quad rect, float radius, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        this((defaultMask & 1) != 0 ? true : enabled, (defaultMask & 2) != 0 ? null : bitmap, (defaultMask & 4) != 0 ? new Quad(null, null, null, null, 15, null) : rect, (defaultMask & 8) != 0 ? 0.0f : radius);
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final float getRadius() {
        return this.radius;
    }

    public CornerImageItem() {
        this(false, null, null, 0.0f, 15, null);
    }
}
