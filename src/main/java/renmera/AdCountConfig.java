/*
 * Reads per-key placement and text counts from the "hulk_ad_count.prop" cloud config, and returns
 * 1 for both unless the "e" key reads as 1. A per-key value such as "<key>_pl_c" is kept only when
 * the matching global "all_pl_c" or "all_tx_c" value is not above 1. Otherwise the global value
 * replaces it. Values of zero or below are raised to 1, so callers get at least 1.
 */
package renmera;

import android.content.Context;

public class AdCountConfig extends CloudConfigFile {

    private static volatile AdCountConfig instance;

    private AdCountConfig(Context context) {
        super(context, "hulk_ad_count.prop");
    }


    public static AdCountConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCountConfig.class) {
                if (instance == null) {
                    instance = new AdCountConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getPlacementCount(String adnKey) {
        if (!isCountEnabled()) {
            return 1;
        }
        int count = getInt(adnKey + "_pl_c", 1);
        if (count <= 0) count = 1;
        // Example: "<key>_pl_c" of 3 with "all_pl_c" of 5 gives 5. Key 3 with all 1 gives 3. Key 0
        // with all 1 gives 1.
        int all = getAllPlacementCount();
        if (all > 1)
            count = all;

        return count;
    }

    private int getAllPlacementCount() {
        int all = getInt("all_pl_c", 1);
        if (all <= 0) all = 1;

        return all;
    }

    private int getAllTextCount() {
        int alL = getInt("all_tx_c", 1);
        if (alL <= 0) alL = 1;
        return alL;
    }

    public int getTextCount(String key) {
        if (!isCountEnabled()) {
            return 1;
        }
        int count = getInt(key + "_tx_c", 1);
        if (count <= 0) count = 1;
        int all = getAllTextCount();
        if (all > 1) count = all;

        return count;
    }

    protected boolean isCountEnabled() {
        return getInt("e", 0) == 1;
    }
}
