/*
 * Builds a template from one server JSON object, all in the constructor: missing keys get
 * defaults, the two image arrays go through images, and each object in related is parsed by this
 * same constructor, so related templates carry their own related lists as deep as the JSON nests
 * them. Getters hand out the stored lists themselves, so changes made by a caller show in this
 * object.
 */
package com.belsaren.picku.free.community.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A template shared to the community that can be downloaded and remade: a zip at {@link #getUrl()}
 * checked against {@link #getMd5()}, its cover, the pictures made with it and related templates.
 *
 * Server JSON: {"id", "contentId", "name", "url", "md5", "cover", "format", "tag", "categoryId",
 * "difficulty", "materialId", "contentType", "images": [image], "middleImages": [image], "related": [content]}.
 */
public final class CommunityContent implements Serializable {
    private int id;
    private String contentId;
    private String name;
    private String url;
    private String md5;
    private String coverUrl;
    private String format;
    private String tag;
    private String categoryId;
    private int difficulty;
    private int materialId;
    private int contentType;
    private List<CommunityImage> images = new ArrayList<>();
    private List<CommunityImage> middleImages = new ArrayList<>();
    private List<CommunityContent> relatedContents = new ArrayList<>();

    public CommunityContent(JSONObject json) {
        this.id = json.optInt("id", 0);
        // Without contentId the numeric id is used as text: {"id": 42} gives "42", and a JSON with
        // neither key gives "0".
        this.contentId = json.optString("contentId", String.valueOf(this.id));
        this.name = json.optString("name", null);
        this.url = json.optString("url", null);
        this.md5 = json.optString("md5", null);
        this.coverUrl = json.optString("cover", null);
        this.format = json.optString("format", null);
        this.tag = json.optString("tag", null);
        // Unlike the other strings, a missing categoryId becomes an empty string rather than null.
        this.categoryId = json.optString("categoryId", "");
        this.difficulty = json.optInt("difficulty", 0);
        this.materialId = json.optInt("materialId", 0);
        this.contentType = json.optInt("contentType", 0);
        // These replace the lists set at the fields, so both are always non-null, and empty when
        // the array is missing.
        this.images = images(json.optJSONArray("images"));
        this.middleImages = images(json.optJSONArray("middleImages"));
        JSONArray related = json.optJSONArray("related");
        if (related != null) {
            for (int i = 0; i < related.length(); i++) {
                JSONObject item = related.optJSONObject(i);
                // Entries that are not objects are skipped rather than failing the whole parse.
                if (item != null) {
                    // Adds into the list made at the field, which starts empty for each new
                    // object.
                    this.relatedContents.add(new CommunityContent(item));
                }
            }
        }
    }

    /**
     * Returns a new list, empty for a null array, holding one CommunityImage per object entry;
     * other entries are skipped.
     */
    private static List<CommunityImage> images(JSONArray array) {
        List<CommunityImage> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new CommunityImage(item));
                }
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    /** The template's zip. */
    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFormat() {
        return format;
    }

    public String getTag() {
        return tag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getMaterialId() {
        return materialId;
    }

    /**
     * The kind of content; lists of templates to remake leave out type 3.
     */
    public int getContentType() {
        return contentType;
    }

    public List<CommunityImage> getImages() {
        return images;
    }

    public List<CommunityImage> getMiddleImages() {
        return middleImages;
    }

    public List<CommunityContent> getRelatedContents() {
        return relatedContents;
    }
}
