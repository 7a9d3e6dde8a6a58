/*
 * Describes a store material, built either from explicit arguments or from a JSON entry. The JSON
 * constructor accepts a null object and fills fixed defaults. It derives topicId and topicName
 * from comma-separated classify strings through the static ClassifyParser. The argument
 * constructors require non-null text fields and store them as given, and the mask variants replace
 * trailing optional arguments with defaults before delegating.
 */
package renmera;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StoreMaterial implements Serializable {
    /**
     * Static, so it exists before any JSON constructor runs. Its two split methods are private,
     * but the outer class can call them because ClassifyParser is nested inside it.
     */
    public static final ClassifyParser PARSER = new ClassifyParser(null);
    private String materialId;
    private int type;
    private String title;
    private String des;
    private String author;
    private String preview;
    private String banner;
    private String origin;
    /**
     * -1 marks a classify string that could not be parsed.
     */
    private int topicId;
    private String topicName;
    /**
     * A raw int here, unlike the MaterialType enum that ResourceItem uses.
     */
    private int stickerType;
    private int price;
    private int dataSource;
    /**
     * remark, extraFirst and extraSecond may be null, unlike the other strings.
     */
    private String remark;
    private boolean flagged;
    /**
     * selected is the only flag with a setter; JSON input always starts it false.
     */
    private boolean selected;
    private String extraFirst;
    private String extraSecond;
    /**
     * Set to 1 by the argument constructors. From JSON it takes the json value (0 when the key is
     * absent), or 1 when json is null.
     */
    private int dimension;

    public StoreMaterial(String materialId, int type, String title, String des, String author, String preview, String banner, String origin, int topicId, String topicName, int stickerType, int price, int dataSource, String remark, boolean flagged, boolean selected, String extraFirst, String extraSecond) {
        // The name checked for materialId is "id", which is what a null-argument error message
        // will show.
        Intrinsics.checkNotNullParameter(materialId, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(des, "des");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(preview, "preview");
        Intrinsics.checkNotNullParameter(banner, "banner");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(topicName, "topicName");
        this.materialId = materialId;
        this.type = type;
        this.title = title;
        this.des = des;
        this.author = author;
        this.preview = preview;
        this.banner = banner;
        this.origin = origin;
        this.topicId = topicId;
        this.topicName = topicName;
        this.stickerType = stickerType;
        this.price = price;
        this.dataSource = dataSource;
        this.remark = remark;
        this.flagged = flagged;
        this.selected = selected;
        this.extraFirst = extraFirst;
        this.extraSecond = extraSecond;
        this.dimension = 1;
    }

    // Bits of mask select the default value for the trailing optional arguments.
    public StoreMaterial(String materialId, int type, String title, String des, String author, String preview, String banner, String origin, int topicId, String topicName, int stickerType, int price, int dataSource, String remark, boolean flagged, boolean selected, String extraFirst, String extraSecond, int mask, DefaultConstructorMarker marker) {
        // For example, mask 0x30000 sets both extraFirst and extraSecond to null, and mask 0x4000
        // forces flagged to false; the required arguments are never replaced.
        this(materialId, type, title, des, author, preview, banner, origin, topicId, topicName, stickerType, price, dataSource,
                (mask & 0x2000) != 0 ? null : remark,
                (mask & 0x4000) != 0 ? false : flagged,
                (mask & 0x8000) != 0 ? false : selected,
                (mask & 0x10000) != 0 ? null : extraFirst,
                (mask & 0x20000) != 0 ? null : extraSecond);
    }

    public final String getMaterialId() {
        return this.materialId;
    }

    /**
     * The text setters, except setRemark, reject null, matching the constructor checks.
     */
    public final void setMaterialId(String materialId) {
        Intrinsics.checkNotNullParameter(materialId, "<set-?>");
        this.materialId = materialId;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setDes(String des) {
        Intrinsics.checkNotNullParameter(des, "<set-?>");
        this.des = des;
    }

    public final String getDes() {
        return this.des;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        Intrinsics.checkNotNullParameter(author, "<set-?>");
        this.author = author;
    }

    public final String getPreview() {
        return this.preview;
    }

    public final void setPreview(String preview) {
        Intrinsics.checkNotNullParameter(preview, "<set-?>");
        this.preview = preview;
    }

    public final String getBanner() {
        return this.banner;
    }

    public final void setBanner(String banner) {
        Intrinsics.checkNotNullParameter(banner, "<set-?>");
        this.banner = banner;
    }

    public final String getOrigin() {
        return this.origin;
    }

    public final void setOrigin(String origin) {
        Intrinsics.checkNotNullParameter(origin, "<set-?>");
        this.origin = origin;
    }

    public final void setTopicId(int topicId) {
        this.topicId = topicId;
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

    public final int getStickerType() {
        return this.stickerType;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getPrice() {
        return this.price;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final String getExtraFirst() {
        return this.extraFirst;
    }

    public final String getExtraSecond() {
        return this.extraSecond;
    }

    public StoreMaterial(JSONObject json) {
        // A null json gives materialId "0", empty strings, zero numbers, topicId -1 and topicName
        // "". A json present but missing keys gives "" and 0 through optString and optInt.
        this.materialId = json == null ? "0" : json.optString("materialId");
        this.type = json == null ? 0 : json.optInt("materialTypeId");
        this.title = json == null ? "" : json.optString("title");
        this.des = json == null ? "" : json.optString("des");
        this.author = json == null ? "" : json.optString("author");
        this.preview = json == null ? "" : json.optString("preview");
        this.banner = json == null ? "" : json.optString("banner");
        this.origin = json == null ? "" : json.optString("origin");
        // Any parse failure inside splitClassifyId gives topicId -1, including for the empty
        // string used when json is null.
        this.topicId = PARSER.splitClassifyId(json == null ? "" : json.optString("classifyList"));
        this.topicName = PARSER.splitClassifyName(json == null ? "" : json.optString("threeClassifyName"));
        this.stickerType = json == null ? 0 : json.optInt("stickerType");
        this.price = json == null ? 0 : json.optInt("price");
        this.dataSource = json == null ? 0 : json.optInt("dataSource");
        // remark, extraFirst and extraSecond are not assigned here, so materials built from JSON
        // keep them null.
        this.flagged = false;
        this.selected = false;
        this.dimension = json == null ? 1 : json.optInt("dimension");
        // Never runs while StoreLogConfig.isDebug returns false.
        if (StoreLogConfig.isDebug()) {
            Log.i(ResourceLogConfig.getTag(), Intrinsics.stringPlus("", json));
            Log.i(ResourceLogConfig.getTag(), Intrinsics.stringPlus("dimension=", Integer.valueOf(this.dimension)));
        }
    }

    public static final class ClassifyParser {
        private ClassifyParser() {
        }

        private final int splitClassifyId(String classify) {
            try {
                List parts = StringsKt.split(classify, new String[]{","}, false, 0);
                // "3,17,42" gives 17, since three or more parts pick index 1; "5" gives 5; "3,17"
                // gives 3, since two parts pick index 0.
                return parts.size() >= 3 ? Integer.parseInt((String) parts.get(1)) : Integer.parseInt((String) parts.get(0));
            } catch (Exception e) {
                return -1;
            }
        }

        private final String splitClassifyName(String classifyName) {
            // Uses the same index rule as splitClassifyId, without parsing or a try block. split
            // returns at least one part, so get(0) finds an element even for "", which then
            // returns "".
            List parts = StringsKt.split(classifyName, new String[]{","}, false, 0);
            // "a,b,c" gives "b", and "a,b" gives "a".
            return parts.size() >= 3 ? (String) parts.get(1) : (String) parts.get(0);
        }

        public ClassifyParser(DefaultConstructorMarker marker) {
            this();
        }
    }

    public StoreMaterial(JSONObject json, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask discards json and gives the null-json defaults: mask 1 yields materialId
        // "0" and topicId -1 whatever json holds, while mask 0 uses json.
        this((mask & 1) != 0 ? null : json);
    }
}
