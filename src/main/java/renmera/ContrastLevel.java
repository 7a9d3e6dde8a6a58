/*
 * Two-flag contrast part storing enabled and visible in PairFlagBase, built the same way as
 * BrightnessLevel.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContrastLevel extends PairFlagBase {


    public ContrastLevel(boolean enabled, boolean visible) {
        super(enabled, visible);
    }

    public ContrastLevel(
            boolean enabled, boolean visible,
            int i,
            DefaultConstructorMarker defaultConstructorMarker
    ) {
        this(
                (i & 1) != 0 ? false : enabled,
                (i & 2) != 0 ? false : visible);
    }

    /**
     * Mask 3 replaces both arguments, giving false and false.
     */
    public ContrastLevel() {
        this(false, false, 3, null);
    }

}
