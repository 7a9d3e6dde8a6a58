/*
 * Forwards integer-id events to one logger named "CameraJM", built once with debug mode on.
 */
package renmera;

import android.os.Bundle;

import org.alex.analytics.AlexLogger;
import org.alex.analytics.Analytics;

public class CameraJmLog {
    private static AlexLogger logger = Analytics.createBuilder("CameraJM").setDebug(true).build();

    public static void logEvent(int eventId, Bundle extra) {
        logger.logEvent(eventId, extra);
    }
}
