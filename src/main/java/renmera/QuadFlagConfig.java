package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuadFlagConfig extends PictureOptions {
    private boolean enabled;

    public QuadFlagConfig() {
        this(false, false, false, false, 15, (DefaultConstructorMarker) null);
    }

    public final void setEnabled5(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public QuadFlagConfig(boolean z, boolean z2, boolean z3, boolean z4, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2, (i & 4) != 0 ? false : z3, (i & 8) != 0 ? false : z4);
    }

    /**
     * z, z2 and z3 pass to PictureOptions, and mask 8 leaves its fourth argument to that class's
     * default. z4 is this class's own flag.
     */
    public QuadFlagConfig(boolean z, boolean z2, boolean z3, boolean z4) {
        super(z, z2, z3, false, 8, (DefaultConstructorMarker) null);
        this.enabled = z4;
    }
}
