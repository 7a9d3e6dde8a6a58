package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HueValue extends FloatValue {
    public HueValue(boolean z, float f) {
        super(z, f);
    }

    public HueValue(boolean z, float f, int i, DefaultConstructorMarker defaultArgsMarker) {
        // Bit 1 defaults enabled to false; bit 2 defaults value to 0.
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? 0 : f);
    }

    public HueValue() {
        this(false, 0, 3, null);
    }
}
