/*
 * Holds one pose template's metadata, parsed from a server JSON entry, plus a mutable download
 * progress that the UI reads. Fields stay null or zero when input is missing. downloadProgress
 * starts at -1, which PoseTemplateAdapter reads as no download and answers by hiding its loading
 * overlay. Equality and hashing cover every field, downloadProgress included, so two copies that
 * differ only in progress are not equal.
 */
package renmera;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PoseTemplate {

    private String templateId;
    private String name;
    private String thumbUrl;
    private String templateUrl;
    private long fileSize;
    private String fileMd5;
    private int width;
    private int height;
    private String authorName;
    /**
     * -1 when no download is running; setDownloadProgress changes it.
     */
    private int downloadProgress;

    public PoseTemplate(String templateId, String name, String thumbUrl, String templateUrl, long fileSize, String fileMd5, int width, int height, String authorName, int downloadProgress) {
        this.templateId = templateId;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.templateUrl = templateUrl;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.width = width;
        this.height = height;
        this.authorName = authorName;
        this.downloadProgress = downloadProgress;
    }

    /**
     * Each mask bit, in parameter order, swaps one argument for its default: bit 1 gives a null
     * templateId, bit 16 a fileSize of 0 and bit 512 a downloadProgress of -1. Mask 1023 sets all
     * ten bits, giving nulls, zeros and progress -1.
     */
    public /*synthetic*/ PoseTemplate(String templateId, String name, String thumbUrl, String templateUrl, long fileSize, String fileMd5, int width, int height, String authorName, int downloadProgress, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : templateId, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : thumbUrl, (mask & 8) != 0 ? null : templateUrl, (mask & 16) != 0 ? 0 : fileSize, (mask & 32) != 0 ? null : fileMd5, (mask & 64) != 0 ? 0 : width, (mask & 128) != 0 ? 0 : height, (mask & 256) != 0 ? null : authorName, (mask & 512) != 0 ? -1 : downloadProgress);
    }

    public final String getTemplateId() {
        return this.templateId;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getTemplateUrl() {
        return this.templateUrl;
    }

    public final String getFileMd5() {
        return this.fileMd5;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public final int getDownloadProgress() {
        return this.downloadProgress;
    }

    /**
     * Starts from all defaults and then copies fields from json; a null json leaves the defaults.
     * optString returns "" for absent keys, so parsed string fields are empty rather than null.
     * thumbUrl comes from the key "staticUrl", authorName from "author", and downloadProgress
     * stays -1.
     */
    public PoseTemplate(JSONObject jsonObject) {
        this(null, null, null, null, 0, null, 0, 0, null, 0, 1023, null);
        JSONObject json = jsonObject;
        if (json == null) {
            return;
        }
        this.templateId = json.optString("templateId");
        this.name = json.optString("name");
        this.thumbUrl = json.optString("staticUrl");
        this.templateUrl = json.optString("templateUrl");
        this.fileSize = (long) json.optLong("fileSize");
        this.fileMd5 = json.optString("fileMd5");
        this.width = json.optInt("width");
        this.height = json.optInt("height");
        this.authorName = json.optString("author");
    }

    /**
     * Every field takes its default, the same as mask 1023.
     */
    public PoseTemplate() {
        this(null, null, null, null, 0, null, 0, 0, null, 0, 1023, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PoseTemplate)) {
            return false;
        }
        PoseTemplate poseTemplate = (PoseTemplate)o;
        if (!Intrinsics.areEqual(this.templateId, poseTemplate.templateId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, poseTemplate.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thumbUrl, poseTemplate.thumbUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.templateUrl, poseTemplate.templateUrl)) {
            return false;
        }
        if (this.fileSize != poseTemplate.fileSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileMd5, poseTemplate.fileMd5)) {
            return false;
        }
        if (this.width != poseTemplate.width) {
            return false;
        }
        if (this.height != poseTemplate.height) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authorName, poseTemplate.authorName)) {
            return false;
        }
        // Because downloadProgress takes part in equality, the same template at two progress
        // values compares unequal.
        return this.downloadProgress == poseTemplate.downloadProgress;
    }

    @Override
    public int hashCode() {
        String templateId = this.templateId;
        int authorHash = 0;
        int templateIdHash = templateId == null ? 0 : templateId.hashCode();
        String name = this.name;
        int nameHash = name == null ? 0 : name.hashCode();
        String thumbUrl = this.thumbUrl;
        int thumbUrlHash = thumbUrl == null ? 0 : thumbUrl.hashCode();
        String templateUrl = this.templateUrl;
        int templateUrlHash = templateUrl == null ? 0 : templateUrl.hashCode();
        int fileSizeHash = Long.hashCode(this.fileSize);
        String fileMd5 = this.fileMd5;
        int fileMd5Hash = fileMd5 == null ? 0 : fileMd5.hashCode();
        int width = this.width;
        int height = this.height;
        String authorName = this.authorName;
        if (authorName != null) {
            authorHash = authorName.hashCode();
        }
        // Folds all ten fields with multiplier 31 in declaration order; null strings count as 0
        // and fileSize goes through Long.hashCode.
        return ((((((((templateIdHash * 31 + nameHash) * 31 + thumbUrlHash) * 31 + templateUrlHash) * 31 + fileSizeHash) * 31 + fileMd5Hash) * 31 + width) * 31 + height) * 31 + authorHash) * 31 + this.downloadProgress;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PoseTemplate(templateId=");
        sb.append(this.templateId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", thumbUrl=");
        sb.append(this.thumbUrl);
        sb.append(", templateUrl=");
        sb.append(this.templateUrl);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", fileMd5=");
        sb.append(this.fileMd5);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", authorName=");
        sb.append(this.authorName);
        sb.append(", downloadProgress=");
        sb.append(this.downloadProgress);
        sb.append(')');
        return sb.toString();
    }
}
