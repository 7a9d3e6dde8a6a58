package com.belsaren.picku.free.square.bean;

import org.json.JSONObject;

/**
 * A material a mission asks its posts to use.
 * Server JSON: {"id", "title", "url", "image_url", "preview_url", "used_count"}.
 */
public final class Material {
    public long id;
    public String title;
    // the material file itself
    public String url;
    public String imageUrl;
    public String previewUrl;
    public long usedCount;

    public Material() {
    }

    public Material(JSONObject json) {
        this.id = json.optLong("id", 0L);
        this.title = json.optString("title", null);
        this.url = json.optString("url", null);
        this.imageUrl = json.optString("image_url", null);
        this.previewUrl = json.optString("preview_url", null);
        this.usedCount = json.optLong("used_count", 0L);
    }
}
