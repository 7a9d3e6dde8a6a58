/*
 * Holds an optional bitmap, a required Quad rect and a visible flag beside FlagItem's enabled
 * flag; CornerImageItem builds on it. The visible flag here is separate from the enabled flag.
 */
package renmera;

import android.graphics.Bitmap;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ImageItem extends FlagItem {
    private Bitmap bitmap;
    private Quad rect;
    private boolean visible;

    public ImageItem(boolean enabled, Bitmap bitmap, Quad rect, boolean visible) {
        super(enabled);
        Intrinsics.checkNotNullParameter(rect, "rect");
        this.bitmap = bitmap;
        this.rect = rect;
        this.visible = visible;
    }

    /**
     * Default bits: 1 gives enabled true, 2 a null bitmap, 4 a new Quad from its masked
     * constructor with mask 15, and 8 visible false.
     */
    public ImageItem(boolean enabled, Bitmap bitmap, Quad rect, boolean visible, int mask, DefaultConstructorMarker defaultArgsMarker) {
        this((mask & 1) != 0 ? true : enabled, (mask & 2) != 0 ? null : bitmap, (mask & 4) != 0 ? new Quad(null, null, null, null, 15, null) : rect, (mask & 8) != 0 ? false : visible);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The rect can be replaced, but a null quad throws, just as in the constructor.
     */
    public final void setRect(Quad quad) {
        Intrinsics.checkNotNullParameter(quad, "<set-?>");
        this.rect = quad;
    }

    public final Quad getRect() {
        return this.rect;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Mask 15 replaces all four arguments, so the item starts enabled with a default Quad even
     * though false and null are passed in.
     */
    public ImageItem() {
        this(false, null, null, false, 15, null);
    }
}
