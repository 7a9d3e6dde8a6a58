/*
 * Holds four independent booleans, enabled, visible, locked and selected, each with its own getter
 * and setter; RectUpdateConfig keeps two of these as its touch and show label sets.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FourFlags {
    private boolean enabled;
    private boolean locked;
    private boolean selected;
    private boolean visible;

    public FourFlags() {
        // Mask 15 has all four bits set, so the false arguments are ignored and every flag starts
        // false.
        this(false, false, false, false, 15, null);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean getLocked() {
        return this.locked;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    /**
     * Bits 1, 2, 4 and 8 of defaultMask reset enabled, visible, locked and selected to false, so 15 resets
     * all.
     */
    public FourFlags(boolean enabled, boolean visible, boolean locked, boolean selected, int defaultMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultMask & 1) != 0 ? false : enabled, (defaultMask & 2) != 0 ? false : visible, (defaultMask & 4) != 0 ? false : locked, (defaultMask & 8) != 0 ? false : selected);
    }

    /**
     * Argument order is enabled, visible, locked, selected, which differs from the field
     * declaration order; swapping the middle two arguments changes which flag is set.
     */
    public FourFlags(boolean enabled, boolean visible, boolean locked, boolean selected) {
        this.enabled = enabled;
        this.visible = visible;
        this.locked = locked;
        this.selected = selected;
    }
}
