package com.belsaren.picku.materialugc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belsaren.picku.ugc.bean.UgcItemBean;
import com.belsaren.picku.ugc.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import renmera.StoreMaterial;

/**
 * A material (sticker, cutout, template …) a user shared to the community, as a feed card shows
 * it. The same JSON object also carries the store fields that {@link StoreMaterial} reads
 * (materialId, materialTypeId, title, preview, banner, origin, stickerType, price …), so the card
 * can be opened and saved like a store material.
 *
 * Server JSON, besides the store fields: {"id" (the shared post), "artifactId", "typeId",
 * "categoryId", "itemId", "sourceId", "resourceId", "ratio", "keyword", "tag", "extra", "liked",
 * "mine", "source", "user": {user}}.
 *
 * Parcelable, so the detail screen gets the card as it was tapped: the JSON it came from and what
 * changed since (like, like count, resource id).
 */
public class MaterialBean extends UgcItemBean implements Parcelable {
    public boolean liked;
    private long artifactId;
    private long typeId;
    private long categoryId;
    private long itemId;
    private int resourceId;
    private long materialType;
    private int subType;
    private String name;
    private String coverUrl;
    private String imageUrl;
    private double ratio = 1.0d;
    private String keyword;
    private String tag;
    private String extra;
    private int price;
    private boolean mine;
    private Object source;
    private User user;
    private long sessionId;
    private JSONObject json;
    /** The store material inside the card ("materialId"). */
    private long materialId;
    /** The object the card was made from ("sourceId"), 0 when none. */
    private long sourceId;
    /** Review state of a material the user shared: 0 under review, 1 passed, 2 turned down. */
    private int checkStatus;
    /** Which page load of a list brought this bean in, counted from 1. */
    private int batch;

    /** A bean that only knows its id, for like and report requests. */
    public MaterialBean(long id) {
        this.id = id;
    }

    public MaterialBean(JSONObject json) {
        this.json = json;
        this.id = json.optLong("id", 0L);
        this.artifactId = json.optLong("artifactId", 0L);
        this.typeId = json.optLong("typeId", 0L);
        this.categoryId = json.optLong("categoryId", 0L);
        this.itemId = json.optLong("itemId", 0L);
        this.materialId = json.optLong("materialId", 0L);
        this.sourceId = json.optLong("sourceId", 0L);
        this.resourceId = json.optInt("resourceId", 0);
        this.materialType = json.optLong("materialTypeId", 0L);
        this.subType = json.optInt("stickerType", 0);
        this.name = json.optString("title", null);
        this.coverUrl = json.optString("preview", null);
        this.imageUrl = json.optString("origin", null);
        this.ratio = json.optDouble("ratio", 1.0d);
        this.keyword = json.optString("keyword", null);
        this.tag = json.optString("tag", null);
        this.extra = json.optString("extra", null);
        this.price = json.optInt("price", 0);
        this.liked = json.optInt("liked", 0) != 0;
        this.mine = json.optInt("mine", 0) != 0;
        this.source = json.opt("source");
        this.user = User.fromJson(json.optJSONObject("user"));
        this.checkStatus = json.optInt("checkStatus", 1);
    }

    /** The card as written by writeToParcel: its JSON (none for a bean made from an id), then its state. */
    private static MaterialBean fromParcel(Parcel in) {
        String text = in.readString();
        MaterialBean bean;
        try {
            bean = text == null ? new MaterialBean(0L) : new MaterialBean(new JSONObject(text));
        } catch (JSONException e) {
            bean = new MaterialBean(0L);
        }
        bean.id = in.readLong();
        bean.liked = in.readInt() != 0;
        bean.mine = in.readInt() != 0;
        bean.resourceId = in.readInt();
        bean.setLikeCount(in.readLong());
        bean.setLikePeoples(in.createStringArrayList());
        return bean;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(json == null ? null : json.toString());
        out.writeLong(id);
        out.writeInt(liked ? 1 : 0);
        out.writeInt(mine ? 1 : 0);
        out.writeInt(resourceId);
        out.writeLong(getLikeCount());
        out.writeStringList(getLikePeoples());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialBean> CREATOR = new Creator<MaterialBean>() {
        @Override
        public MaterialBean createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public MaterialBean[] newArray(int size) {
            return new MaterialBean[size];
        }
    };

    public long getArtifactId() {
        return artifactId;
    }

    public long getTypeId() {
        return typeId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getMaterialId() {
        return materialId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /** 800000 cutout, 900000 sticker, 1000000 template … */
    public long getMaterialType() {
        return materialType;
    }

    /** 9007: a status text sticker. */
    public int getSubType() {
        return subType;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** What sharing sends: the full picture, else the cover. */
    public String getImagePath() {
        return TextUtils.isEmpty(imageUrl) ? coverUrl : imageUrl;
    }

    public double getRatio() {
        return ratio;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    @Override
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    /** Where the material came from: a number for local sources, else a name. */
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public int checkStatus() {
        return checkStatus;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    @Override
    public User getUser() {
        return user;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /** The store material inside the card; placeholder values when the card has no JSON. */
    public StoreMaterial getMaterial() {
        return new StoreMaterial(json);
    }

    public StoreMaterial toMaterial() {
        return getMaterial();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof MaterialBean && id == ((MaterialBean) other).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
