/*
 * Date helpers over epoch milliseconds. isSameDay compares the year, month and day-of-year fields
 * through two reused Calendar instances in the default time zone. daysBetween rounds the absolute
 * gap up to whole 24-hour days. timeOfDayMillis returns today's timestamp at a given clock time.
 */
package renmera;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayUtils {
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

    public static boolean isSameDay(long time1, long time2) {
        return isSameDayByFields(time1, time2, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_YEAR);
    }

    /**
     * Reused rather than allocated per call; isSameDayByFields overwrites both times on each call.
     */
    private static Calendar calendarA = new GregorianCalendar();
    private static Calendar calendarB = new GregorianCalendar();

    private static boolean isSameDayByFields(long t1, long t2, int... fields) {
        calendarA.setTimeInMillis(t1);
        calendarB.setTimeInMillis(t2);

        for (int field : fields) {
            int vA = calendarA.get(field);
            int vB = calendarB.get(field);
            if (vA != vB) {
                return false;
            }
        }
        return true;
    }

    public static int daysBetween(long t0, long t1) {
        // A gap of 25 hours gives ceil(1.04) = 2, and a gap of 0 gives 0.
        return (int) Math.ceil(Math.abs(t0 - t1) * 1f / (24 * 60 * 60 * 1000));
    }

    /**
     * Keeps the current date in the default time zone and replaces only the time-of-day fields.
     */
    public static long timeOfDayMillis(int hour, int minute, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
