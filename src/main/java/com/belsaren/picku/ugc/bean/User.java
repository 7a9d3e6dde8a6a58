package com.belsaren.picku.ugc.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The author of a post or material as the content server sends it.
 * Server JSON: {"id" (the supa number), "name", "avatar", "follow_state"}.
 */
public final class User {
    public String id;
    public String name;
    public String avatar;
    // 0: not followed, 1: followed, 2: following each other
    public int followState;

    public User() {
    }

    public User(String id, String name, String avatar, int followState) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.followState = followState;
    }

    public static User fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new User(json.optString("id", null), json.optString("name", null), json.optString("avatar", null), json.optInt("follow_state", 0));
    }

    /** A user that can be shown and opened: it has an id. */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getUserId() {
        return id;
    }

    @Override
    public String toString() {
        return "User(id=" + id + ", name=" + name + ')';
    }
}
