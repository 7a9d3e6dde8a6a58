package com.belsaren.picku.gallery.model;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * One picture or video of the device's gallery, as the media store lists it, or a slot in a
 * gallery list that something else (an ad: type 1) takes. Pictures are equal when they have the
 * same media id and path.
 */
public class Picture implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A picture or video from the media store. */
    public static final int TYPE_MEDIA = 0;
    /** A place in the list that shows an ad. */
    public static final int TYPE_AD = 1;

    /** Kept for formatting the date title in the user's locale; not carried when serialized. */
    private transient Context context;

    private long id;
    private String name;
    /** Absolute file path; read and written directly by the gallery code. */
    public String path;
    private String bucketName;
    private long bucketId;
    private Date date;
    private long size;
    private String mimeType;
    private int width;
    private int height;
    private int type = TYPE_MEDIA;
    private boolean selected;
    /** Id of the content this picture was made from (a template, say), if any. */
    private String sourceId;
    /** Date the lists sort by; the taken date unless set otherwise. */
    private Date sortDate;

    public Picture() {
    }

    public Picture(Context context) {
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Date getSortDate() {
        return sortDate != null ? sortDate : date;
    }

    public void setSortDate(Date sortDate) {
        this.sortDate = sortDate;
    }

    /** A copy with the same fields (dates copied too), for handing out of a cache. */
    public Picture copy() {
        Picture copy = new Picture(context);
        copyTo(copy);
        return copy;
    }

    /** Copies this picture's fields into {@code copy} (dates as new objects). */
    protected void copyTo(Picture copy) {
        copy.context = context;
        copy.id = id;
        copy.name = name;
        copy.path = path;
        copy.bucketName = bucketName;
        copy.bucketId = bucketId;
        copy.date = date != null ? new Date(date.getTime()) : null;
        copy.sortDate = sortDate != null ? new Date(sortDate.getTime()) : null;
        copy.size = size;
        copy.mimeType = mimeType;
        copy.width = width;
        copy.height = height;
        copy.type = type;
        copy.selected = selected;
        copy.sourceId = sourceId;
    }

    /** What a small preview loads: the picture itself, which the image loader scales down. */
    public Object getThumbnail() {
        Uri uri = getUri();
        return uri != null ? uri : path;
    }

    /** The media store table the picture's id belongs to. */
    protected Uri getContentUri() {
        return mimeType != null && mimeType.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The media store's content Uri when the picture has a media id, else a file Uri of its
     * path; null when it has neither.
     */
    public Uri getUri() {
        if (id > 0) {
            return ContentUris.withAppendedId(getContentUri(), id);
        }
        if (!TextUtils.isEmpty(path)) {
            return Uri.fromFile(new File(path));
        }
        return null;
    }

    /**
     * The day the picture was taken, as the gallery's section title shows it: the user's date
     * format when a context is at hand, else yyyy-MM-dd. Empty without a date.
     */
    public CharSequence getDateTitle() {
        if (date == null) {
            return "";
        }
        if (context != null) {
            return DateFormat.getDateFormat(context).format(date);
        }
        return DateFormat.format("yyyy-MM-dd", date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Picture)) {
            return false;
        }
        Picture other = (Picture) o;
        return id == other.id && type == other.type && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(id);
        result = 31 * result + type;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Picture{id=" + id + ", path=" + path + ", type=" + type + '}';
    }
}
