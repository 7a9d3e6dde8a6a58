package org.lorvaria.mediation.openapi;

import java.util.ArrayList;

/**
 * The activity classes (by name) that full-screen ads may be shown in, one list per ad kind; the
 * activity resolvers pick one of them by the configured index.
 */
public class ActivityConfig {
    private final ArrayList<String> interstitialActivities;
    private final ArrayList<String> nativeActivities;
    private final ArrayList<String> splashActivities;

    public ActivityConfig(ArrayList<String> interstitialActivities, ArrayList<String> nativeActivities,
                          ArrayList<String> splashActivities) {
        this.interstitialActivities = interstitialActivities;
        this.nativeActivities = nativeActivities;
        this.splashActivities = splashActivities;
    }

    public ArrayList<String> getInterstitialActivities() {
        return interstitialActivities;
    }

    public ArrayList<String> getNativeActivities() {
        return nativeActivities;
    }

    public ArrayList<String> getSplashActivities() {
        return splashActivities;
    }
}
