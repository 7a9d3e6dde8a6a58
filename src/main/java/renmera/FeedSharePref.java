/*
 * Lazily creates one process-wide store for two long timestamps, kept in a private
 * SharedPreferences file. Each getter returns 0 when nothing has been stored, and each setter
 * writes through apply, which commits to disk in the background but is visible to the getters at
 * once. Callers reach the single instance through get(), which uses double-checked locking on the
 * volatile instance field.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

public final class FeedSharePref {
    private static final String PREF_FILE_NAME = "feed_share_pref";
    private static final String keyGetTime = "s_k_f_d_g_t";
    private static final String keyLastTime = "s_k_f_d_l_t";

    private static volatile FeedSharePref instance = null;

    public static final Companion Companion = new Companion();

    private final SharedPreferences prefs;

    public final long getTime() {
        return prefs.getLong(keyGetTime, 0);
    }

    public final void setTime(long time) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(keyGetTime, time);
        edit.apply();
    }

    public final long getLastTime() {
        return prefs.getLong(keyLastTime, 0);
    }

    public final void setLastTime(long time) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(keyLastTime, time);
        edit.apply();
    }

    private FeedSharePref() {
        SharedPreferences sharedPreferences =
                SdkFacade.getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
    }

    public static final class Companion {
        private Companion() {

        }

        public final FeedSharePref get() {
            // The first check avoids taking the lock once the instance exists. The check inside
            // the lock stops two threads that race past the first check from each building an
            // instance.
            if (getInstance() == null) {
                synchronized (FeedSharePref.class) {
                    if (getInstance() == null) {
                        setInstance(new FeedSharePref());
                    }
                }
            }
            return getInstance();
        }

    }

    public static FeedSharePref get() {
        return Companion.get();
    }

    public static final void setInstance(FeedSharePref instance) {
        FeedSharePref.instance = instance;
    }

    public static final FeedSharePref getInstance() {
        return instance;
    }
}
