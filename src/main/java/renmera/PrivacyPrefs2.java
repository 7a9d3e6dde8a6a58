/*
 * Stores the privacy agreement flag in shared preferences, with true passed as the default when
 * reading.
 */
package renmera;

public class PrivacyPrefs2 {

    public static boolean isAgreed() {
        return PreferenceUtil.getBoolean(SdkFacade.getContext(), "hulk_sp_file", "p_a_t", true);
    }


    public static void setAgreed(boolean isAgreed) {
        PreferenceUtil.putBoolean(SdkFacade.getContext(), "hulk_sp_file", "p_a_t", isAgreed);
    }
}
