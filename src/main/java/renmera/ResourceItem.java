/*
 * Describes one downloadable resource item, built directly, from a local file path, or from a JSON
 * entry of a server list. Every constructor ends in the sixteen-argument one, which requires
 * non-null strings, stores the fields and sets the downloaded flag from the version value. A
 * positive version asks the resource cache; any other value counts as already downloaded. The JSON
 * constructor then fills the size, checksum, payment and recommendation fields. Identity is the id
 * string, which both equals and hashCode use.
 */
package renmera;

import android.util.Log;

import com.belsaren.picku.free.resource.database.ResourceCacheKt;

import java.io.Serializable;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ResourceItem implements Serializable {
    private String id;
    private final int topicId;
    private String topicName;
    private final int type;
    private String author;
    private String title;
    private final String des;
    private final String downloadUrl;
    private final String thumbnailUrl;
    private boolean payed;
    private String filePath;
    private final MaterialType stickerType;
    /**
     * Holds the priceType argument; a value above 0 means the resource cache must be asked whether
     * the item is downloaded.
     */
    private int version;
    private boolean downloaded;
    private String fileMd5;
    private String fileSize;
    private int width;
    private int height;
    private int iconStatus;
    private String strategy;
    private String recId;
    private int templateType;
    private String extraInfo;
    private int dimension;
    /**
     * Nullable: at construction JSON items always get a value (0 when the key is absent), while
     * local and locked items get null.
     */
    private Integer collectStatus;
    /**
     * Stays NONE unless the JSON constructor sees isPayed == 1 and a known payType code.
     */
    private PayType payType = PayType.NONE;
    private String extraUrl;
    private String tag;

    /**
     * Only the (id, locked) constructor sets this; every other path leaves it false.
     */
    private boolean locked;

    /**
     * For a local item: empty metadata, version 0 so it counts as downloaded, and templateType 1.
     * The mask 32768 is 0x8000, which makes collectStatus null.
     */
    public ResourceItem(String id, String filePath, MaterialType stickerType) {
        this(id, 0, "", 0, "", "", "", "", "", false,
                filePath, stickerType, 0, 1, null, null, 32768, null);
    }

    public ResourceItem(String id, boolean locked) {
        this(id, 0, "", 0, "", "", "", "", "", false,
                "", MaterialType.NORMAL, 0, 1, null, null, 32768, null);
        // Set after delegation because no other constructor takes a locked value.
        this.locked = locked;
    }

    // Bit 0x8000 of mask selects the default value of collectStatus.
    public ResourceItem(String id,
                        int topicId,
                        String topicName,
                        int type,
                        String author,
                        String title,
                        String des,
                        String downloadUrl,
                        String thumbnailUrl,
                        boolean payed,
                        String filePath,
                        MaterialType stickerType,
                        int priceType,
                        int templateType,
                        String extraInfo,
                        Integer collectStatus,
                        int mask,
                        DefaultConstructorMarker marker) {
        // Any other mask bit is ignored; with 0x8000 set, collectStatus becomes null whatever
        // value was passed.
        this(id, topicId, topicName, type, author, title, des, downloadUrl, thumbnailUrl, payed,
                filePath, stickerType, priceType, templateType, extraInfo, (mask & 0x8000) != 0 ? null : collectStatus);
    }

    public ResourceItem(String id,
                        int topicId,
                        String topicName,
                        int type,
                        String author,
                        String title,
                        String des,
                        String downloadUrl,
                        String thumbnailUrl,
                        boolean payed,
                        String filePath,
                        MaterialType stickerType,
                        int priceType,
                        int templateType,
                        String extraInfo,
                        Integer collectStatus) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(topicName, "topicName");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(des, "des");
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        Intrinsics.checkNotNullParameter(thumbnailUrl, "thumbnailUrl");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(stickerType, "stickerType");
        this.dimension = 1;
        this.id = id;
        this.topicId = topicId;
        this.topicName = topicName;
        this.type = type;
        this.author = author;
        this.title = title;
        this.des = des;
        this.downloadUrl = downloadUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.payed = payed;
        this.filePath = filePath;
        this.stickerType = stickerType;
        this.collectStatus = collectStatus;
        this.version = priceType;
        // The cache is consulted only for positive versions. Version 2 checks
        // ResourceCacheKt.isResourceCached(id), while 0 or a negative value marks the item as
        // already on hand without a lookup.
        if (this.version > 0) {
            this.downloaded = ResourceCacheKt.isResourceCached(id);
        } else {
            this.downloaded = true;
        }
        this.templateType = templateType;
        this.extraInfo = extraInfo;
    }

    public ResourceItem(JSONObject jsonObject, int topicId, String topicName) {
        // Missing string keys become "" through optString, so the non-null checks in the main
        // constructor pass for JSON input. The version argument is price, except that a paid item
        // priced 0 or less gets 1. For example, isPayed=1 with price=0 gives version 1 and a cache
        // lookup, while isPayed=0 with price=0 gives 0 and downloaded=true.
        this(jsonObject.optString("id"), topicId,
                topicName, 0, "", jsonObject.optString("name"),
                "", jsonObject.optString("templateUrl"),
                jsonObject.optString("staticUrl"),
                false, "", MaterialType.NORMAL, jsonObject.optInt("isPayed") == 1 && jsonObject.optInt("price") <= 0 ? 1 : jsonObject.optInt("price"),
                jsonObject.optInt("templateType"), jsonObject.optString("originUrl"), Integer.valueOf(jsonObject.optInt("collectStatus")));
        // Replaces the 1 written by the main constructor, so JSON items without the key end with
        // dimension 0.
        this.dimension = jsonObject.optInt("dimension");
        // Never runs while ResourceLogConfig.isDebug returns false.
        if (ResourceLogConfig.isDebug()) {
            Log.i(ResourceLogConfig.getTag(), Intrinsics.stringPlus("", jsonObject));
            Log.i(ResourceLogConfig.getTag(), Intrinsics.stringPlus("dimension=", Integer.valueOf(this.dimension)));
        }
        this.fileSize = jsonObject.optString("fileSize");
        int jsonWidth = jsonObject.optInt("width");
        // A zero, negative or missing size falls back to 120 wide by 160 high; width 0 becomes
        // 120, while width 300 stays 300.
        this.width = jsonWidth <= 0 ? 120 : jsonWidth;
        this.fileMd5 = jsonObject.optString("fileMd5");
        int jsonHeight = jsonObject.optInt("height");
        this.height = jsonHeight <= 0 ? 160 : jsonHeight;
        this.iconStatus = jsonObject.optInt("iconStatus");
        // payType is read only for paid entries; unpaid ones keep the NONE default.
        if (jsonObject.optInt("isPayed") == 1) {
            int payTypeValue = jsonObject.optInt("payType");
            // The mapping sends 0 to NONE, 1 and 2 to SUBSCRIBE, 3 to SHARE, 4 to INTEREST_AD, and
            // any other code to NONE.
            this.payType = payTypeValue != 0 ? payTypeValue != 1 ? payTypeValue != 2 ? payTypeValue != 3 ? payTypeValue != 4 ? PayType.NONE : PayType.INTEREST_AD : PayType.SHARE : PayType.SUBSCRIBE : PayType.SUBSCRIBE : PayType.NONE;
        }
        // With the null fallback, strategy and recId stay null rather than empty when their keys
        // are missing.
        this.strategy = jsonObject.optString("strategy", null);
        this.recId = jsonObject.optString("recId", null);
    }

    public final void setId(String id) {
        // id must stay non-null because hashCode calls id.hashCode. Changing id also changes
        // hashCode and equality, so an item should not be given a new id while it sits in a hash
        // set or serves as a map key.
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final int getTopicId() {
        return this.topicId;
    }

    public final void setTopicName(String topicName) {
        Intrinsics.checkNotNullParameter(topicName, "<set-?>");
        this.topicName = topicName;
    }

    public final String getTopicName() {
        return this.topicName;
    }

    public final int getType() {
        return this.type;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDes() {
        return this.des;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void setPayed(boolean payed) {
        this.payed = payed;
    }

    public final boolean isPayed() {
        return this.payed;
    }

    public final void setFilePath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "<set-?>");
        this.filePath = filePath;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final MaterialType getStickerType() {
        return this.stickerType;
    }

    /**
     * Changing version later does not recompute downloaded.
     */
    public final void setVersion(int version) {
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Overwrites the flag computed at construction; no constructor checks the cache again.
     */
    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final boolean isDownloaded() {
        return this.downloaded;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final String getFileSize() {
        return this.fileSize;
    }

    public final void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public final String getFileMd5() {
        return this.fileMd5;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getIconStatus() {
        return this.iconStatus;
    }

    public final void setIconStatus(int iconStatus) {
        this.iconStatus = iconStatus;
    }

    public final PayType getPayType() {
        return this.payType;
    }

    public final String getExtraUrl() {
        return this.extraUrl;
    }

    public final void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public final String getRecId() {
        return this.recId;
    }

    public final String getStrategy() {
        return this.strategy;
    }

    public final int getTemplateType() {
        return this.templateType;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final Integer getCollectStatus() {
        return this.collectStatus;
    }

    public final void setCollectStatus(Integer collectStatus) {
        this.collectStatus = collectStatus;
    }

    public final String getTag() {
        return this.tag;
    }

    public boolean equals(Object obj) {
        // Two ResourceItems with the same id are equal even if every other field differs;
        // otherwise only the same instance is equal.
        return (obj instanceof ResourceItem) ? Intrinsics.areEqual(this.id, ((ResourceItem) obj).id) || super.equals(obj) : super.equals(obj);
    }

    public int hashCode() {
        // Agrees with equals, because equal ids give equal hashes.
        return this.id.hashCode();
    }

    public String toString() {
        // Only id, topicId, recId, thumbnailUrl and templateType appear in the text.
        return "id = " + this.id + " , topicId = " + this.topicId + " , recommendId = " + this.recId + " , thumbnailUrl = " + this.thumbnailUrl + " , templateType = " + this.templateType;
    }
}
