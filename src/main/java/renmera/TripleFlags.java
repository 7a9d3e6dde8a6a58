package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TripleFlags extends TripleFlagBase {
    /**
     * Bits 1, 2 and 4 of mask reset the three flags to false, so 7 gives all false.
     */
    public TripleFlags(boolean enabled, boolean extraEnabled, boolean visible, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : enabled, (mask & 2) != 0 ? false : extraEnabled, (mask & 4) != 0 ? false : visible);
    }

    public TripleFlags(boolean enabled, boolean extraEnabled, boolean visible) {
        super(enabled, extraEnabled, visible);
    }

    public TripleFlags() {
        this(false, false, false, 7, null);
    }
}
