/*
 * A serializable wallpaper record, which lets a list of them travel as an Intent extra, as
 * WallpaperDeActivity.start does. Id, category and both URLs are fixed by the constructor; every
 * other field is filled by setters afterwards and keeps the Java default (null, 0 or false) until
 * set. Nothing here checks or links the fields, so a lock type, price or size holds whatever it
 * was given.
 */
package com.belsaren.picku.free.wallpaper.net.responsebody;

import java.io.Serializable;

/**
 * A wallpaper (a video, or a still picture whose video URL is the picture) with what its card and
 * detail page show: author, lock type and price, size.
 */
public final class WallpaperVideo implements Serializable {
    /**
     * The id also names the downloaded video file (WallpaperDeActivity.getVideoFile) and is what
     * the detail page compares to skip wallpapers it already lists when more pages load.
     */
    private final int id;
    private final int categoryId;
    private final String videoUrl;
    private final String thumbUrl;
    private String xunfeiId;
    private String name;
    private String title;
    private String description;
    private int authorId;
    private String authorNick;
    private String authorUrl;
    private boolean top;
    private int lockType;
    private double price;
    private long size;
    private String localPath;

    /**
     * Only these four fields are needed to build a record; the rest are optional and set
     * afterwards.
     */
    public WallpaperVideo(int id, int categoryId, String videoUrl, String thumbUrl) {
        this.id = id;
        this.categoryId = categoryId;
        this.videoUrl = videoUrl;
        this.thumbUrl = thumbUrl;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The picture of a still wallpaper: its video URL is the picture. */
    public String getImageUrl() {
        // Returns the same field as getVideoUrl, so both getters give one URL.
        return videoUrl;
    }

    /** The file the picture is cached in; empty until it is cached. */
    public String getLocalPath() {
        // The field starts null and holds whatever setLocalPath last stored.
        return localPath;
    }

    public void setLocalPath(String localPath) {
        // WallPaperDialog passes this path to each wallpaper's page as its page data, so a record
        // without it gets a page with null data.
        this.localPath = localPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getXunfeiId() {
        return xunfeiId;
    }

    public void setXunfeiId(String xunfeiId) {
        this.xunfeiId = xunfeiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
