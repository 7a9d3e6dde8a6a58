package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FlagPairOne extends PairFlagBase {
    /**
     * Bits 1 and 2 of defaultMask reset enabled and enabled2 to false, so 3 resets both.
     */
    public FlagPairOne(boolean enabled, boolean enabled2, int defaultMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultMask & 1) != 0 ? false : enabled, (defaultMask & 2) != 0 ? false : enabled2);
    }

    public FlagPairOne(boolean enabled, boolean enabled2) {
        super(enabled, enabled2);
    }

    public FlagPairOne() {
        this(false, false, 3, null);
    }
}
