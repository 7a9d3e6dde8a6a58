/*
 * Decides which FeedType applies now by reading slot spans from a cloud JSON file and comparing
 * the current HH:mm time against each span.
 */
package com.telbetec.newera.feed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import renmera.CloudConfig;
import renmera.StreamUtils;

public class TimeSlotResolver {

    /**
     * Shared by all calls; because only HH:mm is parsed, every date lands on the same day, so
     * comparisons measure time of day only.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    // Each slot in the config is a "start-end" span of HH:mm times.
    public static FeedType getCurrentType() {
        try {
            String content = StreamUtils.readString(CloudConfig.openCloudFile("e_f_t.prop"));
            JSONObject json = new JSONObject(content);
            String m = json.optString(FeedType.TYPE_MORNING.key);
            String n = json.optString(FeedType.TYPE_NOON.key);
            String a = json.optString(FeedType.TYPE_AFTER_NOON.key);
            // Slots are checked in the order morning, noon, afternoon, and the first match wins
            // when spans overlap; a missing key gives "", which never matches.
            if (isWithinSpan(m, TIME_FORMAT)) {
                return FeedType.TYPE_MORNING;
            } else if (isWithinSpan(n, TIME_FORMAT)) {
                return FeedType.TYPE_NOON;
            } else if (isWithinSpan(a, TIME_FORMAT)) {
                return FeedType.TYPE_AFTER_NOON;
            } else {
                return FeedType.TYPE_DEFAULT;
            }
        } catch (Exception ignored) {
            // Any read or JSON failure falls back to the default slot.
            return FeedType.TYPE_DEFAULT;
        }
    }

    public static boolean isWithinSpan(String span, SimpleDateFormat fmt) {
        // "06:00-11:30" splits into two parts; a string without exactly one dash gives false.
        String[] se = span.split("-");
        if (se != null && se.length == 2) {
            return isWithinRange(se[0], se[1], fmt);
        }
        return false;
    }

    public static boolean isWithinRange(String start, String end, SimpleDateFormat fmt) {
        // A zero-length span, e.g. "12:00-12:00", never matches.
        if (start.equals(end)) return false;
        try {
            // Formatting now and parsing it back strips the date, so 09:15 today is compared with
            // 06:00 and 11:30 on the same base day. Both ends are inclusive, and a span crossing
            // midnight such as "22:00-02:00" never matches.
            Date parse = fmt.parse(fmt.format(new Date()));
            Date d1 = fmt.parse(start);
            Date d2 = fmt.parse(end);
            return parse.getTime() >= d1.getTime() && parse.getTime() <= d2.getTime() ? true : false;
        } catch (ParseException e) {
            return false;
        }
    }
}
