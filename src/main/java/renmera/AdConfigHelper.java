/*
 * Hands out one shared instance that forwards config lookups by key to the strategy held in
 * AdConfig's settings. Both getInstance overloads create it lazily with double-checked locking on
 * the same volatile field and the same class lock, so they return one and the same object.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.lite.ad.AdConfig;

public class AdConfigHelper {
    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed object,
     * as the double-checked locking below needs.
     */
    private static volatile AdConfigHelper instance;

    private AdConfigHelper() {
    }

    public String getConfig(String key) {
        // Every call reads the provider from the AdConfig settings at that moment, so nothing is
        // cached here.
        return AdConfig.getSettings().getStrategy().getConfig(key);
    }

    public String getConfigOrDefault(String key) {
        return AdConfig.getSettings().getStrategy().getConfigOrDefault(key);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AdConfigHelper getInstance() {
        if (instance == null) {
            synchronized (AdConfigHelper.class) {
                if (instance == null) {
                    instance = new AdConfigHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Uses the same field and lock as the no-argument overload, so whichever runs first creates
     * the instance that both return.
     */
    public static AdConfigHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigHelper.class) {
                if (instance == null) {
                    instance = new AdConfigHelper();
                }
            }
        }

        return instance;
    }
}
