package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TripleFlags extends TripleFlagBase {
    /**
     * Bits 1, 2 and 4 of i reset the three flags to false, so 7 gives all false.
     */
    public TripleFlags(boolean z, boolean z2, boolean z3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2, (i & 4) != 0 ? false : z3);
    }

    public TripleFlags(boolean z, boolean z2, boolean z3) {
        super(z, z2, z3);
    }

    public TripleFlags() {
        this(false, false, false, 7, null);
    }
}
