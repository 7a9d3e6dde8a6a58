/*
 * Two-flag brightness part whose enabled and visible values live in PairFlagBase.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BrightnessLevel extends PairFlagBase {
    /**
     * Bit 1 drops enabled and bit 2 drops visible, each becoming false.
     */
    public BrightnessLevel(
            boolean enabled, boolean visible,
            int i,
            DefaultConstructorMarker defaultConstructorMarker
    ) {
        this(
                (i & 1) != 0 ? false : enabled,
                (i & 2) != 0 ? false : visible);
    }

    public BrightnessLevel(boolean enabled, boolean visible) {
        super(enabled, visible);
    }

    /**
     * Mask 3 sets both bits, so both flags start false.
     */
    public BrightnessLevel() {
        this(false, false, 3, null);
    }

}
