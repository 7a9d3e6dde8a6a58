package com.belsaren.picku.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * One album (media-store bucket) of the gallery: its bucket id and name, cover picture, newest date
 * and how many items it holds. The app adds synthetic albums too (recent pictures, videos), which
 * use negative ids.
 */
public class AlbumItem implements Serializable, Parcelable {
    private long bucketId;
    private String bucketName;
    private String coverPath;
    private Date date;
    private int imageCount;
    private int type;

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /** Path of the picture shown as the album's cover. */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** How many pictures (or videos) the album holds. */
    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /** The kind of media the album lists, as the media query set it. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** An independent copy with the same values. */
    public AlbumItem copy() {
        AlbumItem a = new AlbumItem();
        a.bucketId = bucketId;
        a.bucketName = bucketName;
        a.coverPath = coverPath;
        a.date = date == null ? null : new Date(date.getTime());
        a.imageCount = imageCount;
        a.type = type;
        return a;
    }

    public AlbumItem() {
    }

    protected AlbumItem(Parcel in) {
        bucketId = in.readLong();
        bucketName = in.readString();
        coverPath = in.readString();
        long time = in.readLong();
        date = time == -1L ? null : new Date(time);
        imageCount = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeString(coverPath);
        dest.writeLong(date == null ? -1L : date.getTime());
        dest.writeInt(imageCount);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
