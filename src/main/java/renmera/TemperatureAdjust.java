package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemperatureAdjust extends TwoValueAdjust {
    public TemperatureAdjust(boolean animate, float value0, float value1) {
        super(animate, value0, value1);
    }

    public TemperatureAdjust(
            boolean noAnimate,
            float param0,
            float param1,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? false : noAnimate,
                (mask & 2) != 0 ? 0.0f      : param0,
                (mask & 4) != 0 ? 0.0f      : param1);
    }

    /**
     * Mask 7 sets all three bits, giving false with both values 0.0f, as in the defaults of
     * LayerSettings.
     */
    public TemperatureAdjust() {
        this(false, 0.0f, 0.0f, 7, null);
    }

}
