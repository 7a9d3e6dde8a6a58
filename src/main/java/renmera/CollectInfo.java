/*
 * Holds one collectable item's fields and builds it either from explicit arguments or from a
 * JSONObject. The two JSON constructors read different sets of fields and pass a bit mask to the
 * defaults constructor, which nulls or zeroes the optional arguments whose bits are set before
 * delegating to the full constructor. Identity is the pair of bizType and id: equals and hashCode
 * use only those two fields, while toString prints every field.
 */
package renmera;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CollectInfo {
    /**
     * Non-null in every instance, because all constructors end in the full one, which refuses a
     * null id; hashCode depends on this.
     */
    private String id;
    private int bizType;
    private String name;
    private int width;
    private int height;
    /**
     * NaN when built from JSON that has no "ratio", since that is optDouble's default; originRatio
     * behaves the same way in the four-argument JSON constructor.
     */
    private double ratio;
    private int price;
    private int collectStatus;
    private String previewUrl;
    private String zipUrl;
    private Integer iconStatus;
    private Integer resourceType;
    private int categoryId;
    private String categoryName;
    private String staticUrl;
    private String dynamicUrl;
    private String templateUrl;
    private String fileSize;
    private String originUrl;
    /**
     * These boxed values are null after the two-argument JSON constructor, but 0 rather than null
     * after the four-argument one when the JSON lacks them, because optInt returns 0 for a missing
     * key.
     */
    private Integer originWidth;
    private Integer originHeight;
    private Double originRatio;
    private Integer templateType;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPrice() {
        return this.price;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final String getStaticUrl() {
        return this.staticUrl;
    }

    public final Integer getOriginWidth() {
        return this.originWidth;
    }

    public final Integer getOriginHeight() {
        return this.originHeight;
    }

    /**
     * Only id and name are checked for null; every other reference argument is stored as given,
     * and may be null.
     */
    public CollectInfo(String id, int bizType, String name, int width, int height, double ratio, int price, int collectStatus, String previewUrl, String zipUrl,
                       Integer iconStatus, Integer resourceType, int categoryId, String categoryName, String staticUrl, String dynamicUrl,
                       String templateUrl, String fileSize, String originUrl, Integer originWidth, Integer originHeight, Double originRatio,
                       Integer templateType) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.bizType = bizType;
        this.name = name;
        this.width = width;
        this.height = height;
        this.ratio = ratio;
        this.price = price;
        this.collectStatus = collectStatus;
        this.previewUrl = previewUrl;
        this.zipUrl = zipUrl;
        this.iconStatus = iconStatus;
        this.resourceType = resourceType;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.staticUrl = staticUrl;
        this.dynamicUrl = dynamicUrl;
        this.templateUrl = templateUrl;
        this.fileSize = fileSize;
        this.originUrl = originUrl;
        this.originWidth = originWidth;
        this.originHeight = originHeight;
        this.originRatio = originRatio;
        this.templateType = templateType;
    }

    // Each set bit of mask replaces the matching optional argument with its default value.
    public CollectInfo(String id, int bizType, String name, int width, int height, double ratio, int price, int collectStatus, String previewUrl, String zipUrl,
                       Integer iconStatus, Integer resourceType, int categoryId, String categoryName, String staticUrl, String dynamicUrl, String templateUrl, String fileSize, String originUrl,
                       Integer originWidth, Integer originHeight, Double originRatio, Integer templateType, int mask, DefaultConstructorMarker marker) {
        // The bit for the argument at zero-based position i is 1 << i: previewUrl is at position
        // 8, so 256, and templateType is at position 22, so 4194304. categoryId, an int, becomes 0
        // rather than null. Bits 0 to 7 are never tested, so id through collectStatus always pass
        // through unchanged.
        this(id, bizType, name, width, height, ratio, price, collectStatus, (mask & 256) != 0 ? null : previewUrl, (mask & 512) != 0 ? null : zipUrl,
                (mask & 1024) != 0 ? null : iconStatus, (mask & 2048) != 0 ? null : resourceType, (mask & 4096) != 0 ? 0 : categoryId, (mask & 8192) != 0 ? null : categoryName,
                (mask & 16384) != 0 ? null : staticUrl, (mask & 32768) != 0 ? null : dynamicUrl, (mask & 65536) != 0 ? null : templateUrl, (mask & 131072) != 0 ? null : fileSize,
                (mask & 262144) != 0 ? null : originUrl, (mask & 524288) != 0 ? null : originWidth, (mask & 1048576) != 0 ? null : originHeight, (mask & 2097152) != 0 ? null : originRatio,
                (mask & 4194304) != 0 ? null : templateType);
    }

    public CollectInfo(JSONObject json, int bizType, int categoryId, String categoryName) {
        // Mask 3840 is 256 + 512 + 1024 + 2048, which clears previewUrl, zipUrl, iconStatus and
        // resourceType, the four arguments already passed as null. Missing string fields become ""
        // through optString.
        this(json.optString("id"), bizType,
                json.optString("name"), json.optInt("width"),
                json.optInt("height"), json.optDouble("ratio"),
                json.optInt("price"), json.optInt("collectStatus"),
                null, null, null, null, categoryId, categoryName, json.optString("staticUrl"),
                json.optString("dynamicUrl"),
                json.optString("templateUrl"), json.optString("fileSize"),
                json.optString("originUrl"), json.optInt("originWidth"),
                json.optInt("originHeight"), json.optDouble("originRatio"),
                json.optInt("templateType"), 3840, null);
        // categoryName passes through the full constructor without a check, so this line is where
        // a null categoryName is refused.
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
    }

    public CollectInfo(JSONObject json, int bizType) {
        // Mask 8384512 is 2^23 − 2^12, setting bits 12 to 22: categoryId becomes 0 and
        // categoryName through templateType become null, so only the fields up to resourceType
        // come from the JSON. iconStatus and resourceType are boxed from optInt, so they are 0,
        // not null, when missing.
        this(json.optString("id"), bizType,
                json.optString("name"),
                json.optInt("width"),
                json.optInt("height"),
                json.optDouble("ratio"),
                json.optInt("price"),
                json.optInt("collectStatus"),
                json.optString("previewUrl"),
                json.optString("zipUrl"),
                json.optInt("iconStatus"),
                json.optInt("resourceType"), 0, null, null, null, null, null, null, null, null, null, null, 8384512, null);
        Intrinsics.checkNotNullParameter(json, "json");
    }

    @Override
    public boolean equals(Object other) {
        // Two CollectInfo objects with the same bizType and id are equal even if their name or
        // URLs differ; any other case falls back to Object.equals, which is true only for the same
        // instance.
        if (other instanceof CollectInfo) {
            if (this == other) {
                return true;
            }

            // Intrinsics.areEqual compares with equals and accepts nulls on either side.
            if (this.bizType == ((CollectInfo) other).bizType && Intrinsics.areEqual(this.id, ((CollectInfo) other).id)) {
                return true;
            }
        }

        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal objects hash alike; for
        // example, id "a" (hash 97) with bizType 2 gives 2 + 97 * 31 = 3009. The int arithmetic
        // wraps on overflow.
        int idHash = this.id.hashCode();
        return this.bizType + idHash * 31;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including the ones that equals ignores.
        return "CollectInfo(id=" + this.id + ", bizType=" + this.bizType + ", name=" + this.name + ", width=" + this.width + ", height=" + this.height + ", ratio="
                + this.ratio + ", price=" + this.price + ", collectStatus=" + this.collectStatus + ", previewUrl=" + this.previewUrl + ", zipUrl=" + this.zipUrl + ", iconStatus="
                + this.iconStatus + ", resourceType=" + this.resourceType + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ", staticUrl=" + this.staticUrl
                + ", dynamicUrl=" + this.dynamicUrl + ", templateUrl=" + this.templateUrl + ", fileSize=" + this.fileSize + ", originUrl=" + this.originUrl + ", originWidth=" + this.originWidth
                + ", originHeight=" + this.originHeight + ", originRatio=" + this.originRatio + ", templateType=" + this.templateType + ')';
    }
}
