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
     * Bits 1, 2, 4 and 8 of i reset z, z2, touch and show to their defaults. Missing label sets
     * become all-false FourFlags.
     */
    public RectUpdateConfig(boolean z, boolean z2, FourFlags fourFlags, FourFlags fourFlags2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2, (i & 4) != 0 ? new FourFlags(false, false, false, false, 15, (DefaultConstructorMarker) null) : fourFlags, (i & 8) != 0 ? new FourFlags(false, false, false, false, 15, (DefaultConstructorMarker) null) : fourFlags2);
    }

    /**
     * z goes to the base flag and z2 to this class's enabled. Touch labels come before show labels
     * here, the reverse of the field order.
     */
    public RectUpdateConfig(boolean z, boolean z2, FourFlags fourFlags, FourFlags fourFlags2) {
        super(z);
        Intrinsics.checkNotNullParameter(fourFlags, "touchRectUpdateLabel");
        Intrinsics.checkNotNullParameter(fourFlags2, "showRectUpdateLabel");
        this.enabled = z2;
        this.touchRectUpdateLabel = fourFlags;
        this.showRectUpdateLabel = fourFlags2;
    }
}
