/*
 * Tracks privacy consent with an in-memory agreed flag in a static field plus three persisted
 * booleans in the privacy_name preferences store. The persisted booleans are read and written
 * through the Helper exposed as Companion. The key-privacy check combines them: the in-memory flag
 * and the ad strategy can each suppress it before the stored flag is consulted.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.AdSettings;

public final class PrivacyPrefs {

    public static final Helper Companion = new Helper();

    /**
     * Held only in memory, so it is false again each time the process starts.
     */
    private static boolean privacyAgreed;




    public static final void setPrivacyAgreed(final boolean v) {

        privacyAgreed = v;


    }

    public static final boolean isPrivacyAgreed() {

        return privacyAgreed;


    }


    public static final class Helper {

        private Helper() {

        }

        public final void setAgreed(final boolean v) {

            renmera.PrivacyPrefs.setPrivacyAgreed(v);


        }

        public final boolean isVideoPrivacyAccepted(final Context context) {

            // Defaults to false, so video privacy counts as not accepted until true is stored
            // under privacy_video.
            return com.fennomex.camera.common.pref.CommonSharedPrefs.getBoolean("privacy_name", context, "privacy_video", false);


        }

        public final void clearVideoPrivacy(final Context context) {

            com.fennomex.camera.common.pref.CommonSharedPrefs.putBoolean("privacy_name", context, "privacy_video", false);


        }

        public final boolean shouldShowKeyPrivacy(final Context context) {

            if (renmera.PrivacyPrefs.isPrivacyAgreed()) {
                return false;
            }
            else {
                AdSettings adSettings = AdConfig.getSettings();
                // The stored flag is consulted only when no ad settings exist or their strategy
                // disallows ads. It defaults to true, so the prompt shows until clearKeyPrivacy
                // stores false.
                if (adSettings == null || !adSettings.getStrategy().isAdAllowed()) {
                    return CommonSharedPrefs.getBoolean("privacy_name", context, "privacy_key", true);
                }
                return false;
            }


        }

        public final void clearKeyPrivacy(final Context context) {

            com.fennomex.camera.common.pref.CommonSharedPrefs.putBoolean("privacy_name", context, "privacy_key", false);


        }

        public final boolean isLoadingPrivacyShown(final Context context) {

            // Defaults to true until clearLoadingPrivacy stores false.
            return com.fennomex.camera.common.pref.CommonSharedPrefs.getBoolean("privacy_name", context, "privacy_loading", true);


        }

        public final void clearLoadingPrivacy(final Context context) {

            com.fennomex.camera.common.pref.CommonSharedPrefs.putBoolean("privacy_name", context, "privacy_loading", false);


        }


    }


}
