package com.belsaren.picku.free.community.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture of a community template: its address and size. Server JSON: {"url", "w", "h"}.
 */
public final class CommunityImage implements Serializable {
    private final String url;
    private final int width;
    private final int height;

    public CommunityImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public CommunityImage(JSONObject json) {
        this(json.optString("url", null), json.optInt("w", 0), json.optInt("h", 0));
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
