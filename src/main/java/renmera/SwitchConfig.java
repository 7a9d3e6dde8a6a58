/*
 * Reads on/off switches, two timings and a close label from the "f_s_a_g_c.prop" cloud config.
 * Timings are read as seconds and returned as milliseconds. The close label is read through
 * CloudConfig.getStringOr instead of this instance.
 */
package renmera;

import android.content.Context;

public class SwitchConfig extends CloudConfigFile {
    private static volatile SwitchConfig instance;

    public SwitchConfig(Context ctx) {
        super(ctx, "f_s_a_g_c.prop");
    }

    public static SwitchConfig getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DeviceFilterConfig.class) {
                if (instance == null) {
                    instance = new SwitchConfig(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return getInt("e", 0) == 1;
    }


    public boolean isHeadEnabled() {
        return getInt("h.e", 0) == 1;
    }

    public boolean isSwitchEnabled() {
        return getInt("s.e", 1) == 1;
    }

    public boolean isTimerEnabled() {
        return getInt("t.e", 0) == 1;
    }


    public long getHeadTimeoutMillis() {
        // Example: "h.t" of 5 gives 5000, and the second argument 3 gives 3000. The 1000L factor
        // makes the multiplication long.
        return getInt("h.t", 3) * 1000L;
    }

    public long getTimerMillis() {
        return getInt("t.t", 1) * 1000L;
    }

    public String getCloseText() {
        return CloudConfig.getStringOr("f_s_a_g_c.prop", "t.c", "点这里关闭广告");
    }

}
