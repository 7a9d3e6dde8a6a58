/*
 * Keeps two counters in the preference file h_a_a_l_f. The load count only grows, while the show
 * count starts again each calendar day. accumulateShowCount compares the stored last show time
 * with now, resets the count on a new day, adds the delta and saves it. saveShowCount also stamps
 * the current time, which the next call's day check reads.
 */
package renmera;

import android.content.Context;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DailyAdCounter {

    /**
     * No daily reset: stored 3 plus a delta of 2 saves and returns 5.
     */
    public static int accumulateLoadCount(Context context, int newDeltaCount) {
        int count = PreferenceUtil.getInt(context, "h_a_a_l_f", "a_l", 0);
        count += newDeltaCount;

        saveLoadCount(context, count);

        return count;
    }

    public static void saveLoadCount(Context context, int count) {
        PreferenceUtil.putInt(context, "h_a_a_l_f", "a_l", count);
    }

    public static int accumulateShowCount(Context context, int newDeltaCount) {
        try {
            if (false) {
                throw (ParseException) null;
            }
            long now = System.currentTimeMillis();
            long lastShowTime = getLastShowTime(context);
            boolean sameDay = DailyAdCounter.isSameDay(new Date(lastShowTime), new Date(now));
            // On a new day the count is set to 0 first, so the delta below starts a fresh total.
            if (!sameDay) {
                saveShowCount(context, 0);
            }
            int count = PreferenceUtil.getInt(context, "h_a_a_l_f", "a_a", 0);
            count += newDeltaCount;
            saveShowCount(context, count);

            return count;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Every save, including the reset to 0, records now as the last show time.
     */
    public static void saveShowCount(Context context, int count) {
        saveLastShowTime(context, System.currentTimeMillis());
        PreferenceUtil.putInt(context, "h_a_a_l_f", "a_a", count);
    }

    /**
     * Same day means the same year and day of year in the default time zone, so 23:59 and 00:01 of
     * the next day differ.
     */
    public static boolean isSameDay(Date date1, Date date2) {

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);

        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);

        return
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                        c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR) == 0;
    }

    public static void saveLastShowTime(Context context, long value) {
        PreferenceUtil.putLong(context, "h_a_a_l_f", "a_a_l_t", value);
    }

    public static long getLastShowTime(Context context) {
        return PreferenceUtil.getLong(context, "h_a_a_l_f", "a_a_l_t", 0L);
    }

}
