/*
 * Persists ad display records in the private "ad_record" preferences. Timestamps are stored as
 * longs and plain counters as ints. Per-day counters are "<timestamp>,<count>" strings, and the
 * count is honored only when the timestamp falls on today's date according to DayUtils.isSameDay.
 * A separate daily show count goes through CommonSharedPrefs under the same file name and is
 * clamped to 0..MAX_DAILY_SHOWS. Every write uses apply(), so it is asynchronous while later reads
 * in the process see the new value at once.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennomex.camera.common.pref.CommonSharedPrefs;

public class AdRecordPrefs {

    public static String KEY_DAILY_RECORD = "_k_a_r_l_t";
    public static String KEY_COUNT_RECORD = "_k_a_d_c";
    public static String KEY_TIME_RECORD = "_k_a_d_l_t";

    public static String KEY_EXTRA_RECORD = "h_m_a_p_l_i_i_p";

    public static String KEY_LAST_SHOW_TIME = "_k_i_a_d_l_t";
    public static String KEY_HISTORY_TIME = "_k_e_2_h_i_a_d_l_t";

    /**
     * Upper clamp used by both getDailyShowCount and addDailyShowCount.
     */
    public static int MAX_DAILY_SHOWS = 100;
    public static int SHOW_LIMIT_DEFAULT = 20;

    public static long loadLongRecord(Context context, String spKey, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return sp.getLong(spKey, defaultValue);
    }

    /**
     * Returns 0 when the key has never been saved.
     */
    public static long loadTimeRecord(Context context, String spKey) {
        return loadLongRecord(context, spKey, 0);
    }

    /**
     * Stores System.currentTimeMillis() under the given key; saveCurrentTime below does the same.
     */
    public static void saveNowTime(Context context, String spKey) {
        long time = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        sp.edit().putLong(spKey, time).apply();
    }

    public static void saveCurrentTime(Context context, String spKey) {
        long now = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        sp.edit().putLong(spKey, now).apply();
    }

    public static void saveLastShowTime(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        sp.edit().putLong(KEY_LAST_SHOW_TIME, now).apply();
    }

    public static long getLastShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return sp.getLong(KEY_LAST_SHOW_TIME, 0);
    }

    public static long getHistoryTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return sp.getLong(KEY_HISTORY_TIME, 0);
    }

    public static String getStringRecord(Context context, String spKey) {
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return sp.getString(spKey, null);
    }

    /**
     * Returns the count only when the stored timestamp is on the same calendar day as now. For
     * example, "T,3" gives 3 if T is today and 0 if T is yesterday. A missing record, a record
     * without exactly one comma, or an unparsable count gives 0.
     */
    public static int getDailyCount(Context context, String spKey) {
        String record = AdRecordPrefs.getStringRecord(context, spKey);
        if (TextUtils.isEmpty(record)) {
            return 0;
        } else {
            String[] values = record.split(",");
            if (values.length != 2) {
                return 0;
            }
            final long time = Long.parseLong(values[0]);
            long now = System.currentTimeMillis();
            if (DayUtils.isSameDay(time, now)) {
                try {
                    return Integer.parseInt(values[1]);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Clamps the stored value to 0..MAX_DAILY_SHOWS, so 150 reads as 100 and -5 as 0. This count
     * stores no date and is not reset by day here.
     */
    public static int getDailyShowCount(Context context) {
        int c = CommonSharedPrefs.getInt("ad_record", context, "k_s_e_n", 0);
        if (c > MAX_DAILY_SHOWS) {
            c = MAX_DAILY_SHOWS;
        }
        return c >= 0 ? c : 0;
    }

    /**
     * count may be negative to subtract, and the sum is clamped: 98 + 5 stores 100, and 2 - 5
     * stores 0.
     */
    public static void addDailyShowCount(Context context, int count) {
        int c = getDailyShowCount(context) + count;
        if (c < 0) {
            c = 0;
        }
        if (c > MAX_DAILY_SHOWS) {
            c = MAX_DAILY_SHOWS;
        }
        CommonSharedPrefs.putInt("ad_record", context, "k_s_e_n", c);
    }

    // Stored as "<timestamp>,<count>"; the count restarts on a new day.
    public static void incrementDailyCount(Context context, String spKey) {
        // A missing, malformed or stale record restarts at 0 before the increment, so the first
        // show of a day stores "now,1". An unparsable timestamp leaves preTime at 0, which is
        // never today. The timestamp is rewritten on every call.
        final long now = System.currentTimeMillis();
        final SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        String dailyRecord = sp.getString(spKey, null);
        int dailyCount = 0;
        long preTime = 0;
        if (!TextUtils.isEmpty(dailyRecord)) {
            String[] values = dailyRecord.split(",");
            if (values.length == 2) {
                try {
                    preTime = Long.parseLong(values[0]);
                } catch (NumberFormatException ignored) {
                }
                if (DayUtils.isSameDay(now, preTime)) {
                    dailyCount = Integer.parseInt(values[1]);
                }
            }
        }
        dailyCount++;
        sp.edit().putString(spKey, now + "," + dailyCount).apply();
    }

    /**
     * A missing key counts from 0, so the first call stores 1.
     */
    public static void incrementIntRecord(Context context, String spKey) {
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        int count = sp.getInt(spKey, 0);
        sp.edit().putInt(spKey, ++count).apply();
    }

    public static int getIntRecord(Context context, String spKey) {
        SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return sp.getInt(spKey, 0);
    }

    /**
     * Bumps the daily counter under spDailyKey and stores now under spToalKey as two separate
     * apply() writes.
     */
    public static void recordShownAt(Context context, String spDailyKey, String spToalKey) {
        final long now = System.currentTimeMillis();
        final SharedPreferences sp = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        incrementDailyCount(context, spDailyKey);
        sp.edit().putLong(spToalKey, now).apply();
    }
}
