package renmera;

import android.content.Context;

/**
 * Settings that hold for every ad position, from the cloud file hulk_ad_global.prop.
 */
public class AdGlobalConfig extends CloudConfigFile {
    private static volatile AdGlobalConfig instance;

    private AdGlobalConfig(Context context) {
        super(context, "hulk_ad_global.prop");
    }

    public static AdGlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdGlobalConfig.class) {
                if (instance == null) {
                    instance = new AdGlobalConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * How long a strategy stays valid when it names no time of its own: "c.d" in seconds, 30
     * minutes by default and for values below 1.
     */
    public long getDefaultCacheDuration() {
        int seconds = getInt("c.d", 30 * 60);
        return (seconds < 1 ? 30 * 60 : seconds) * 1000L;
    }
}
