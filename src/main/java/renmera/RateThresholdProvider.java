package renmera;

/**
 * Supplies the rating bar's icon variant, taken from the display mode flag.
 */
final class RateThresholdProvider extends LambdaBase implements Function0 {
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
