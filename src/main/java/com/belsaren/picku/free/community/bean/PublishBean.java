/*
 * A mutable holder that the publish flow fills and reads, with no logic of its own. The
 * constructors set all eighteen fields at once, and each field has a getter and a setter. The mask
 * constructor lets a caller leave out any set of arguments and fills in defaults bit by bit. The
 * no-argument constructor goes through the mask constructor with every bit set. Values are stored
 * and returned exactly as given, with no checks and nothing derived. Every field is a string, a
 * list of strings or a primitive, so the whole bean can be serialized.
 */
package com.belsaren.picku.free.community.bean;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What the publish flow needs to post a picture to the community: the picture (with and without
 * the watermark), the project it came from, its topic and tag, the text and where the user came
 * from. publishType 1 posts a picture, 2 a template the picture was made from.
 */
public final class PublishBean implements Serializable {
    private String imagePath;
    private String noMarkerImagePath;
    private String path;
    /**
     * Holds whatever list the caller passes in, and may be null.
     */
    private ArrayList<String> imageList;
    private String filePath;
    private String tag;
    private String topic;
    private String cover;
    private String coverFallback;
    private String description;
    /**
     * False unless a caller sets it. Nothing in this class reads it.
     */
    private boolean syncGallery;
    private String type;
    /**
     * No range is enforced here. Any int is stored, though only 1 and 2 carry the meaning
     * described above.
     */
    private int publishType;
    private String fromSource;
    private boolean allowReuse;
    private String reuseData;
    /**
     * Stays 0 when left to its default.
     */
    private int missionId;
    private String source;

    /**
     * Each argument is stored as it is, with no null or range checks.
     */
    public PublishBean(String imagePath, String noMarkerImagePath, String path, ArrayList<String> imageList, String filePath, String tag, String topic, String cover, String coverFallback, String description, boolean syncGallery, String type, int publishType, String fromSource, boolean allowReuse, String reuseData, int missionId, String source) {
        this.imagePath = imagePath;
        this.noMarkerImagePath = noMarkerImagePath;
        this.path = path;
        this.imageList = imageList;
        this.filePath = filePath;
        this.tag = tag;
        this.topic = topic;
        this.cover = cover;
        this.coverFallback = coverFallback;
        this.description = description;
        this.syncGallery = syncGallery;
        this.type = type;
        this.publishType = publishType;
        this.fromSource = fromSource;
        this.allowReuse = allowReuse;
        this.reuseData = reuseData;
        this.missionId = missionId;
        this.source = source;
    }

    /** Bit i of mask set: parameter i takes its default (null, false, 0, publishType 1). */
    public PublishBean(String imagePath, String noMarkerImagePath, String path, ArrayList<String> imageList, String filePath, String tag, String topic, String cover, String coverFallback, String description, boolean syncGallery, String type, int publishType, String fromSource, boolean allowReuse, String reuseData, int missionId, String source, int mask, DefaultConstructorMarker marker) {
        // Bit i of mask stands for parameter i, counting from imagePath as bit 0 up to source as
        // bit 17. For example, mask 4096 (bit 12) makes publishType 1 whatever int is passed, and
        // mask 1024 forces syncGallery to false. The marker argument is never read; it only keeps
        // this signature apart from the plain constructor.
        this((mask & 1) != 0 ? null : imagePath, (mask & 2) != 0 ? null : noMarkerImagePath, (mask & 4) != 0 ? null : path,
                (mask & 8) != 0 ? null : imageList, (mask & 16) != 0 ? null : filePath, (mask & 32) != 0 ? null : tag,
                (mask & 64) != 0 ? null : topic, (mask & 128) != 0 ? null : cover, (mask & 256) != 0 ? null : coverFallback,
                (mask & 512) != 0 ? null : description, (mask & 1024) == 0 && syncGallery, (mask & 2048) != 0 ? null : type,
                (mask & 4096) != 0 ? 1 : publishType, (mask & 8192) != 0 ? null : fromSource, (mask & 16384) == 0 && allowReuse,
                (mask & 32768) != 0 ? null : reuseData, (mask & 65536) != 0 ? 0 : missionId, (mask & 131072) != 0 ? null : source);
    }

    public PublishBean() {
        // 262143 is 2^18 - 1, so all eighteen bits are set and every placeholder argument here is
        // replaced by its default. That is why publishType ends up 1 even though 0 is passed.
        this(null, null, null, null, null, null, null, null, null, null, false, null, 0, null, false, null, 0, null, 262143, null);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNoMarkerImagePath() {
        return noMarkerImagePath;
    }

    public void setNoMarkerImagePath(String noMarkerImagePath) {
        this.noMarkerImagePath = noMarkerImagePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in the bean.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    /**
     * Keeps the caller's list reference. Changes the caller makes to that list later are seen
     * here.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverFallback() {
        return coverFallback;
    }

    public void setCoverFallback(String coverFallback) {
        this.coverFallback = coverFallback;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSyncGallery() {
        return syncGallery;
    }

    public void setSyncGallery(boolean syncGallery) {
        this.syncGallery = syncGallery;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPublishType() {
        return publishType;
    }

    /**
     * Accepts any value without checking it.
     */
    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public boolean isAllowReuse() {
        return allowReuse;
    }

    public void setAllowReuse(boolean allowReuse) {
        this.allowReuse = allowReuse;
    }

    public String getReuseData() {
        return reuseData;
    }

    public void setReuseData(String reuseData) {
        this.reuseData = reuseData;
    }

    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
