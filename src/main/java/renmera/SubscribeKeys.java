/*
 * Stores subscription and guide state in the sp_subscribe preferences file through
 * CommonSharedPrefs. The outer class holds the key names, and the SubscribePrefs companion reads
 * and writes them: a subscribed flag, a reward date, the cutout guide's show count and date, and
 * the UGC agreement. Callers reach all of it through SubscribeKeys.Companion. The two flags can
 * only be set to true here, never cleared.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubscribeKeys {

    /**
     * The shared instance through which all preference access goes.
     */
    public static final SubscribePrefs Companion = new SubscribePrefs(null);
    private static final String keyCutoutGuideDate = "key_cutout_guide_date";
    private static final String keyUgcAgreementEnable = "key_ugc_agreement_enable";
    private static final String keyFlag = "sp_f_b_f_a_s";

    public static final class SubscribePrefs {

        private SubscribePrefs() {
        }

        public final String cutoutGuideDateKey() {
            return SubscribeKeys.getKeyCutoutGuideDate();
        }

        public final String ugcAgreementKey() {
            return SubscribeKeys.getKeyUgcAgreementEnable();
        }

        public final String flagKey() {
            return SubscribeKeys.getKeyFlag();
        }

        public final boolean isSubscribed(Context context) {
            // A null context reads as not subscribed. The other accessors pass the context on
            // without this check.
            if (context == null) {
                return false;
            }
            // Missing values default to false, 0 or 0L, so on a fresh install the user counts as
            // unsubscribed, never shown the guide, and not agreed to the UGC terms.
            return CommonSharedPrefs.getBoolean("sp_subscribe", context, flagKey(), false);
        }

        public final void setSubscribed(Context context) {
            CommonSharedPrefs.putBoolean("sp_subscribe", context, flagKey(), true);
        }

        public final void saveRewardDate(Context context) {
            // Records the wall-clock time in milliseconds at the moment of the call; nothing in
            // this class reads it back.
            CommonSharedPrefs.putLong("sp_subscribe", context, "key_subscribe_reward_date", System.currentTimeMillis());
        }

        /**
         * The guide count and date live under separate keys, so a caller updating both must call
         * both setters.
         */
        public final int getCutoutGuideTimes(Context context) {
            return CommonSharedPrefs.getInt("sp_subscribe", context, "key_cutout_guide_times", 0);
        }

        public final long getCutoutGuideDate(Context context) {
            return CommonSharedPrefs.getLong("sp_subscribe", context, cutoutGuideDateKey(), 0L);
        }

        public final void setCutoutGuideTimes(Context context, int times) {
            CommonSharedPrefs.putInt("sp_subscribe", context, "key_cutout_guide_times", times);
        }

        public final void setCutoutGuideDate(Context context, long date) {
            CommonSharedPrefs.putLong("sp_subscribe", context, cutoutGuideDateKey(), date);
        }

        public final boolean isUgcAgreed(Context context) {
            return CommonSharedPrefs.getBoolean("sp_subscribe", context, ugcAgreementKey(), false);
        }

        public final void setUgcAgreed(Context context) {
            CommonSharedPrefs.putBoolean("sp_subscribe", context, ugcAgreementKey(), true);
        }

        /**
         * Accepts and ignores the marker, so the companion field can be built from outside this
         * nested class.
         */
        public SubscribePrefs(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final String getKeyCutoutGuideDate() {
        return keyCutoutGuideDate;
    }

    public static final String getKeyUgcAgreementEnable() {
        return keyUgcAgreementEnable;
    }

    public static final String getKeyFlag() {
        return keyFlag;
    }
}
