/*
 * Saturation value carried by FloatValue as a flag and a float.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SaturationAdjust extends FloatValue {
    public SaturationAdjust(boolean animate, float value) {
        super(animate, value);
    }

    /**
     * Bit 1 turns noAnimation into false and bit 2 turns animateParam into 0.0f; they reach the
     * superclass as its animate and value arguments.
     */
    public SaturationAdjust(
            boolean noAnimation,
            float animateParam,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? false : noAnimation,
                (mask & 2) != 0 ? 0.0f      : animateParam);
    }

    /**
     * Gives 0.0f, unlike the 1.0f that LayerSettings uses for its default saturation.
     */
    public SaturationAdjust() {
        this(false, 0.0f, 3, null);
    }

}
