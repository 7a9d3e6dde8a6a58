/*
 * Holds an optional bitmap and two EraseRect regions, a touch rect and a show rect, under
 * FlagItem's enabled flag. Both rects must be non-null and have getters but no setters, so each
 * keeps its constructed object.
 */
package renmera;

import android.graphics.Bitmap;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CropItem extends FlagItem {
    private EraseRect touchRect;
    private EraseRect showRect;
    private Bitmap bitmap;

    public CropItem(boolean enabled, Bitmap bitmap, EraseRect touchRect, EraseRect showRect) {
        super(enabled);
        Intrinsics.checkNotNullParameter(touchRect, "touchRect");
        Intrinsics.checkNotNullParameter(showRect, "showRect");
        this.bitmap = bitmap;
        this.touchRect = touchRect;
        this.showRect = showRect;
    }

    public CropItem(boolean enabled, Bitmap bitmap, EraseRect touchRect, EraseRect showRect, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        // Default bits: 1 gives enabled false, 2 a null bitmap, 4 a touch rect and 8 a show rect.
        // With mask 127 the touch rect lets EraseRect default all seven values. With mask 31 the
        // show rect keeps its sixth and seventh arguments, 1 and -1, as given, so the two default
        // rects can differ in those fields.
        this((defaultMask & 1) != 0 ? false : enabled, (defaultMask & 2) != 0 ? null : bitmap, (defaultMask & 4) != 0 ? new EraseRect(false, 0, 0, 0, 0, 0, 0, 127, null) : touchRect, (defaultMask & 8) != 0 ? new EraseRect(false, 0, 0, 0, 0, 1, -1, 31, null) : showRect);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final EraseRect getTouchRect() {
        return this.touchRect;
    }

    public final EraseRect getShowRect() {
        return this.showRect;
    }

    public CropItem() {
        this(false, null, null, null, 15, null);
    }
}
