/*
 * Keeps a base enabled flag plus one mutable outline flag.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CartoonOptions extends BaseFlagHolder {
    private boolean outline;

    public CartoonOptions(boolean enabled, boolean outline) {
        super(enabled);
        this.outline = outline;
    }

    /**
     * Bit 1 of i forces enabled to false and bit 2 forces outline to false.
     */
    public CartoonOptions(boolean enabled, boolean outline, int i,
                          DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (i & 1) != 0 ? false : enabled,
                (i & 2) != 0 ? false : outline);
    }

    public final void setOutline(boolean outline) {

        this.outline = outline;
    }

    public final boolean isOutline() {
        return this.outline;
    }

    /**
     * Mask 3 covers both parameters, so a default has enabled and outline false.
     */
    public CartoonOptions() {
        this(false, false, 3, null);
    }

}
