/*
 * A singleton RemoteConfigReader over the fields of PickUNID whose names contain "PICK_U_NAD_".
 * Each getter builds a key from the numeric ad type plus a suffix, then applies a default or a
 * range check. For example, isEnabled(4) defaults to disabled, while every other type defaults to
 * enabled.
 */
package renmera;

import com.belsaren.picku.free.pid.PickUNID;

public class PickUConfig extends RemoteConfigReader {
    private static volatile PickUConfig sInstance;

    private PickUConfig() {
        super(PickUNID.class, "PICK_U_NAD_");
    }

    public static PickUConfig getInstance() {
        if (sInstance == null) {
            synchronized (PickUConfig.class) {
                if (sInstance == null) {
                    sInstance = new PickUConfig();
                }
            }
        }
        return sInstance;
    }

    public String getStrategy(int adType) {
        return getStringConfig(adType + "_STRATEGY");
    }

    public boolean isEnabled(int adType) {
        int defaultEnable = adType == 4 ? 0 : 1;
        return getIntConfig(adType + "_ENABLE", defaultEnable) == 1;
    }

    public long getRequestIntervalMillis(int adType) {
        int requestInterval = getIntConfig(adType + "_REQUEST_INTERVAL", 0);
        if (requestInterval < 0) {
            // A missing config gives 0 ms; a negative value becomes 1800 seconds, so -1 returns
            // 1800000.
            requestInterval = 30 * 60;
        }
        return requestInterval * 1000L;
    }

    public int getShowMaxNum(int adType) {
        int count = getIntConfig(adType + "_SHOW_MAX_NUM", 99);
        // Defaults to 99 when the value is unset or negative.
        return count >= 0 ? count : 99;
    }

    public boolean isBreakSplashEnabled(int adType) {
        int enabled = getIntConfig(adType + "_BREAK_SPLASH_ENABLE", 1);
        // Any value other than 0 or 1 counts as enabled.
        if (enabled < 0 || enabled > 1) {
            enabled = 1;
        }
        return enabled == 1;
    }
}
