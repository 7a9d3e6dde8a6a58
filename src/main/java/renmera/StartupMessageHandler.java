/*
 * Reacts to channel messages by code, and messageArrived catches and prints any exception. Code
 * 103 needs a Bundle with a non-empty to_destination_s; it cancels the pending task and then
 * reports the bundle. Code 104 reports only GENERATE launches and strips t_t first. Code 105 only
 * cancels, and other codes are ignored.
 */
package renmera;

import android.os.Bundle;

import org.trade.gemini.startup.channel.MessageHandler;
import org.trade.gemini.startup.util.GeminiUtils;

public class StartupMessageHandler implements MessageHandler {

    private void handleMessage(int code, Object data) {
        if (code == 103) {
            if (data instanceof Bundle) {
                final Bundle bundle = (Bundle) data;
                final String targetId = bundle.getString("to_destination_s", "");
                if (targetId.isEmpty()) {
                    return;
                }
                cancelTask();
                bundle.putString("action_s", "s_e_s");
                StatisticsReporter.report(bundle);
            }
            return;
        } else if (code == 104) {
            final Bundle bundle = (Bundle) data;
            final int tType = bundle.getInt("t_t", -1);
            bundle.remove("t_t");
            // t_t holds a LaunchType ordinal, as TaskStrategy.execute puts it; a missing key
            // yields -1 and the message is dropped.
            if (tType == LaunchType.GENERATE.ordinal()) {
                bundle.putString("action_s", "s_e_t");
            } else {
                return;
            }
            StatisticsReporter.report(bundle);
            return;
        } else if (code == 105) {
            cancelTask();
        }
    }

    /**
     * Cancellation goes through loader 901, and any failure is swallowed so that a cancel never
     * breaks message handling.
     */
    private void cancelTask() {
        try {
            GeminiUtils.getXLoader()
                    .load(901)
                    .exec("cancel");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void messageArrived(int code, Object data) {
        try {
            handleMessage(code, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
