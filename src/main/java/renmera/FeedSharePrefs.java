/*
 * Keeps a few upload-related values (a tips-accepted flag, a sequence counter and a last-check
 * time) in the private SharedPreferences file "feed_share_pref". They are shared through a static
 * instance created when the class loads. The constructor reads the context from SdkFacade during
 * that static setup, so the context must already be available on first use. Writes use apply(),
 * which updates the in-memory values at once and saves to disk later.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FeedSharePrefs {
    public static final Provider provider = new Provider(null);

    private static final FeedSharePrefs instance = new FeedSharePrefs();

    public static FeedSharePrefs getInstance() {
        return instance;
    }


    private final SharedPreferences prefs;

    public static final class Provider {
        private Provider() {
        }

        public Provider(DefaultConstructorMarker marker) {
            this();
        }

        public final FeedSharePrefs getInstance() {
            return FeedSharePrefs.getInstance();
        }

    }

    public FeedSharePrefs() {
        SharedPreferences prefs = SdkFacade.getContext().getSharedPreferences("feed_share_pref", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)");
        this.prefs = prefs;
    }

    public boolean isTipsAccepted() {
        return this.prefs.getBoolean("s_k_u_l_a_g", false);
    }

    public void setTipsAccepted(boolean accepted) {
        this.prefs.edit().putBoolean("s_k_u_l_a_g", accepted).apply();
    }

    // Returns the stored counter plus one and stores one more than the returned value.
    public long nextSequenceId() {
        long last;
        // The class lock makes the read and the write one step across threads in this process.
        // From an empty store, successive calls return 1, 3, 5 and leave 2, 4, 6 stored.
        synchronized (FeedSharePrefs.class) {
            last = this.prefs.getLong("s_k_m_s_c", 0) + 1;
            this.prefs.edit().putLong("s_k_m_s_c", 1L + last).apply();
        }
        return last;
    }

    public long getLastCheckTime() {
        return this.prefs.getLong("s_k_t_l_c_t", 0);
    }

    public void setLastCheckTime(long now) {
        this.prefs.edit().putLong("s_k_t_l_c_t", now).apply();
    }
}
