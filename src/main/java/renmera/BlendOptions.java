/*
 * Holds a base enabled flag, kept by BaseFlagHolder, plus mutable invert and preserve-alpha flags.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlendOptions extends BaseFlagHolder {
    private boolean invert;
    private boolean preserveAlpha;

    /**
     * enabled goes to the superclass before the two local flags are stored.
     */
    public BlendOptions(boolean enabled, boolean invert, boolean preserveAlpha) {
        super(enabled);
        this.invert = invert;
        this.preserveAlpha = preserveAlpha;
    }

    /**
     * Bits 1, 2 and 4 of i replace enabled, invert and preserveAlpha with false.
     */
    public BlendOptions(
            boolean enabled,
            boolean invert,
            boolean preserveAlpha,
            int i,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (i & 1) != 0 ? false : enabled,
                (i & 2) != 0 ? false : invert,
                (i & 4) != 0 ? false : preserveAlpha);
    }

    public final void setInvert(boolean invert) {
        this.invert = invert;
    }

    public final boolean isInvert() {
        return invert;
    }

    public final void setPreserveAlpha(boolean alpha) {
        this.preserveAlpha = alpha;
    }

    public final boolean isPreserveAlpha() {
        return preserveAlpha;
    }

    /**
     * Mask 7 sets all three bits, so a default instance has every flag false.
     */
    public BlendOptions() {
        this(false, false, false, 7, null);
    }

}
