package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShadowsAdjust extends FloatValue {
    public ShadowsAdjust(boolean animate, float value) {
        super(animate, value);
    }

    public ShadowsAdjust(
            boolean noAnimation,
            float animateParam,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? false : noAnimation,
                (mask & 2) != 0 ? 0.0f      : animateParam);
    }

    /**
     * Mask 3 sets both bits, giving false and 0.0f, the same values LayerSettings uses for shadows.
     */
    public ShadowsAdjust() {
        this(false, 0.0f, 3, null);
    }

}
