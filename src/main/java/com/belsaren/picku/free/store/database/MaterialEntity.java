/*
 * Room entity row for material_table, describing one material: its string resource id, name, type,
 * description, author, preview, banner and original URLs, sticker type, local file path, owning
 * topic id and name, update time and unlock flag. As with the category row, the no-argument
 * constructor routes through a masked constructor that resets every column but id. equals,
 * hashCode and toString each cover all fifteen fields in the same order, so rows that match column
 * for column are equal and share a hash.
 */
package com.belsaren.picku.free.store.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "material_table")
public final class MaterialEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "resource_id")
    private String resourceId = null;
    @ColumnInfo(name = "resource_name")
    private String name = null;
    @ColumnInfo(name = "resource_type")
    private long type = 0L;
    @ColumnInfo(name = "material_desc")
    private String desc = null;
    @ColumnInfo(name = "material_author")
    private String author = null;
    @ColumnInfo(name = "material_preview")
    private String previewUrl = null;
    @ColumnInfo(name = "material_banner")
    private String bannerUrl = null;
    @ColumnInfo(name = "material_original")
    private String originalUrl = null;
    @ColumnInfo(name = "sticker_type")
    private int stickerType = 0;
    @ColumnInfo(name = "material_local_path")
    private String localPath = null;
    @ColumnInfo(name = "material_topic_id")
    private long topicId = 0L;
    @ColumnInfo(name = "material_topic_name")
    private String topicName = null;
    @ColumnInfo(name = "updateTime")
    private long updateTime = 0L;
    /**
     * SQLite has no boolean type, so Room stores this flag as an integer column holding 0 or 1.
     */
    @ColumnInfo(name = "is_unlock")
    private boolean isUnlock = false;

    public MaterialEntity() {
        // Mask 32766 is 2^15 − 2, setting bits 2 through 16384, one for each of the fourteen
        // non-id fields, so every one of them gets its default: null for strings, 0 for numbers
        // and false for isUnlock.
        this(0L, null, null, 0L, null, null, null, null, null, 0, null, 0L, null, 0L, false, 32766, null);
    }

    /**
     * Stores each argument unchanged, with no null or range checks, so a caller gets back exactly
     * the values it passes in.
     */
    public MaterialEntity(long id, String resourceId, String name, long type, String desc, String author, String previewUrl, String bannerUrl, String originalUrl, int stickerType, String localPath, long topicId, String topicName, long updateTime, boolean unlock) {
        this.id = id;
        this.resourceId = resourceId;
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.author = author;
        this.previewUrl = previewUrl;
        this.bannerUrl = bannerUrl;
        this.originalUrl = originalUrl;
        this.stickerType = stickerType;
        this.localPath = localPath;
        this.topicId = topicId;
        this.topicName = topicName;
        this.updateTime = updateTime;
        this.isUnlock = unlock;
    }

    public final long getId() {
        return this.id;
    }

    public final void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public final String getResourceId() {
        return this.resourceId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setType(long type) {
        this.type = type;
    }

    public final long getType() {
        return this.type;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public final String getOriginalUrl() {
        return this.originalUrl;
    }

    public final void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public final int getStickerType() {
        return this.stickerType;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public final long getTopicId() {
        return this.topicId;
    }

    public final void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public final String getTopicName() {
        return this.topicName;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final boolean isUnlock() {
        return this.isUnlock;
    }

    public final void setUnlock(boolean unlock) {
        this.isUnlock = unlock;
    }

    /**
     * Bit positions follow argument order after id: 2 resourceId, 4 resourceName, 8 type, 16
     * materialDesc, 32 materialAuthor, 64 materialPreview, 128 materialBanner, 256
     * materialOriginal, 512 stickerType, 1024 localPath, 2048 materialTopic, 4096 topicName, 8192
     * times, 16384 isUnlock. Bit 1 is never tested, so id always passes through. For example, mask
     * 8200 (8 + 8192) zeroes type and times and keeps the rest.
     */
    public MaterialEntity(long id, String resourceId, String resourceName, long type, String materialDesc, String materialAuthor, String materialPreview, String materialBanner, String materialOriginal, int stickerType, String localPath, long materialTopic, String topicName, long times, boolean isUnlock, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(id, (mask & 2) != 0 ? null : resourceId,
                (mask & 4) != 0 ? null : resourceName,
                (mask & 8) != 0 ? 0L : type,
                (mask & 16) != 0 ? null : materialDesc,
                (mask & 32) != 0 ? null : materialAuthor,
                (mask & 64) != 0 ? null : materialPreview,
                (mask & 128) != 0 ? null : materialBanner,
                (mask & 256) != 0 ? null : materialOriginal,
                (mask & 512) != 0 ? 0 : stickerType,
                (mask & 1024) != 0 ? null : localPath,
                (mask & 2048) != 0 ? 0L : materialTopic,
                (mask & 4096) != 0 ? null : topicName,
                (mask & 8192) != 0 ? 0L : times,
                (mask & 16384) != 0 ? false : isUnlock);
    }


    /**
     * Checks the fifteen fields in declaration order and stops at the first mismatch; strings use
     * null-safe Intrinsics.areEqual, while the long, int and boolean fields use ==.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaterialEntity)) {
            return false;
        }
        MaterialEntity solidMaterialBean = (MaterialEntity) obj;
        if (this.id != solidMaterialBean.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resourceId, solidMaterialBean.resourceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, solidMaterialBean.name)) {
            return false;
        }
        if (this.type != solidMaterialBean.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.desc, solidMaterialBean.desc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.author, solidMaterialBean.author)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.previewUrl, solidMaterialBean.previewUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bannerUrl, solidMaterialBean.bannerUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.originalUrl, solidMaterialBean.originalUrl)) {
            return false;
        }
        if (this.stickerType != solidMaterialBean.stickerType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localPath, solidMaterialBean.localPath)) {
            return false;
        }
        if (this.topicId != solidMaterialBean.topicId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.topicName, solidMaterialBean.topicName)) {
            return false;
        }
        if (this.updateTime != solidMaterialBean.updateTime) {
            return false;
        }
        return this.isUnlock == solidMaterialBean.isUnlock;
    }


    @Override
    public int hashCode() {
        // The id hash is premultiplied by 31 here so that adding resourceId next gives id*31 +
        // resourceId, matching every later step of the 31-based fold. Long.hashCode xors the high
        // and low 32 bits, so for example a type of 5 contributes 5.
        int hashCode = Long.hashCode(this.id) * 31;

        int hashCodeResourceId = resourceId == null ? 0 : this.resourceId.hashCode();
        int hashCodeName = name == null ? 0 : this.name.hashCode();
        int hashCodeType = Long.hashCode(this.type);
        int hashCodeDesc = desc == null ? 0 : this.desc.hashCode();
        int hashCodeAuthor = author == null ? 0 : this.author.hashCode();

        int hashCodePreviewUrl = previewUrl == null ? 0 : this.previewUrl.hashCode();
        int hashCodeBannerUrl = bannerUrl == null ? 0 : this.bannerUrl.hashCode();
        int hashCodeOriginalUrl = originalUrl == null ? 0 : this.originalUrl.hashCode();
        // The int field contributes its own value, so stickerType 3 adds exactly 3 at its step.
        int hashCodeStickerType = this.stickerType;

        int hashCodeLocalPath = localPath == null ? 0 : this.localPath.hashCode();
        int hashCodeTopicId = Long.hashCode(this.topicId);
        int hashCodeTopicName = topicName == null ? 0 : this.topicName.hashCode();
        int hashCodeUpdateTime = Long.hashCode(this.updateTime);

        // true maps to 1 and false to 0, rather than the 1231 and 1237 that Boolean.hashCode uses;
        // either stays consistent with equals because both read the same field.
        int hashCodeIsUnlock = (isUnlock == false ? 0 : 1);

        // Each step multiplies by 31 and adds the next part, wrapping on overflow. With all
        // defaults and id 0 every part is 0, so result stays 0 throughout and the hash is 0.
        int result = hashCode + hashCodeResourceId;
        result = result * 31 + hashCodeName;
        result = result * 31 + hashCodeType;
        result = result * 31 + hashCodeDesc;
        result = result * 31 + hashCodeAuthor;
        result = result * 31 + hashCodePreviewUrl;
        result = result * 31 + hashCodeBannerUrl;
        result = result * 31 + hashCodeOriginalUrl;
        result = result * 31 + hashCodeStickerType;
        result = result * 31 + hashCodeLocalPath;
        result = result * 31 + hashCodeTopicId;
        result = result * 31 + hashCodeTopicName;
        result = result * 31 + hashCodeUpdateTime;
        return result * 31 + hashCodeIsUnlock;
    }

    @Override
    public String toString() {


        // Prints all fifteen fields in declaration order, including the local path and the unlock
        // flag, with null strings shown as null.
        return "SolidMaterialBean(" +
                "id=" + this.id +
                ", resourceId=" + this.resourceId +
                ", name=" + this.name +
                ", type=" + this.type +
                ", desc=" + this.desc +
                ", author=" + this.author +
                ", previewUrl=" + this.previewUrl +
                ", bannerUrl=" + this.bannerUrl +
                ", originalUrl=" + this.originalUrl +
                ", stickerType=" + this.stickerType +
                ", localPath=" + this.localPath +
                ", topicId=" + this.topicId +
                ", topicName=" + this.topicName +
                ", updateTime=" + this.updateTime +
                ", isUnlock=" + this.isUnlock +
                ")";

    }
}
