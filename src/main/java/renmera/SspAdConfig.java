package renmera;

import android.content.Context;

/**
 * The SSP sources' cloud settings (ssp_ad_config.prop): a placement id may map to the id of the
 * app the SSP should fill it for; the key is the placement id itself.
 */
public final class SspAdConfig extends CloudConfigFile {
    private static volatile SspAdConfig instance;

    private SspAdConfig(Context context) {
        super(context, "ssp_ad_config.prop");
    }

    public static SspAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SspAdConfig.class) {
                if (instance == null) {
                    instance = new SspAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The id the placement maps to, or "" when it maps to none. */
    public String getMappedId(String placementId) {
        if (placementId == null) {
            return "";
        }
        return get(placementId, "");
    }
}
