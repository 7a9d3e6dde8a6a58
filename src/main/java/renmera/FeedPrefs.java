/*
 * Stores small feed counters in the private "feed_sp" SharedPreferences: one timestamp for the
 * last cache update, and a per-promotion counter keyed by the promotion id.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedPrefs {

    private static String PREF_NAME = "feed_sp";
    public static String proIdKeyPrefix ="h_m_pro_id_";
    public static String cacheDateKey = "cache_date";


    public static  void updateCacheTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Stores wall-clock milliseconds; apply writes in the background, so a read right after
        // returns the new value from memory.
        pref.edit().putLong(cacheDateKey, System.currentTimeMillis()).apply();
    }
    public static long getCacheTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no update has been recorded yet.
        return pref.getLong(cacheDateKey, 0);
    }

    public static void incrementProCount(Context context, int promotionId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key is the prefix plus the decimal id, for example promotion 7 gives "h_m_pro_id_7".
        String key = proIdKeyPrefix + promotionId;
        // A read then write with no locking, so two calls running at once could count as one.
        int newCount = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, newCount).apply();
    }

    public static int getProCount(Context context, int promotionId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String key = proIdKeyPrefix + promotionId;
        // A promotion never counted reads as 0.
        return preferences.getInt(key, 0);
    }

}
