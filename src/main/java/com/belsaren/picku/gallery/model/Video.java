package com.belsaren.picku.gallery.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * A video of the gallery, as the media store lists it: its row's fields and a duration. It is not
 * a Picture: the gallery's lists tell the two apart by class.
 */
public class Video implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /** Absolute file path; read directly by the gallery code. */
    public String path;
    private String bucketName;
    private long bucketId;
    private Date date;
    private long size;
    private String mimeType;
    private int width;
    private int height;
    private long duration;

    public Video() {
    }

    public Video(Context context) {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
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

    /** A copy with the same fields (the date copied too), for handing out of a cache. */
    public Video copy() {
        Video v = new Video();
        v.id = id;
        v.name = name;
        v.path = path;
        v.bucketName = bucketName;
        v.bucketId = bucketId;
        v.date = date != null ? new Date(date.getTime()) : null;
        v.size = size;
        v.mimeType = mimeType;
        v.width = width;
        v.height = height;
        v.duration = duration;
        return v;
    }

    /** Videos are equal when they have the same media id and path. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Video)) {
            return false;
        }
        Video other = (Video) o;
        return id == other.id && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(id) + (path != null ? path.hashCode() : 0);
    }
}
