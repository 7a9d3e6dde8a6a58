/*
 * Singleton over hulk_common_ad_c.prop with the switch, shared position id and placement list for
 * the common interstitial and native slots. The managers read it on every call: the position id is
 * both the load target and the cache key, and the So lists decide which placements may use the
 * slot.
 */
package renmera;

import android.content.Context;

/**
 * 广告配置
 */
public class CommonAdConfig extends CloudConfigFile {

    private static volatile CommonAdConfig instance;

    private CommonAdConfig(Context context) {
        super(context, "hulk_common_ad_c.prop");
    }

    public static CommonAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonAdConfig.class) {
                if (instance == null) {
                    instance = new CommonAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Only the value 1 enables the slot; the default 0 keeps it off.
     */
    public boolean isInterstitialEnabled() {
        return getInt("i.e", 0) == 1;
    }

    public boolean isNativeEnabled() {
        return getInt("n.e", 0) == 1;
    }

    public String getInterstitialPositionId() {
        return get("i.a.p.d", "");
    }

    public String getNativePositionId() {
        return get("n.a.p.d", "");
    }

    /**
     * Comma-separated placements read by the interstitial manager's placement check; an empty
     * value lets every placement through.
     */
    public String getInterstitialSoPositionId() {
        return get("i.s.o.a.p.d", "");
    }

    public String getNativeSoPositionId() {
        return get("n.s.o.a.p.d", "");
    }
}
