package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FlagPairFour extends PairFlagBase {
    /**
     * Bits 1 and 2 of i reset z and z2 to false, so 3 resets both flags.
     */
    public FlagPairFour(boolean z, boolean z2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2);
    }

    public FlagPairFour(boolean z, boolean z2) {
        super(z, z2);
    }

    public FlagPairFour() {
        this(false, false, 3, (DefaultConstructorMarker) null);
    }
}
