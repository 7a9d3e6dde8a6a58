/*
 * Holds one overlay item from cloud config and can be passed between components as a Parcelable.
 * It also decides whether the current time falls in the item's daily "start-end" window. That
 * check uses a last-shown timestamp kept in shared preferences.
 */
package com.fennomex.camera.lite.outoverlay;

import android.os.Parcel;
import android.os.Parcelable;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.pref.CommonSharedPrefs;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OverlayInfo implements Parcelable {
    private final String title;
    private final String content;
    private final String imgUrl;
    private final String deepLink;
    private String showTime;
    private String showDate;
    private final boolean withNotification;

    public OverlayInfo(String title, String content, String imgUrl, String deepLink, String showTime, String showDate, boolean withNotification) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.deepLink = deepLink;
        this.showTime = showTime;
        this.showDate = showDate;
        this.withNotification = withNotification;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final String getDeepLink() {
        return deepLink;
    }

    public final String getShowTime() {
        return showTime;
    }

    public final String getShowDate() {
        return showDate;
    }

    public final boolean isWithNotification() {
        return withNotification;
    }

    /**
     * Example: showTime "09:30-11:00" at 10:15 sets start and end to 09:30 and 11:00 today, so
     * current lies between them. The result is true unless lastShowTime also lies between those
     * two moments. A window that crosses midnight, such as "22:00-02:00", has end before start and
     * never matches.
     */
    public final boolean isInShowTimeWindow() {
        if (showTime == null || StringsKt.isBlank(showTime)) {
            return false;
        }

        // Splits on "-" into start and end parts; extra parts beyond the second are ignored.
        List<String> times = showTime == null ? null : StringsKt.split(showTime, new String[]{"-"}, false, 0);
        if (times == null) {
            return false;
        }

        // A missing part (index out of range) or a non-numeric hour or minute is caught below and
        // reported as false.
        try {
            List<String> startTimeParts;
            startTimeParts = StringsKt.split(times.get(0), new String[]{":"}, false, 0);

            List<String> endTimeParts;
            endTimeParts = StringsKt.split(times.get(1), new String[]{":"}, false, 0);

            Calendar calendar = Calendar.getInstance();
            // The current time is read before the calendar is moved to the window bounds, which
            // reuse today's date and current seconds.
            long current = calendar.getTimeInMillis();

            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeParts.get(0)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(startTimeParts.get(1)));
            long startTime = calendar.getTimeInMillis();

            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeParts.get(0)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(endTimeParts.get(1)));
            long endTime = calendar.getTimeInMillis();

            // With no stored value the default 0 is far before today, so it never blocks showing.
            long lastShowTime = CommonSharedPrefs.getLong("overlay", CameraApp.Companion.getContext(), "lastShowTime", 0L);

            return startTime <= current && current <= endTime && !(startTime <= lastShowTime && lastShowTime <= endTime);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All seven fields take part, with null fields equal only to null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof OverlayInfo)) {
            return false;
        }

        OverlayInfo that = (OverlayInfo) other;

        if (!Intrinsics.areEqual(title, that.title)) {
            return false;
        }

        if (!Intrinsics.areEqual(content, that.content)) {
            return false;
        }

        if (!Intrinsics.areEqual(imgUrl, that.imgUrl)) {
            return false;
        }

        if (!Intrinsics.areEqual(deepLink, that.deepLink)) {
            return false;
        }

        if (!Intrinsics.areEqual(showTime, that.showTime)) {
            return false;
        }

        if (!Intrinsics.areEqual(showDate, that.showDate)) {
            return false;
        }

        return withNotification == that.withNotification;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals with the usual 31 multiplier, so equal objects hash the
        // same.
        int result = title == null ? 0 : title.hashCode();
        result = result * 31 + (content == null ? 0 : content.hashCode());
        result = result * 31 + (imgUrl == null ? 0 : imgUrl.hashCode());
        result = result * 31 + (deepLink == null ? 0 : deepLink.hashCode());
        result = result * 31 + (showTime == null ? 0 : showTime.hashCode());
        result = result * 31 + (showDate == null ? 0 : showDate.hashCode());
        result = result * 31 + (withNotification ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OverlayInfo(title=" + title + ", content=" + content + ", imgUrl=" + imgUrl + ", deepLink=" + deepLink + ", showTime=" + showTime + ", showDate=" + showDate + ", withNotification=" + withNotification + ')';
    }

    /**
     * Reads the six strings and then the int in the exact order writeToParcel writes them;
     * changing one order without the other scrambles fields.
     */
    public static final Creator<OverlayInfo> CREATOR = new Creator<OverlayInfo>() {
        @Override
        public OverlayInfo createFromParcel(Parcel parcel) {
            return new OverlayInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
            );
        }

        @Override
        public OverlayInfo[] newArray(int size) {
            return new OverlayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order here must match CREATOR's reads.
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(imgUrl);
        parcel.writeString(deepLink);
        parcel.writeString(showTime);
        parcel.writeString(showDate);
        parcel.writeInt(withNotification ? 1 : 0);
    }
}
