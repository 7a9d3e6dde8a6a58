/*
 * Singleton over hulk_ct_config.prop with one switch, built with the application context on the
 * first call.
 */
package renmera;

import android.content.Context;

public class CtConfig extends CloudConfigFile {

    private static volatile CtConfig instance;
    private CtConfig(Context context) {
        super(context, "hulk_ct_config.prop");
    }

    public static CtConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CtConfig.class) {
                if (instance == null) {
                    instance = new CtConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to 1, so the switch is on unless the key holds another value.
     */
    public boolean isCtAdEnabled() {
        return getInt("c_d_s_a_e",
                           1) == 1;
    }
}
