package com.fennomex.camera.lite.tricks;

import android.content.Context;
import android.content.SharedPreferences;

import renmera.SdkFacade;

/**
 * Keeps the number of free results the face tricks still give without unlocking, across
 * launches.
 */
public final class FreeChanceManager {
    private static final String PREFS_NAME = "trick_free_chance";
    private static final String KEY_FREE_COUNT = "free_count";
    /** Free results a user has before anything is stored. */
    private static final int DEFAULT_FREE_COUNT = 1;

    private FreeChanceManager() {
    }

    /**
     * The stored record, or null while the app has no context yet.
     */
    public static ChanceRecord getChanceRecord() {
        Context context = SdkFacade.getContext();
        if (context == null) {
            return null;
        }
        return new ChanceRecord(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static final class ChanceRecord {
        private final SharedPreferences prefs;

        ChanceRecord(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getFreeCount() {
            return prefs.getInt(KEY_FREE_COUNT, DEFAULT_FREE_COUNT);
        }

        /**
         * A count below 0 is stored as 0.
         */
        public void setFreeCount(int count) {
            prefs.edit().putInt(KEY_FREE_COUNT, Math.max(0, count)).apply();
        }
    }
}
