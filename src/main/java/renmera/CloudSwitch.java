package renmera;

import android.content.Context;

/**
 * Whether ad strategies are fetched from the strategy server (on) or read only from the local
 * strategy file (off, the default). Read from the cloud file hulk_strategy_switch.prop, key "e".
 */
public class CloudSwitch extends CloudConfigFile {
    private static volatile CloudSwitch instance;

    private CloudSwitch(Context context) {
        super(context, "hulk_strategy_switch.prop");
    }

    public static CloudSwitch getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudSwitch.class) {
                if (instance == null) {
                    instance = new CloudSwitch(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** On only when "e" is exactly 1. */
    public boolean isEnabled() {
        return getInt("e", 0) == 1;
    }

    /** The address strategies are fetched from; empty when none is set. */
    public String getServerUrl() {
        return get("u", "");
    }
}
