package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BrightnessValue extends FloatValue {
    public BrightnessValue(boolean z, float f) {
        super(z, f);
    }

    public BrightnessValue(boolean z, float f, int i, DefaultConstructorMarker defaultArgsMarker) {
        // Bit 1 defaults enabled to false; bit 2 defaults value to 0.
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? 0 : f);
    }

    public BrightnessValue() {
        this(false, 0, 3, null);
    }
}
