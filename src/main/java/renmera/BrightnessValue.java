/*
 * A FloatValue for brightness that adds no state of its own.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BrightnessValue extends FloatValue {
    public BrightnessValue(boolean enabled, float value) {
        super(enabled, value);
    }

    /**
     * Bit 1 of defaultMask gives enabled false and bit 2 value 0. The no-arg constructor sets both
     * bits.
     */
    public BrightnessValue(boolean enabled, float value, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        this((defaultMask & 1) != 0 ? false : enabled, (defaultMask & 2) != 0 ? 0 : value);
    }

    public BrightnessValue() {
        this(false, 0, 3, null);
    }
}
