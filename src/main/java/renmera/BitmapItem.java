/*
 * Holds an optional bitmap beside FlagItem's enabled flag. In the masked constructor bit 1 gives
 * enabled false and bit 2 a null bitmap. The no-arg constructor passes mask 3, so both take those
 * defaults.
 */
package renmera;

import android.graphics.Bitmap;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BitmapItem extends FlagItem {
    private Bitmap bitmap;

    public BitmapItem(boolean enabled, Bitmap bitmap) {
        super(enabled);
        this.bitmap = bitmap;
    }

    public BitmapItem(boolean enabled, Bitmap bitmap, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        this((defaultMask & 1) != 0 ? false : enabled, (defaultMask & 2) != 0 ? null : bitmap);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapItem() {
        this(false, null, 3, null);
    }
}
