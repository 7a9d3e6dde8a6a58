/*
 * Sends a Bundle through the HulkSDK analytics logger under a single fixed numeric event id.
 */
package renmera;

import android.os.Bundle;

import org.alex.analytics.AlexLogger;
import org.alex.analytics.Analytics;

@Deprecated
public final class AnalyticsLogger {

    private static final AlexLogger logger = Analytics.getLogger("HulkSDK");

    @Deprecated
    public static void logEvent(Bundle bundle) {
        logger.logEvent(67244405, bundle);
    }
}
