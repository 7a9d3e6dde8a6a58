/*
 * Holds one activity entrance read from a JSON config: two float ratios, a size, an icon address,
 * start and end time strings, a link type with its link, and a title. The object is immutable, and
 * the five strings are checked non-null at construction. isValid checks the link against its type,
 * checks the icon prefix, and tests whether the current clock falls inside the parsed time window.
 * equals, hashCode and toString cover every field.
 */
package com.belsaren.picku.free.template;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityEntrance {
    private final float bRatio;
    private final String end;
    private final int height;
    private final String icon;
    private final String link;
    private final int linkType;
    /**
     * Start and end are kept as raw text and parsed only inside isValid, so a malformed value is
     * accepted here.
     */
    private final String start;
    private final String title;
    /**
     * A value of exactly 0 makes isValid return false at once; no other value, NaN included, is
     * rejected by that test.
     */
    private final float swRatio;
    private final int width;

    public ActivityEntrance(float swRatio, float bRatio, int width, int height, String icon, String start, String end, int linkType, String link, String title) {
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        Intrinsics.checkNotNullParameter(link, "link");
        Intrinsics.checkNotNullParameter(title, "title");
        this.swRatio = swRatio;
        this.bRatio = bRatio;
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.start = start;
        this.end = end;
        this.linkType = linkType;
        this.link = link;
        this.title = title;
    }

    public final float getSwRatio() {
        return this.swRatio;
    }

    public final float getBRatio() {
        return this.bRatio;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final int getLinkType() {
        return this.linkType;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getTitle() {
        return this.title;
    }

    // Valid when the link matches its type, the icon is a web address and the current time lies between start and end.
    public final boolean isValid() {
        if (this.swRatio == ((float) 0)) {
            return false;
        }
        int i = this.linkType;
        // Any link type other than 0 or 1 is rejected before the prefix checks, and both prefix
        // checks are case-sensitive, so a link starting with "HTTP" fails.
        if (i != 1 && i != 0) {
            return false;
        }
        if (this.linkType == 1 && !StringsKt.startsWith(this.link, "xapplink", false)) {
            return false;
        }
        if (this.linkType == 0 && !StringsKt.startsWith(this.link, "http", false)) {
            return false;
        }
        // This check applies whatever the link type is, and "https" addresses pass because they
        // begin with "http".
        if (this.icon.length() == 0 || !StringsKt.startsWith(this.icon, "http", false)) {
            return false;
        }
        // The formatter uses the device's default time zone, so the same start and end text mark
        // different instants on devices set to different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long j = 0;
        long time;
        try {
            // A fullwidth colon is turned into an ASCII colon before parsing. The ParsePosition
            // overload returns null on unparsable text, and null leaves the start at 0, so an
            // unreadable start does not close the window.
            Date parse = simpleDateFormat.parse(StringsKt.replace(StringsKt.replace(StringsKt.replace(this.start, "-", "-", false), "\uff1a", ":", false), " ", " ", false), new ParsePosition(0));
            time = parse != null ? parse.getTime() : 0;
        } catch (Exception e) {
            time = 0;
        }
        try {
            // The end is parsed the same way, but a null or failed result keeps j at 0, and 0 is
            // never after the current time.
            Date parse2 = simpleDateFormat.parse(StringsKt.replace(StringsKt.replace(StringsKt.replace(this.end, "-", "-", false), "\uff1a", ":", false), " ", " ", false), new ParsePosition(0));
            if (parse2 != null) {
                j = parse2.getTime();
            }
        } catch (Exception e) {
            // an unreadable end time leaves the end at 0
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The window is open strictly after start and strictly before end. With start 1000 ms, end
        // 5000 ms and now 3000 ms, 1001 <= 3000 and 5000 > 3000, so the result is true; with now
        // at 5000 the result is false.
        if (time + 1 <= currentTimeMillis && j > currentTimeMillis) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityEntrance)) {
            return false;
        }
        ActivityEntrance activityEntrance = (ActivityEntrance) obj;
        // Floats are compared through Float.equals, which compares bit patterns: NaN equals NaN
        // while 0.0f and -0.0f differ, matching the floatToIntBits values hashCode uses.
        if (!Intrinsics.areEqual(Float.valueOf(this.swRatio), Float.valueOf(activityEntrance.swRatio))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.bRatio), Float.valueOf(activityEntrance.bRatio))) {
            return false;
        }
        if (this.width != activityEntrance.width) {
            return false;
        }
        if (this.height != activityEntrance.height) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, activityEntrance.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.start, activityEntrance.start)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.end, activityEntrance.end)) {
            return false;
        }
        if (this.linkType != activityEntrance.linkType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.link, activityEntrance.link)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, activityEntrance.title)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in each field in constructor order with multiplier 31, using the same float bit
        // patterns as equals, so equal objects hash alike.
        return (((((((((((((((((Float.floatToIntBits(this.swRatio) * 31) + Float.floatToIntBits(this.bRatio)) * 31) + this.width) * 31) + this.height) * 31) + this.icon.hashCode()) * 31) + this.start.hashCode()) * 31) + this.end.hashCode()) * 31) + this.linkType) * 31) + this.link.hashCode()) * 31) + this.title.hashCode();
    }

    @Override
    public String toString() {
        return "ActivityEntrance(swRatio=" + this.swRatio + ", bRatio=" + this.bRatio + ", width=" + this.width + ", height=" + this.height + ", icon=" + this.icon + ", start=" + this.start + ", end=" + this.end + ", linkType=" + this.linkType + ", link=" + this.link + ", title=" + this.title + ')';
    }
}
