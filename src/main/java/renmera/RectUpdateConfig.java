package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a base flag, its own enabled flag, and touch and show label flag sets. The base isEnabled
 * and this class's getEnabled read separate fields.
 */
public final class RectUpdateConfig extends BaseFlagHolder {
    private boolean enabled;
    private FourFlags showRectUpdateLabel;
    private FourFlags touchRectUpdateLabel;

    public RectUpdateConfig() {
        this(false, false, null, null, 15, (DefaultConstructorMarker) null);
    }

    public final void setEnabled3(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final FourFlags getTouchRectUpdateLabel() {
        return this.touchRectUpdateLabel;
    }

    public final FourFlags getShowRectUpdateLabel() {
        return this.showRectUpdateLabel;
    }

    /**
     * Bits 1, 2, 4 and 8 of mask reset both flags and the touch and show labels to their defaults. Missing label sets
     * become all-false FourFlags.
     */
    public RectUpdateConfig(boolean baseEnabled, boolean enabled, FourFlags touchRectUpdateLabel, FourFlags showRectUpdateLabel, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : baseEnabled, (mask & 2) != 0 ? false : enabled, (mask & 4) != 0 ? new FourFlags(false, false, false, false, 15, (DefaultConstructorMarker) null) : touchRectUpdateLabel, (mask & 8) != 0 ? new FourFlags(false, false, false, false, 15, (DefaultConstructorMarker) null) : showRectUpdateLabel);
    }

    /**
     * baseEnabled goes to the base flag and enabled to this class's enabled. Touch labels come before show labels
     * here, the reverse of the field order.
     */
    public RectUpdateConfig(boolean baseEnabled, boolean enabled, FourFlags touchRectUpdateLabel, FourFlags showRectUpdateLabel) {
        super(baseEnabled);
        Intrinsics.checkNotNullParameter(touchRectUpdateLabel, "touchRectUpdateLabel");
        Intrinsics.checkNotNullParameter(showRectUpdateLabel, "showRectUpdateLabel");
        this.enabled = enabled;
        this.touchRectUpdateLabel = touchRectUpdateLabel;
        this.showRectUpdateLabel = showRectUpdateLabel;
    }
}
