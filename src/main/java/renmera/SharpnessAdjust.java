package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SharpnessAdjust extends FloatValue {
    public SharpnessAdjust(boolean animate, float value) {
        super(animate, value);
    }

    public SharpnessAdjust(
            boolean noAnimation,
            float animateParam,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? false : noAnimation,
                (mask & 2) != 0 ? 0.0f      : animateParam);
    }

    /**
     * Mask 3 sets both bits, giving false and 0.0f, matching the default sharpness in LayerSettings.
     */
    public SharpnessAdjust() {
        this(false, 0.0f, 3, null);
    }

}
