/*
 * Compares two epoch-millisecond times by year, month and day of month, in the time zone of the
 * default Calendar.
 */
package renmera;

import java.util.Calendar;

public class DayComparer {
    /**
     * 判断两个日期是否为同一天
     */
    public static boolean isSameDay(long first, long second) {
        // One Calendar serves both times; each field is read before the second setTimeInMillis
        // overwrites it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first);
        int sameYear = calendar.get(Calendar.YEAR);
        int sameMonth = calendar.get(Calendar.MONTH);
        int sameDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(second);
        int afterYear = calendar.get(Calendar.YEAR);
        int afterMonth = calendar.get(Calendar.MONTH);
        int afterDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Two times a minute apart on either side of local midnight give false.
        return (sameYear == afterYear) && (sameMonth == afterMonth) && (sameDay == afterDay);
    }
}
