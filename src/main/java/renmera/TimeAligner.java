package renmera;

import java.util.Calendar;

/**
 * Aligns a time to the start of its local day, for counters and countdowns that run per calendar
 * day.
 */
public final class TimeAligner {
    public static final TimeAligner INSTANCE = new TimeAligner();

    private TimeAligner() {
    }

    /**
     * The start of the day holding timeMillis, for days that begin offsetMillis after local
     * midnight (0 for midnight).
     */
    public final long align(long timeMillis, long offsetMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis - offsetMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + offsetMillis;
    }

    /** Local midnight of the day holding timeMillis. */
    public static long getDayStartMillis(long timeMillis) {
        return INSTANCE.align(timeMillis, 0L);
    }

    /** Local midnight of the day holding timeMillis. */
    public static long alignTime(long timeMillis) {
        return INSTANCE.align(timeMillis, 0L);
    }
}
