package com.belsaren.picku.gallery.model;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * A video of the gallery: a picture row with a duration.
 */
public class Video extends Picture {
    private long duration;

    public Video() {
    }

    public Video(Context context) {
        super(context);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The length as shown on a cell, "mm:ss" ("00:00" when unknown). */
    public String getDuration() {
        return formatDuration(duration);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from an hour on; null or negative counts as 0.
     * 65,000 gives "01:05".
     */
    public static String formatDuration(Long millis) {
        long total = millis == null || millis < 0 ? 0 : millis / 1000;
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Video copy() {
        Video v = new Video();
        copyTo(v);
        v.duration = duration;
        return v;
    }
}
