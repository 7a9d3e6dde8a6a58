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

    public QuadFlagConfig(boolean baseEnabled, boolean flipHorizontal, boolean flipVertical, boolean enabled, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : baseEnabled, (mask & 2) != 0 ? false : flipHorizontal, (mask & 4) != 0 ? false : flipVertical, (mask & 8) != 0 ? false : enabled);
    }

    /**
     * baseEnabled, flipHorizontal and flipVertical pass to PictureOptions, and mask 8 leaves its fourth argument to that class's
     * default. enabled is this class's own flag.
     */
    public QuadFlagConfig(boolean baseEnabled, boolean flipHorizontal, boolean flipVertical, boolean enabled) {
        super(baseEnabled, flipHorizontal, flipVertical, false, 8, (DefaultConstructorMarker) null);
        this.enabled = enabled;
    }
}
