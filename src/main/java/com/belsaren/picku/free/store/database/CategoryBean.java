/*
 * Room entity row for category_table, holding a category's own and parent ids, display name, icon
 * and banner URLs, author and update time. Instances are built either through the full constructor
 * or through the masked constructor, which the no-argument constructor uses to reset every column
 * but id to its default. equals, hashCode and toString all cover the same eight fields, so two
 * rows with matching columns compare and hash alike.
 */
package com.belsaren.picku.free.store.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 分类数据表
 */
@Entity(tableName = "category_table")
public final class CategoryBean {

    /**
     * Because autoGenerate is set on a primitive long, Room treats 0 as unset on insert and
     * assigns a new row id; there is no setter, so id changes only through a constructor.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "child_id")
    private long childId = 0L;
    @ColumnInfo(name = "parent_id")
    private long parentId = 0L;
    @ColumnInfo(name = "child_name")
    private String childName = null;
    @ColumnInfo(name = "icon_url")
    private String iconUrl = null;
    @ColumnInfo(name = "bg_url")
    private String bannerUrl = null;
    @ColumnInfo(name = "topic_author")
    private String topicAuthor = null;
    @ColumnInfo(name = "updateTime")
    private long updateTime = 0L;

    public CategoryBean() {
        // Mask 254 sets bits 2 through 128, so every field except id falls back to its default, 0
        // for longs and null for strings; id is passed as 0, leaving it to Room's auto-generation.
        this(0L, 0L, 0L, null, null, null, null, 0L, 254, null);
    }

    public CategoryBean(long id, long childId, long parentId, String childName, String iconUrl, String bannerUrl, String topicAuthor, long updateTime) {
        this.id = id;
        this.childId = childId;
        this.parentId = parentId;
        this.childName = childName;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.topicAuthor = topicAuthor;
        this.updateTime = updateTime;
    }

    public final long getId() {
        return this.id;
    }

    public final void setChildId(long childId) {
        this.childId = childId;
    }

    public final long getChildId() {
        return this.childId;
    }

    public final void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public final long getParentId() {
        return this.parentId;
    }

    public final void setChildName(String childName) {
        this.childName = childName;
    }

    public final String getChildName() {
        return this.childName;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final void setTopicAuthor(String topicAuthor) {
        this.topicAuthor = topicAuthor;
    }

    public final String getTopicAuthor() {
        return this.topicAuthor;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Each set bit in mask replaces one argument with its default: 2 childId, 4 parentId, 8
     * childName, 16 iconUrl, 32 bannerUrl, 64 topicAuthor, 128 updateTime. Bit 1 is never tested,
     * so id is always taken as given. For example, mask 6 keeps the given names and URLs but
     * zeroes childId and parentId. The marker argument only gives this signature a distinct shape.
     */
    public CategoryBean(long id, long childId, long parentId, String childName, String iconUrl, String bannerUrl, String topicAuthor, long updateTime, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(id, (mask & 2) != 0 ? 0L : childId, (mask & 4) != 0 ? 0L : parentId, (mask & 8) != 0 ? null : childName, (mask & 16) != 0 ? null : iconUrl, (mask & 32) != 0 ? null : bannerUrl, (mask & 64) != 0 ? null : topicAuthor, (mask & 128) != 0 ? 0L : updateTime);
    }


    /**
     * Compares every persisted column and returns false at the first mismatch; strings go through
     * Intrinsics.areEqual, which treats two nulls as equal and never calls equals on a null
     * receiver.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryBean)){
            return false;
        }
        CategoryBean solidCategoryBean = (CategoryBean) obj;
        if (this.id != solidCategoryBean.id) {
            return false;
        }
        if (this.childId != solidCategoryBean.childId) {
            return false;
        }
        if (this.parentId != solidCategoryBean.parentId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.childName, solidCategoryBean.childName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconUrl, solidCategoryBean.iconUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bannerUrl, solidCategoryBean.bannerUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.topicAuthor, solidCategoryBean.topicAuthor)) {
            return false;
        }
        return this.updateTime == solidCategoryBean.updateTime;
    }


    @Override
    public int hashCode() {
        // Folds the eight fields in the same order as equals with multiplier 31, letting int
        // overflow wrap. A null string contributes 0, and Long.hashCode(0) is 0, so a default
        // instance with id 0 hashes to 0.
        int hash = Long.hashCode(this.id);
        int igno1 = Long.hashCode(this.childId);
        int igno2 = Long.hashCode(this.parentId);

        int hashCodeChildName = childName == null ? 0 : this.childName.hashCode();
        int hashCodeIconUrl = iconUrl == null ? 0 : this.iconUrl.hashCode();
        int hashCodeBannerUrl = bannerUrl == null ? 0 : this.bannerUrl.hashCode();
        int hashCodeTopicAuthor = topicAuthor == null ? 0 : this.topicAuthor.hashCode();

        int igno3 = Long.hashCode(this.updateTime);
        return ((((((hash * 31 + igno1) * 31 + igno2) * 31 + hashCodeChildName) * 31 + hashCodeIconUrl) * 31 + hashCodeBannerUrl) * 31 + hashCodeTopicAuthor) * 31 + igno3;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, printing null strings as null.
        return "SolidCategoryBean(id=" + this.id + ", childId=" + this.childId + ", parentId=" + this.parentId + ", childName=" + this.childName + ", iconUrl=" + this.iconUrl + ", bannerUrl=" + this.bannerUrl + ", topicAuthor=" + this.topicAuthor + ", updateTime=" + this.updateTime + ")";
    }
}
