/*
 * Persists promotion timing data in the private shared preferences file promotion_share_pref: one
 * request time per caller key and a single last version number. Every call looks up the
 * preferences through the app-wide context held by AppContextHolder.
 */
package renmera;

import android.content.Context;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PromotionPrefs {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final void saveRequestTime(String key, long timestamp) {
            Intrinsics.checkNotNullParameter(key, "key");
            // The stored key is the given key plus "_r_t", so key "home" is saved as "home_r_t".
            // apply writes to disk in the background.
            AppContextHolder.INSTANCE.getContext().getSharedPreferences("promotion_share_pref", Context.MODE_PRIVATE).edit().putLong(Intrinsics.stringPlus(key, "_r_t"), timestamp).apply();
        }

        public static void saveRequestTime$default(Companion prefs, String key, long timestamp, int mask, Object marker) {
            // When bit 2 of mask is set, the passed timestamp is ignored and the current time in
            // milliseconds is saved instead.
            if ((mask & 2) != 0) {
                timestamp = System.currentTimeMillis();
            }
            prefs.saveRequestTime(key, timestamp);
        }

        public final long getRequestTime(String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            // Returns 0 for a key that was never saved.
            return AppContextHolder.INSTANCE.getContext().getSharedPreferences("promotion_share_pref", Context.MODE_PRIVATE).getLong(Intrinsics.stringPlus(key, "_r_t"), 0L);
        }

        public final void setLastVersion(int version) {
            AppContextHolder.INSTANCE.getContext().getSharedPreferences("promotion_share_pref", Context.MODE_PRIVATE).edit().putInt("last_version", version).apply();
        }

        public final int getLastVersion() {
            // Returns 0 until setLastVersion has run.
            return AppContextHolder.INSTANCE.getContext().getSharedPreferences("promotion_share_pref", Context.MODE_PRIVATE).getInt("last_version", 0);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
