package com.belsaren.picku.free.square.bean;

import org.json.JSONObject;

/**
 * One prize of a mission: the winner of rank {@link #rank} gets it.
 * Server JSON: {"rank", "name", "image_url", "banner_url"}.
 */
public final class Award {
    public int rank;
    public String name;
    public String imageUrl;
    public String bannerUrl;

    public Award() {
    }

    public Award(JSONObject json) {
        this.rank = json.optInt("rank", 0);
        this.name = json.optString("name", null);
        this.imageUrl = json.optString("image_url", null);
        this.bannerUrl = json.optString("banner_url", null);
    }
}
