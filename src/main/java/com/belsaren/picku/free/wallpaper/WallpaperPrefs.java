/*
 * Reads wallpaper settings from the CloudConfig group "w_p_p.prop": two long values that default
 * to 12, and a string whose default comes from the caller.
 */
package com.belsaren.picku.free.wallpaper;

import renmera.CloudConfig;

public class WallpaperPrefs {
    public static long getLongPropA() {
        return CloudConfig.getLongOr("w_p_p.prop", "k_c_e_t", 12L);
    }

    public static long getLongPropB() {
        return CloudConfig.getLongOr("w_p_p.prop", "k_f_v_e_t", 12L);
    }

    public static String getStringProp(String defaultValue) {
        return CloudConfig.getStringOr("w_p_p.prop", "k_s_u", defaultValue);
    }
}
