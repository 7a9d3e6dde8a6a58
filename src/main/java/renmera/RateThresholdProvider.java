/*
 * Supplies RateDialogFragment's lazy rateThreshold as PickupFeatureFlags.getDisplayMode()
 * unchanged. RatingAdapter uses it as its icon variant: 0 gives uniform icons, and any other value
 * gives face icons.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RateThresholdProvider extends Lambda implements Function0 {
    public static final RateThresholdProvider INSTANCE = new RateThresholdProvider();

    RateThresholdProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(computeRateThreshold());
    }

    public final int computeRateThreshold() {
        return PickupFeatureFlags.getDisplayMode();
    }
}
