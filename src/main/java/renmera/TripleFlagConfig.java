/*
 * Holds three flags: the base one read by isEnabled, its own enabled read by getEnabled and set by
 * setEnabled4, and visible. The two enabled values are stored separately, so setting one never
 * changes the other.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TripleFlagConfig extends BaseFlagHolder {
    private boolean enabled;
    private boolean visible;

    public TripleFlagConfig() {
        this(false, false, false, 7, null);
    }

    public final void setEnabled4(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads this class's field, not the inherited flag that isEnabled returns.
     */
    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    /**
     * Bits 1, 2 and 4 of mask reset baseEnabled, enabled and visible to false, so 7 gives an
     * all-false config.
     */
    public TripleFlagConfig(boolean baseEnabled, boolean enabled, boolean visible, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : baseEnabled, (mask & 2) != 0 ? false : enabled, (mask & 4) != 0 ? false : visible);
    }

    /**
     * baseEnabled sets the base flag.
     */
    public TripleFlagConfig(boolean baseEnabled, boolean enabled, boolean visible) {
        super(baseEnabled);
        this.enabled = enabled;
        this.visible = visible;
    }
}
