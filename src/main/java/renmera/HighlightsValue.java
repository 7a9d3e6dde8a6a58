/*
 * A FloatValue for highlights that adds no state of its own.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HighlightsValue extends FloatValue {
    public HighlightsValue(boolean enabled, float value) {
        super(enabled, value);
    }

    /**
     * Bit 1 of mask gives enabled false and bit 2 value 0. The no-arg constructor sets both bits.
     */
    public HighlightsValue(boolean enabled, float value, int mask, DefaultConstructorMarker defaultArgsMarker) {
        this((mask & 1) != 0 ? false : enabled, (mask & 2) != 0 ? 0 : value);
    }

    public HighlightsValue() {
        this(false, 0, 3, null);
    }
}
