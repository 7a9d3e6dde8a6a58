package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Constructor order is enabled, visible, locked, selected, which differs from the field order.
 */
public final class FourFlags {
    private boolean enabled;
    private boolean locked;
    private boolean selected;
    private boolean visible;

    public FourFlags() {
        this(false, false, false, false, 15, (DefaultConstructorMarker) null);
    }

    public final void setEnabled(boolean z) {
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

    public final void setLocked(boolean z) {
        this.locked = z;
    }

    public final boolean getLocked() {
        return this.locked;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    /**
     * Bits 1, 2, 4 and 8 of i reset enabled, visible, locked and selected to false, so 15 resets
     * all.
     */
    public FourFlags(boolean z, boolean z2, boolean z3, boolean z4, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2, (i & 4) != 0 ? false : z3, (i & 8) != 0 ? false : z4);
    }

    public FourFlags(boolean z, boolean z2, boolean z3, boolean z4) {
        this.enabled = z;
        this.visible = z2;
        this.locked = z3;
        this.selected = z4;
    }
}
