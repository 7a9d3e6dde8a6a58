package renmera;

import com.google.common.base.Preconditions;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils2 {
    /**
     * Checks if the two given {@link Date} objects represents the same day or not. That is, era,
     * year and day of year must match.
     *
     * @param time1 The first {@link Date}.
     * @param time2 The second {@link Date}.
     * @return True if the two {@link Date} objects represents the day on the same date, false
     * otherwise.
     */
    public static boolean isSameDay(Date time1, Date time2) {
        Preconditions.checkNotNull(time1);
        Preconditions.checkNotNull(time2);
        // Both calendars use the device's default time zone, so the same two instants can compare
        // differently on devices in other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time1);
        Calendar anotherCalendar = Calendar.getInstance();
        anotherCalendar.setTime(time2);
        return isSameCalendarDay(calendar, anotherCalendar);
    }

    /**
     * Checks if the two given {@link Calendar} objects represents the same day.
     *
     * @param calendar1 First {@link Calendar} object.
     * @param calendar2 Second {@link Calendar} object.
     * @return True if the two {@link Calendar} objects represents the same day, false otherwise.
     */
    public static boolean isSameCalendarDay(Calendar calendar1, Calendar calendar2) {
        Preconditions.checkNotNull(calendar1);
        Preconditions.checkNotNull(calendar2);
        // Each calendar's own local fields are compared. Calendars in different zones are not
        // converted to a common zone first.
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
