/*
 * A FloatValue for contrast that adds no state of its own.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContrastValue extends FloatValue {
    public ContrastValue(boolean enabled, float value) {
        super(enabled, value);
    }

    /**
     * Bit 1 of defaultMask gives enabled false and bit 2 value 0. The no-arg constructor sets both
     * bits.
     */
    public ContrastValue(boolean enabled, float value, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        this((defaultMask & 1) != 0 ? false : enabled, (defaultMask & 2) != 0 ? 0 : value);
    }

    public ContrastValue() {
        this(false, 0, 3, null);
    }
}
