/*
 * Immutable pair of booleans, enabled and visible, with no setters; the no-argument constructor
 * passes mask 3 so both start false.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PairFlags {
    private boolean enabled;
    private boolean visible;

    public PairFlags(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public PairFlags() {
        this(false, false, 3, (DefaultConstructorMarker) null);
    }

    /**
     * Bits 1 and 2 of mask reset enabled and visible to false.
     */
    public PairFlags(boolean enabled, boolean visible, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : enabled, (mask & 2) != 0 ? false : visible);
    }
}
