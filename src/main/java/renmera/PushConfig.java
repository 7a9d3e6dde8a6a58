/*
 * Reads push settings from the cloud file push_global.prop, falling back to built-in defaults: the
 * server host, the message deletion days and the token rebind interval in hours.
 */
package renmera;

import android.text.TextUtils;

public class PushConfig {

    public static String getHost() {

        // The cloud key is push_host1 or push_host2, chosen by the current millisecond's parity,
        // with the local host as the default. For example, at a time ending in 123 ms, 123 % 2 + 1
        // = 2 picks push_host2.
        String host = SdkFacade.getCloudStringOrDefault("push_global.prop", appendRandomSuffix("push_host", 2), PushLayer.getConfig().getLocalHost());
        String localHost = PushLayer.getConfig().getLocalHost();
        // When the local host is enabled and non-empty, it overrides the cloud value.
        return PushLayer.getConfig().isLocalHostEnabled() && !TextUtils.isEmpty(localHost) ? localHost : host;
    }

    public static int getDeleteDays() {
        String days = SdkFacade.getCloudStringOrDefault("push_global.prop", "msg.del.day", null);
        if (TextUtils.isEmpty(days)) {
            return 30;
        }
        try {
            // Non-numeric values also fall back to 30.
            return Integer.valueOf(days);
        } catch (NumberFormatException e) {
        }
        return 30;
    }

    public static int getBindInterval() {
        String interval = SdkFacade.getCloudStringOrDefault("push_global.prop", "bind.interval", null);
        if (TextUtils.isEmpty(interval)) {
            return 8;
        }
        try {
            return Integer.valueOf(interval);
        } catch (Exception e) {
        }
        return 8;
    }
    /**
     * Returns currentTimeMillis % bound + min, a time-based value from min to min + bound - 1.
     */
    private static int randomInRange(int bound,int min){
        return (int) (System.currentTimeMillis() % bound + min);
    }

    private static String appendRandomSuffix(String prefix,int b) {
        return prefix+ randomInRange(b,1);
    }
}
