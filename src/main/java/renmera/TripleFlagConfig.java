package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TripleFlagConfig extends BaseFlagHolder {
    private boolean enabled;
    private boolean visible;

    public TripleFlagConfig() {
        this(false, false, false, 7, null);
    }

    public final void setEnabled4(boolean z) {
        this.enabled = z;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setVisible(boolean z) {
        this.visible = z;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    /**
     * Bits 1, 2 and 4 of i reset z, z2 and z3 to false, so 7 gives an all-false config.
     */
    public TripleFlagConfig(boolean z, boolean z2, boolean z3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2, (i & 4) != 0 ? false : z3);
    }

    /**
     * z sets the base flag, z2 enabled and z3 visible.
     */
    public TripleFlagConfig(boolean z, boolean z2, boolean z3) {
        super(z);
        this.enabled = z2;
        this.visible = z3;
    }
}
