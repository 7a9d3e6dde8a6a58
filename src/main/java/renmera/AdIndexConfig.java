/*
 * Exposes a switch and three positive indexes, for native, interstitial and splash, from the
 * "hulk_c_a_f.prop" cloud config. Each index getter reads its value as a string and parses it
 * itself. Any text that fails to parse, and any result of zero or below, becomes 1.
 */
package renmera;

import android.content.Context;

public class AdIndexConfig extends CloudConfigFile {
    private static volatile AdIndexConfig instance;

    private AdIndexConfig(Context context) {
        super(context, "hulk_c_a_f.prop");
    }

    public static AdIndexConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdIndexConfig.class) {
                if (instance == null) {
                    instance = new AdIndexConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        // The second argument here is 1, whereas AdCountConfig's "e" check passes 0.
        return getInt("e", 1) == 1;
    }

    public int getNativeIndex() {
        String val = get("native.index", "1");
        int i = 0;
        try {
            //noinspection ConstantConditions
            i = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            // Example: "abc" fails to parse and yields 1. "0" or "-2" parse, but the check below
            // replaces them with 1, and "3" is returned as 3.
            i = 1;
        }
        if (i <= 0) return 1;
        return i;
    }

    public int getInterIndex() {
        String val = get("inter.index", "1");
        int i = 0;
        try {
            //noinspection ConstantConditions
            i = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            i = 1;
        }
        if (i <= 0) return 1;
        return i;
    }

    public int getSplashIndex() {
        String val = get("splash.index", "1");
        int i = 0;
        try {
            //noinspection ConstantConditions
            i = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            i = 1;
        }
        if (i <= 0) return 1;
        return i;
    }
}
