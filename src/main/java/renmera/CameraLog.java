/*
 * Routes camera analytics through one logger named "Camera", created when the class loads. Each
 * static method passes its arguments straight to the matching logger call, so all callers share
 * one instance.
 */
package renmera;

import android.os.Bundle;

import org.alex.analytics.AlexLogger;
import org.alex.analytics.Analytics;

public class CameraLog {
    private static AlexLogger logger = Analytics.createLogger("Camera");

    public static void logEvent(int eventId, Bundle extra) {
        logger.logEvent(eventId, extra);
    }

    public static void logEventWithParams(String id, String value, String info) {
        logger.logEventWithParams(id, value, info);
    }

    public static void logCount(String key, int delta, int source) {
        logger.logCount(key, delta, source);
    }

    public static void logFlag(String key, boolean flag, boolean global) {
        logger.logFlag(key, flag, global);
    }
}
