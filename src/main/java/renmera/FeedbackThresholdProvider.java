/*
 * Supplies the rating at which the rate dialog opens the store page instead of the feedback list:
 * 4 when PickupFeatureFlags.getLayoutMode() returns 1, and 5 otherwise.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FeedbackThresholdProvider extends Lambda implements Function0 {
    public static final FeedbackThresholdProvider INSTANCE = new FeedbackThresholdProvider();

    FeedbackThresholdProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(computeFeedbackThreshold());
    }

    public final int computeFeedbackThreshold() {
        return PickupFeatureFlags.getLayoutMode() == 1 ? 4 : 5;
    }
}
