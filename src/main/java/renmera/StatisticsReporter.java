/*
 * Sends statistics bundles: report hands the work to GeminiUtils.execute, and sendReport stamps
 * category, an optional type and a name onto the caller's own bundle before logging it and passing
 * it to SdkFacade.logEvent.
 */
package renmera;

import android.os.Bundle;

import org.trade.gemini.startup.channel.GeminiChannel;
import org.trade.gemini.startup.util.GeminiLog;
import org.trade.gemini.startup.util.GeminiUtils;

public class StatisticsReporter {

    public static void report(Bundle bundle) {
        GeminiUtils.execute(() -> sendReport(bundle));
    }

    private static void sendReport(Bundle bundle) {
        try {
            bundle.putString("category_s", "1.0.2-beta12");
            // The type is added only when the channel holds a value for this key.
            Object type = GeminiChannel.get(103321);
            if (type != null) {
                bundle.putString("type_s", String.valueOf(type));
            }
            bundle.putString("name_s", "g_s_m");
            GeminiLog.debug("trade_startup", bundle.toString());
            SdkFacade.logEvent("trade_startup", 67244405, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
