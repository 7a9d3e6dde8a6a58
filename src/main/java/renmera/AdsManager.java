package renmera;

import android.content.Context;

import org.lorvaria.mediation.openapi.MediationSdk;

/** Starts the app's ads: keeps the config and starts the mediation layer. */
public final class AdsManager {
    private static volatile AdsConfig config;

    private AdsManager() {
    }

    public static void init(Context context, AdsConfig adsConfig) {
        config = adsConfig;
        MediationSdk.init(context);
    }

    /** True when ads were started enabled and the config's filter lets them show now. */
    public static boolean isAdAllowed() {
        AdsConfig c = config;
        return c != null && c.isEnabled() && c.isAllowed();
    }
}
