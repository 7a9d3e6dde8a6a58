/*
 * Holds one app-wide reader over the "a_c_l.prop" cloud config file and exposes a single on/off
 * switch. Companion.get builds the reader lazily on first use.
 */
package renmera;

import android.content.Context;

/**
 * 广告开关配置（a_c_l.prop）
 */
public final class AdSwitchPrefs extends CloudConfigFile {
    public static final Companion Companion = new Companion();

    /**
     * Volatile, so the double-checked creation in Companion.get publishes a fully built instance.
     */
    private static volatile AdSwitchPrefs instance;

    private AdSwitchPrefs(Context context) {
        super(context, "a_c_l.prop");
    }

    public static void setInstance(AdSwitchPrefs instance) {
        AdSwitchPrefs.instance = instance;
    }

    public static AdSwitchPrefs getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        // A missing key gives 1, which means enabled. Any stored value other than 1 disables.
        return getInt("n_a_c_e", 1) == 1;
    }

    public static final class Companion {
        private Companion() {
        }

        public final AdSwitchPrefs get(Context c) {
            AdSwitchPrefs result = AdSwitchPrefs.getInstance();
            if (result == null) {
                synchronized (this) {
                    result = AdSwitchPrefs.getInstance();
                    if (result == null) {
                        // Uses the application context, so the long-lived singleton does not keep
                        // an Activity alive.
                        Context universal = c.getApplicationContext();
                        result = new AdSwitchPrefs(universal);
                        AdSwitchPrefs.setInstance(result);
                    }
                }
            }
            return result;
        }
    }
}
