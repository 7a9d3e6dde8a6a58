/*
 * Throttles ad requests by hour of the day. Each of the 24 HourSlot constants holds a key, a
 * default cap and a time-of-day range, and LimitConfig lets the cloud config override the cap.
 * recordRequest adds one to the count stored under the current slot's key. getRemainingDailyQuota
 * subtracts that count from the slot's cap. Both read the stored start-of-hour stamp beside the
 * count and clear a count stamped in an earlier hour, so a slot's counter only covers that hour on
 * the current day. LimitStore keeps counts and stamps in one preferences file.
 */
package org.lorvaria.mediation.core.utils.limit;

import android.util.Range;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import renmera.PreferenceUtil;
import renmera.SdkFacade;

/**
 *  按小时段限制广告请求次数
 */
public class AdRequestLimiter {
    /**
     * Returns how many more requests the current hour slot allows, or Integer.MAX_VALUE when
     * limiting is switched off or the slot's cap is 0. It reads the counter but never increments
     * it; a request is counted only through recordRequest.
     */
    public static int getRemainingDailyQuota() {
        if (!LimitConfig.getInstance().isFreqLimitEnabled()) {
            return Integer.MAX_VALUE;
        }

        Calendar now = now();
        HourSlot currentHourSlot = findHourSlot(now);
        String storeKey = currentHourSlot.key;
        // The cap is the cloud value for the slot key, falling back to the HourSlot default. A cap
        // of 0 means no limit, not "block everything".
        int limit = LimitConfig.getInstance().getLimit(currentHourSlot);
        if (limit == 0) {
            return Integer.MAX_VALUE;
        }

        Optional<Long> storedTimestamp = LimitStore.getTimestamp(storeKey + "_timestamp");
        if (storedTimestamp.isPresent()) {
            // Stored stamps are hour starts. Comparing against this hour's start gives 0 for a
            // count written earlier in the same hour, and a positive diff for an older one, which
            // for the same slot key normally means a previous day. Only the positive case clears
            // the count. Example: a 14:00 stamp from yesterday against 14:00 today gives
            // 86,400,000 ms, so the 14:00 count restarts from 0. A stamp later than now, such as
            // after the clock was set back, leaves the count alone.
            Calendar nowTime = truncateToHour(now);
            long diff = nowTime.getTimeInMillis() - storedTimestamp.get();
            long diffHour = TimeUnit.MILLISECONDS.toHours(diff);
            if (diff > 0) {
                LimitStore.remove(storeKey);
                LimitStore.remove(storeKey + "_timestamp");
            }
        }
        // Clamps to 0. For example, if the cloud cap drops to 30 while 45 requests are already
        // counted, 30 - 45 = -15 is returned as 0. A negative cap from the config also ends up as
        // 0.
        int remaining = limit - LimitStore.getCount(storeKey);
        if (remaining < 0) {
            return 0;
        } else {
            return remaining;
        }
    }

    /**
     * Counts one request in the current slot whether or not limiting is enabled. Uses the same
     * earlier-day reset as getRemainingDailyQuota, so both agree on when a count is stale.
     */
    public static void recordRequest() {
        Calendar now = now();
        HourSlot currentHourSlot = findHourSlot(now);
        String storeKey = currentHourSlot.key;
        Optional<Long> storedTimestamp = LimitStore.getTimestamp(storeKey + "_timestamp");
        Calendar nowTime = truncateToHour(now);
        long timestamp = nowTime.getTimeInMillis();
        if (storedTimestamp.isPresent()) {
            long diff = timestamp - storedTimestamp.get();
            long diffHour = TimeUnit.MILLISECONDS.toHours(diff);
            if (diff > 0) {
                //属于更早的一天，重置
                LimitStore.remove(storeKey);
                LimitStore.remove(storeKey + "_timestamp");
            }
        }

        // This runs after the reset above, so the first request in a slot on a new day stores 1,
        // not yesterday's count plus one.
        int storeCount = LimitStore.getCount(storeKey);
        LimitStore.setCount(storeKey, storeCount + 1);
        // The stamp is rewritten with the current hour start on every call, which lets later calls
        // within the same hour see a diff of 0.
        LimitStore.setTimestamp(storeKey + "_timestamp", timestamp);
    }

    /**
     * Picks the slot whose range contains the clock time of calendar. Iterables.find would throw
     * NoSuchElementException on no match, but the 24 inclusive ranges cover 00:00:00 to 23:59:59
     * and toTimeOfDay drops milliseconds, so every whole-second time falls into one.
     */
    private static HourSlot findHourSlot(final Calendar calendar) {
        return Iterables.find(Arrays.asList(HourSlot.values()), new Predicate<HourSlot>() {
            @Override
            public boolean apply(HourSlot input) {
                return Objects.requireNonNull(input).isInRange(calendar);
            }
        });
    }

    /**
     * Builds a Calendar at the start of calendar's hour in the default time zone. clear() leaves
     * minutes, seconds and milliseconds at zero, so 14:37:12.500 becomes 14:00:00.000 on the same
     * date. Its millis are the stamp that both public methods store and compare.
     */
    private static Calendar truncateToHour(Calendar calendar) {
        Calendar result = Calendar.getInstance();
        result.clear();
        result.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        result.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        result.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        result.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        return result;
    }

    /**
     * Builds a Calendar carrying only the given clock time on the cleared default date, the same
     * date toTimeOfDay uses, so Range comparisons depend on clock time alone. Each field is
     * checked against the calendar's own bounds (0-23, 0-59, 0-59), and a value outside them
     * throws IllegalArgumentException. Because the HourSlot constants call this, such a failure
     * would surface while the enum is being initialised.
     */
    private static Calendar createTimeOfDay(int hour, int minute, int second) {
        Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.clear();
        Preconditions.checkArgument(hour <= timeOfDay.getMaximum(Calendar.HOUR_OF_DAY)
                && hour >= timeOfDay.getMinimum(Calendar.HOUR_OF_DAY));
        timeOfDay.set(Calendar.HOUR_OF_DAY, hour);
        Preconditions.checkArgument(minute <= timeOfDay.getMaximum(Calendar.MINUTE)
                && minute >= timeOfDay.getMinimum(Calendar.MINUTE));
        timeOfDay.set(Calendar.MINUTE, minute);
        Preconditions.checkArgument(second <= timeOfDay.getMaximum(Calendar.SECOND)
                && second >= timeOfDay.getMinimum(Calendar.SECOND));
        timeOfDay.set(Calendar.SECOND, second);
        return timeOfDay;
    }


    private static Calendar now() {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(System.currentTimeMillis());
        return result;
    }


    /**
     * Singleton created on first getInstance through the holder class. It asks SdkFacade for the
     * cloud value on every call instead of keeping values, so a changed cloud setting applies at
     * the next check.
     */
    static class LimitConfig {
        private static final String LIMITER_CLOUD_CONFIG_FILE_NAME = "a_r_l_c.prop";

        private static final class LimitConfigHolder {
            private static final LimitConfig INSTANCE = new LimitConfig();
        }

        private LimitConfig() {
        }

        static LimitConfig getInstance() {
            return LimitConfigHolder.INSTANCE;
        }

        /**
         * Defaults to enabled. Boolean.parseBoolean accepts only "true" in any letter case, so any
         * other cloud value, including a malformed one, switches limiting off.
         */
        boolean isFreqLimitEnabled() {
            return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(
                    LIMITER_CLOUD_CONFIG_FILE_NAME, "freq_limit", Boolean.TRUE.toString()));
        }

        /**
         * The slot key serves both as the cloud config key here and as the preference key in
         * LimitStore. A non-numeric cloud value falls back to the enum default, so "abc" for
         * hour_02 yields 30.
         */
        int getLimit(HourSlot hourSlot) {
            String key = hourSlot.key;
            int defaultLimit = hourSlot.limit;
            String value = SdkFacade.getCloudStringOrDefault(LIMITER_CLOUD_CONFIG_FILE_NAME, key, String.valueOf(defaultLimit));
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultLimit;
            }
        }


    }

    /**
     * Each constant ties one hour to its key, its default cap and an inclusive range from HH:00:00
     * to HH:59:59. Defaults are 60, except 45 for hours 01 and 06 and 30 for hours 02 to 05.
     * findHourSlot scans the constants in declaration order.
     */
    enum HourSlot {
        HOUR_00("hour_00", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(0, 0, 0),
                AdRequestLimiter.createTimeOfDay(0, 59, 59))),
        HOUR_01("hour_01", 45, Range.create(
                AdRequestLimiter.createTimeOfDay(1, 0, 0),
                AdRequestLimiter.createTimeOfDay(1, 59, 59))),
        HOUR_02("hour_02", 30, Range.create(
                AdRequestLimiter.createTimeOfDay(2, 0, 0),
                AdRequestLimiter.createTimeOfDay(2, 59, 59))),
        HOUR_03("hour_03", 30, Range.create(
                AdRequestLimiter.createTimeOfDay(3, 0, 0),
                AdRequestLimiter.createTimeOfDay(3, 59, 59))),
        HOUR_04("hour_04", 30, Range.create(
                AdRequestLimiter.createTimeOfDay(4, 0, 0),
                AdRequestLimiter.createTimeOfDay(4, 59, 59))),
        HOUR_05("hour_05", 30, Range.create(
                AdRequestLimiter.createTimeOfDay(5, 0, 0),
                AdRequestLimiter.createTimeOfDay(5, 59, 59))),
        HOUR_06("hour_06", 45, Range.create(
                AdRequestLimiter.createTimeOfDay(6, 0, 0),
                AdRequestLimiter.createTimeOfDay(6, 59, 59))),
        HOUR_07("hour_07", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(7, 0, 0),
                AdRequestLimiter.createTimeOfDay(7, 59, 59))),
        HOUR_08("hour_08", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(8, 0, 0),
                AdRequestLimiter.createTimeOfDay(8, 59, 59))),
        HOUR_09("hour_09", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(9, 0, 0),
                AdRequestLimiter.createTimeOfDay(9, 59, 59))),
        HOUR_10("hour_10", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(10, 0, 0),
                AdRequestLimiter.createTimeOfDay(10, 59, 59))),
        HOUR_11("hour_11", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(11, 0, 0),
                AdRequestLimiter.createTimeOfDay(11, 59, 59))),
        HOUR_12("hour_12", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(12, 0, 0),
                AdRequestLimiter.createTimeOfDay(12, 59, 59))),
        HOUR_13("hour_13", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(13, 0, 0),
                AdRequestLimiter.createTimeOfDay(13, 59, 59))),
        HOUR_14("hour_14", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(14, 0, 0),
                AdRequestLimiter.createTimeOfDay(14, 59, 59))),
        HOUR_15("hour_15", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(15, 0, 0),
                AdRequestLimiter.createTimeOfDay(15, 59, 59))),
        HOUR_16("hour_16", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(16, 0, 0),
                AdRequestLimiter.createTimeOfDay(16, 59, 59))),
        HOUR_17("hour_17", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(17, 0, 0),
                AdRequestLimiter.createTimeOfDay(17, 59, 59))),
        HOUR_18("hour_18", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(18, 0, 0),
                AdRequestLimiter.createTimeOfDay(18, 59, 59))),
        HOUR_19("hour_19", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(19, 0, 0),
                AdRequestLimiter.createTimeOfDay(19, 59, 59))),
        HOUR_20("hour_20", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(20, 0, 0),
                AdRequestLimiter.createTimeOfDay(20, 59, 59))),
        HOUR_21("hour_21", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(21, 0, 0),
                AdRequestLimiter.createTimeOfDay(21, 59, 59))),
        HOUR_22("hour_22", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(22, 0, 0),
                AdRequestLimiter.createTimeOfDay(22, 59, 59))),
        HOUR_23("hour_23", 60, Range.create(
                AdRequestLimiter.createTimeOfDay(23, 0, 0),
                AdRequestLimiter.createTimeOfDay(23, 59, 59))),
        ;
        final String key;
        final int limit;
        private final Range<Calendar> range;

        HourSlot(String key, int limit, Range<Calendar> range) {
            this.key = key;
            this.limit = limit;
            this.range = range;
        }

        /**
         * Compares clock time only: toTimeOfDay copies calendar's hour, minute and second onto a
         * cleared date, so the date in calendar plays no part. Range.contains includes both ends,
         * so 14:59:59 belongs to HOUR_14 and 15:00:00 to HOUR_15.
         */
        final boolean isInRange(Calendar calendar) {
            Calendar timeOfDay = toTimeOfDay(calendar);
            return range.contains(timeOfDay);
        }

        private static Calendar toTimeOfDay(Calendar calendar) {
            Calendar result = Calendar.getInstance();
            result.clear();
            result.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            result.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            result.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            return result;
        }
    }

    /**
     * Counts and stamps share one preferences file. The stamp for slot key k lives under k +
     * "_timestamp", so resetting a slot means removing both names.
     */
    static class LimitStore {
        static int getCount(String key) {
            return PreferenceUtil.getInt(
                    SdkFacade.getApplication(), "hulk_ad_request_limiter", key, 0);
        }

        static void setCount(String key, int count) {
            PreferenceUtil.putInt(SdkFacade.getApplication(),
                    "hulk_ad_request_limiter", key, count);

        }

        /**
         * -1 is the missing-value default and maps to Optional.absent(). Real stamps are hour
         * starts in milliseconds.
         */
        static Optional<Long> getTimestamp(String key) {
            long ts = PreferenceUtil.getLong(SdkFacade.getApplication(),
                    "hulk_ad_request_limiter", key, -1L);
            if (ts == -1L) {
                return Optional.absent();
            } else {
                return Optional.of(ts);
            }
        }

        static void setTimestamp(String key, long timestamp) {
            PreferenceUtil.putLong(
                    SdkFacade.getApplication(),
                    "hulk_ad_request_limiter",
                    key,
                    timestamp);

        }

        static void remove(String key) {
            PreferenceUtil.remove(SdkFacade.getApplication(),
                    "hulk_ad_request_limiter",  key);


        }
    }
}
