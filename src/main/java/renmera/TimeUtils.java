/*
 * Date helpers that use the default locale and time zone. They parse date strings into a Date or
 * epoch milliseconds, giving null or -1 on failure. They test whether the current local time falls
 * inside an "HH:mm-HH:mm" window. They also convert hours or elapsed time to milliseconds.
 */
package renmera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static long parseDateTimeMillis(String dateStr) {
        Date date = parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
        if (date != null)
            return date.getTime();
        // -1 marks a null or unparseable string.
        return -1;
    }

    public static Date parseDate(String dateStr, String format) {
        if (dateStr == null || format == null) return null;
        // A new SimpleDateFormat is made on each call because that class keeps parse state and is
        // not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isInTimeRange(String range) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = new Date();
            // For "09:30-18:00" the start is inclusive and the end exclusive, to the minute: at
            // 09:30 or 17:59 the result is true, and at 18:00 it is false. A window that crosses
            // midnight, such as "22:00-06:00", gives false at every time.
            String[] split = range.split("-");
            boolean result = false;
            if (split.length > 0) {
                Date firstDate = dateFormat.parse(split[0]);
                if (firstDate != null) {
                    if (date.getHours() < firstDate.getHours()) {
                        result = false;
                    } else {
                        if (date.getHours() == firstDate.getHours() && date.getMinutes() < firstDate.getMinutes()) {
                            result = false;
                        } else {
                            result = true;
                        }
                    }
                } else {
                    result = true;
                }
            }
            try {
                // The end is checked only when the range has a second part; "09:30" alone means
                // from 09:30 to the end of the day.
                if (result && split.length > 1) {
                    Date lastDate = dateFormat.parse(split[1]);
                    if (lastDate != null) {
                        if (date.getHours() >= lastDate.getHours()) {
                            result = date.getHours() == lastDate.getHours() && date.getMinutes() < lastDate.getMinutes();
                        }
                    } else {
                        result = true;
                    }
                }
            } catch (Exception e) {
                // An unparseable end leaves the window open-ended rather than failing.
                result = true;
            }
            return result;
        } catch (Exception e) {
            // A null range or an unparseable start gives false.
            return false;
        }
    }

    /**
     * 小时转毫秒数
     *
     * @param hours 小时
     * @return 毫秒数
     */
    public static long hoursToMillis(int hours) {
        // e.g. 12 hours gives 43,200,000 ms; the long literal keeps the product from overflowing
        // int.
        return 1000L * 60 * 60 * hours;
    }

    /**
     * The time passed from start to now, both read from the same clock; never negative (a start
     * after now gives 0).
     */
    public static long elapsedMillis(long start, long now) {
        return Math.max(0L, now - start);
    }
}
