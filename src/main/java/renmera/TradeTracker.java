/*
 * Forwards trade events to an analytics logger, fetched once under the name "trade_module" when
 * the class loads. Each method copies the field to a local and does nothing when it is null.
 * logBundle and logBundleAlt make the same call.
 */
package renmera;

import android.os.Bundle;

import org.alex.analytics.AlexLogger;
import org.alex.analytics.Analytics;

public class TradeTracker {
    private static AlexLogger tracker = Analytics.getLogger("trade_module");

    public static void logBundle(int param1, Bundle param2) {
        AlexLogger tmp = tracker;
        if (tmp != null) {
            tmp.logBundle(param1, param2);
        }
    }

    public static void logBundleAlt(int param1, Bundle param2) {
        AlexLogger tmp = tracker;
        if (tmp != null) {
            tmp.logBundle(param1, param2);
        }
    }

    public static void logFlags(String param1, boolean param2, boolean param3) {
        AlexLogger tmp = tracker;
        if (tmp != null) {
            tmp.logFlags(param1, param2, param3);
        }
    }

    public static void logStrings(String param1, String param2, String param3) {
        AlexLogger tmp = tracker;
        if (tmp != null) {
            tmp.logStrings(param1, param2, param3);
        }
    }

}
