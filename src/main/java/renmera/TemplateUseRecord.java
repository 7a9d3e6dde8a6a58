/*
 * Holds a mutable record of one template use: identifying and display fields copied from a
 * ResourceItem, an optional finished-file path, and a creation time. It converts to and from
 * ResourceItem, but the conversion back drops several fields. Equality and hashing cover all
 * twelve fields. The no-argument constructor and the ResourceItem constructor go through the mask
 * constructor with every default bit set.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TemplateUseRecord
{
    /**
     * Final and without a setter; it defaults to 0 when its mask bit is set.
     */
    private final long autoId;
    
    private String templateId;
    
    private String templateName;
    
    private String categoryId;
    
    private String categoryName;
    
    private String zipUrl;
    
    private String coverUrl;
    
    /**
     * Not filled by the ResourceItem constructor and not carried over by toTemplate.
     */
    private String finishFilePath;
    
    private int templateWidth;
    
    private int templateHeight;
    
    /**
     * Final; it defaults to the current time when mask bit 0x400 is set.
     */
    private final long createTime;
    
    /**
     * Has a getter but no setter, so it can only be set through a constructor.
     */
    private String remark;
    
    /**
     * Assigns every argument as given, and any string may be null.
     */
    public TemplateUseRecord(final long autoId, final String templateId, final String templateName, final String categoryId, final String categoryName, final String zipUrl, final String coverUrl, final String finishFilePath, final int templateWidth, final int templateHeight, final long createTime, final String remark) {
        this.autoId = autoId;
        this.templateId = templateId;
        this.templateName = templateName;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.zipUrl = zipUrl;
        this.coverUrl = coverUrl;
        this.finishFilePath = finishFilePath;
        this.templateWidth = templateWidth;
        this.templateHeight = templateHeight;
        this.createTime = createTime;
        this.remark = remark;
    }
    
    // Default-arguments constructor: each set bit in mask replaces the matching argument with its default.
    public TemplateUseRecord(final long autoId, final String templateId, final String templateName, final String categoryId, final String categoryName, final String zipUrl, final String coverUrl, final String finishFilePath, final int templateWidth, final int templateHeight, final long createTime, final String remark, final int mask, final DefaultConstructorMarker marker) {
        // For example, mask 0x401 resets autoId to 0 and createTime to now while keeping every
        // other argument; the marker argument is not used.
        this(((mask & 0x1) != 0x0) ? 0L : autoId, ((mask & 0x2) != 0x0) ? null : templateId, ((mask & 0x4) != 0x0) ? null : templateName, ((mask & 0x8) != 0x0) ? null : categoryId, ((mask & 0x10) != 0x0) ? null : categoryName, ((mask & 0x20) != 0x0) ? null : zipUrl, ((mask & 0x40) != 0x0) ? null : coverUrl, ((mask & 0x80) != 0x0) ? null : finishFilePath, ((mask & 0x100) != 0x0) ? 0 : templateWidth, ((mask & 0x200) != 0x0) ? 0 : templateHeight, ((mask & 0x400) != 0x0) ? System.currentTimeMillis() : createTime, ((mask & 0x800) != 0x0) ? null : remark);
    }
    
    public final long getAutoId() {
        return this.autoId;
    }
    
    public final void setTemplateId(final String templateId) {
        this.templateId = templateId;
    }
    
    public final String getTemplateId() {
        return this.templateId;
    }
    
    public final void setTemplateName(final String templateName) {
        this.templateName = templateName;
    }
    
    public final String getTemplateName() {
        return this.templateName;
    }
    
    public final void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }
    
    public final String getCategoryId() {
        return this.categoryId;
    }
    
    public final void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }
    
    public final String getCategoryName() {
        return this.categoryName;
    }
    
    public final void setZipUrl(final String zipUrl) {
        this.zipUrl = zipUrl;
    }
    
    public final String getZipUrl() {
        return this.zipUrl;
    }
    
    public final void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }
    
    public final String getCoverUrl() {
        return this.coverUrl;
    }
    
    public final void setFinishFilePath(final String finishFilePath) {
        this.finishFilePath = finishFilePath;
    }
    
    public final String getFinishFilePath() {
        return this.finishFilePath;
    }
    
    public final void setTemplateWidth(final int templateWidth) {
        this.templateWidth = templateWidth;
    }
    
    public final int getTemplateWidth() {
        return this.templateWidth;
    }
    
    public final void setTemplateHeight(final int templateHeight) {
        this.templateHeight = templateHeight;
    }
    
    public final int getTemplateHeight() {
        return this.templateHeight;
    }
    
    public final long getCreateTime() {
        return this.createTime;
    }
    
    public final String getRemark() {
        return this.remark;
    }
    
    /**
     * 4095 is 0xFFF, which sets all twelve bits, so every field starts at its default, including
     * createTime set to now, before the template values are copied in. categoryId stores the topic
     * id as decimal text, so topic 12 becomes "12".
     */
    public TemplateUseRecord(final ResourceItem template) {
        this(0L, null, null, null, null, null, null, null, 0, 0, 0L, null, 4095, null);
        Intrinsics.checkNotNullParameter(template, "template");
        this.setTemplateId(template.getId());
        this.setTemplateName(template.getTitle());
        this.setCategoryId(String.valueOf(template.getTopicId()));
        this.setCategoryName(template.getTopicName());
        this.setZipUrl(template.getDownloadUrl());
        this.setCoverUrl(template.getThumbnailUrl());
        this.setTemplateWidth(template.getWidth());
        this.setTemplateHeight(template.getHeight());
    }
    
    /**
     * Null strings become "", and a null categoryId becomes topic 0. A non-numeric categoryId
     * makes Integer.parseInt throw NumberFormatException. autoId, createTime, finishFilePath and
     * remark are not carried over.
     */
    public final ResourceItem toTemplate() {
        String templateId = this.templateId;
        if (templateId == null) {
            templateId = "";
        }
        final String categoryId = this.categoryId;
        int topicId;
        if (categoryId != null) {
            topicId = Integer.parseInt(categoryId);
        }
        else {
            topicId = 0;
        }
        final String categoryName = this.categoryName;
        String topicName;
        if (categoryName != null) {
            topicName = categoryName;
        }
        else {
            topicName = "";
        }
        final String templateName = this.templateName;
        String title;
        if (templateName != null) {
            title = templateName;
        }
        else {
            title = "";
        }
        final String zipUrl = this.zipUrl;
        String downloadUrl;
        if (zipUrl != null) {
            downloadUrl = zipUrl;
        }
        else {
            downloadUrl = "";
        }
        final String coverUrl = this.coverUrl;
        String thumbnailUrl;
        if (coverUrl != null) {
            thumbnailUrl = coverUrl;
        }
        else {
            thumbnailUrl = "";
        }
        // The rebuilt item is marked as a local material and gets empty strings for the fields
        // this record does not keep; width and height are set after construction.
        final ResourceItem resourceItem = new ResourceItem(templateId, topicId, topicName, 0, "", title, "", downloadUrl, thumbnailUrl, true, "", MaterialType.LOCAL, 0, 0, null, null, 32768, null);
        resourceItem.setWidth(this.getTemplateWidth());
        resourceItem.setHeight(this.getTemplateHeight());
        return resourceItem;
    }
    
    /**
     * Every field takes its default, so createTime is the moment of construction.
     */
    public TemplateUseRecord() {
        this(0L, null, null, null, null, null, null, null, 0, 0, 0L, null, 4095, null);
    }
    
    /**
     * All twelve fields must match, so two records created at different times are unequal through
     * createTime even when every other field is the same.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TemplateUseRecord)) {
            return false;
        }
        final TemplateUseRecord templateUseRecord = (TemplateUseRecord)o;
        return this.autoId == templateUseRecord.autoId && Intrinsics.areEqual(this.templateId, templateUseRecord.templateId) && Intrinsics.areEqual(this.templateName, templateUseRecord.templateName) && Intrinsics.areEqual(this.categoryId, templateUseRecord.categoryId) && Intrinsics.areEqual(this.categoryName, templateUseRecord.categoryName) && Intrinsics.areEqual(this.zipUrl, templateUseRecord.zipUrl) && Intrinsics.areEqual(this.coverUrl, templateUseRecord.coverUrl) && Intrinsics.areEqual(this.finishFilePath, templateUseRecord.finishFilePath) && this.templateWidth == templateUseRecord.templateWidth && this.templateHeight == templateUseRecord.templateHeight && this.createTime == templateUseRecord.createTime && Intrinsics.areEqual(this.remark, templateUseRecord.remark);
    }
    
    @Override
    public int hashCode() {
        // The autoId hash is multiplied by 31 up front, so the fold below continues the chain with
        // 31 as the multiplier, field by field in declaration order.
        int autoIdHash = Long.hashCode(this.autoId) * 31;
        final String templateId = this.templateId;
        int finishFilePathHash = 0;
        int templateIdHash;
        if (templateId == null) {
            templateIdHash = 0;
        }
        else {
            templateIdHash = templateId.hashCode();
        }
        final String templateName = this.templateName;
        int templateNameHash;
        if (templateName == null) {
            templateNameHash = 0;
        }
        else {
            templateNameHash = templateName.hashCode();
        }
        final String categoryId = this.categoryId;
        int categoryIdHash;
        if (categoryId == null) {
            categoryIdHash = 0;
        }
        else {
            categoryIdHash = categoryId.hashCode();
        }
        final String categoryName = this.categoryName;
        int categoryNameHash;
        if (categoryName == null) {
            categoryNameHash = 0;
        }
        else {
            categoryNameHash = categoryName.hashCode();
        }
        final String zipUrl = this.zipUrl;
        int zipUrlHash;
        if (zipUrl == null) {
            zipUrlHash = 0;
        }
        else {
            zipUrlHash = zipUrl.hashCode();
        }
        final String coverUrl = this.coverUrl;
        int coverUrlHash;
        if (coverUrl == null) {
            coverUrlHash = 0;
        }
        else {
            coverUrlHash = coverUrl.hashCode();
        }
        final String finishFilePath = this.finishFilePath;
        // A null finishFilePath keeps its hash at the initial 0, the same as other null strings.
        if (finishFilePath != null) {
            finishFilePathHash = finishFilePath.hashCode();
        }
        int templateWidth = this.templateWidth;
        int templateHeight = this.templateHeight;
        int createTimeHash = Long.hashCode(this.createTime);
        final String remark = this.remark;
        int remarkHash;
        if (remark == null) {
            remarkHash = 0;
        }
        else {
            remarkHash = remark.hashCode();
        }
        // Only fields that equals also compares take part, so equal records always hash the same.
        return ((((((((((autoIdHash + templateIdHash) * 31 + templateNameHash) * 31 + categoryIdHash) * 31 + categoryNameHash) * 31 + zipUrlHash) * 31 + coverUrlHash) * 31 + finishFilePathHash) * 31 + templateWidth) * 31 + templateHeight) * 31 + createTimeHash) * 31 + remarkHash;
    }
    
    @Override
    public String toString() {
        return "TemplateUseRecord(autoId=" + this.autoId + ", templateId=" + this.templateId + ", templateName=" + this.templateName + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ", zipUrl=" + this.zipUrl + ", coverUrl=" + this.coverUrl + ", finishFilePath=" + this.finishFilePath + ", templateWidth=" + this.templateWidth + ", templateHeight=" + this.templateHeight + ", createTime=" + this.createTime + ", remark=" + this.remark + ')';
    }
}
