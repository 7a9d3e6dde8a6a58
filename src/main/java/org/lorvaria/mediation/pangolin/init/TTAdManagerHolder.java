package org.lorvaria.mediation.pangolin.init;

import android.content.Context;
import android.content.SharedPreferences;

import renmera.SdkFacade;

/**
 * Holds the user's choice about personalised ads for the pangolin network. The choice is kept in
 * the preferences file "pangolin_ad_settings" and is on until the user turns it off.
 */
public final class TTAdManagerHolder {
    private static final String PREFS = "pangolin_ad_settings";
    private static final String KEY_PERSONAL = "personal_ads";

    private static Boolean personalAdsStatus;

    private TTAdManagerHolder() {
    }

    public static synchronized boolean getPersonalAdsStatus() {
        if (personalAdsStatus == null) {
            SharedPreferences sp = prefs();
            personalAdsStatus = sp == null || sp.getBoolean(KEY_PERSONAL, true);
        }
        return personalAdsStatus;
    }

    public static synchronized void setPersonalAdsStatus(boolean enabled) {
        personalAdsStatus = enabled;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_PERSONAL, enabled).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = SdkFacade.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
