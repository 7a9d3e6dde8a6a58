package com.camera.lite.business.filter;

import org.json.JSONObject;

/**
 * One colour filter as the lists, the camera and the editors use it. A filter maps colours through
 * a lookup table: a 512x512 lookup image (type 0) or a .cube file (type 1). Filters come from the
 * filter catalogue FilterManager loads; an online one is a pack to download first, after which
 * path names its lookup file on disk. The fields are public and changed in place by the lists
 * while a filter downloads.
 */
public class Filter {
    public int id;
    public String name;
    public int groupId;
    public String groupName;
    public String description;

    /**
     * Kind of lookup table: 0 a lookup image, 1 a .cube file. A downloaded pack's config sets it.
     */
    public int type;

    /**
     * 0 for a filter that comes with the app (nothing to download), 1 for one from the catalogue.
     */
    public int sourceType = 1;

    /**
     * The picture the lists show: an asset path when sourceType is 0, else a URL.
     */
    public String icon;

    /**
     * Where the filter's pack (a zip holding config.json and the lookup file) is downloaded from.
     */
    public String downloadUrl;

    /**
     * The lookup file on disk; null until the pack is downloaded and its config accepted.
     */
    public String path;

    /**
     * Strength as a fraction, 0 to 1. A pack's config gives it in percent ("percent": 75).
     */
    public float intensity = 0.75f;

    /**
     * The highest level the strength slider offers for this filter.
     */
    public int maxValue = 100;

    /**
     * A paid filter: the lists mark it and the editors treat it as locked.
     */
    public boolean vip;

    /**
     * 1 when the user keeps the filter among the favourites, else 0.
     */
    public int collectState;

    /**
     * Scenes the catalogue offers the filter in, as a bit mask (1 camera, 16 editor); 0 means all.
     */
    public int scene;

    public boolean downloading;

    /**
     * Download progress in percent.
     */
    public int progress;

    /**
     * 0 not downloaded, 1 downloading, 2 downloaded, 3 download failed, 4 waiting for the storage
     * permission.
     */
    public int downloadState;

    /**
     * The parsed .cube table of a type 1 filter (RGB bytes, red fastest), kept once loaded.
     */
    public byte[] cube;

    public Filter() {
    }

    public Filter(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A catalogue entry: {"id", "name", "icon", "url", "type", "percent", "vip", "scene",
     * "collect"}; the group comes from the enclosing group.
     */
    static Filter fromJson(JSONObject json, int groupId, String groupName) {
        Filter filter = new Filter(json.optInt("id"), json.optString("name"));
        filter.groupId = groupId;
        filter.groupName = groupName;
        filter.update(json);
        return filter;
    }

    /**
     * Copies a catalogue entry's fields, leaving the download state and path as they are.
     */
    void update(JSONObject json) {
        name = json.optString("name", name);
        description = json.optString("desc", description);
        icon = json.optString("icon", icon);
        downloadUrl = json.optString("url", downloadUrl);
        type = json.optInt("type", type);
        int percent = json.optInt("percent", Math.round(intensity * 100));
        intensity = (percent < 0 || percent > 100 ? 75 : percent) / 100f;
        vip = json.optBoolean("vip", vip);
        scene = json.optInt("scene", scene);
        collectState = json.optInt("collect", collectState);
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("desc", description);
            json.put("icon", icon);
            json.put("url", downloadUrl);
            json.put("type", type);
            json.put("percent", Math.round(intensity * 100));
            json.put("vip", vip);
            json.put("scene", scene);
            json.put("collect", collectState);
            json.put("groupId", groupId);
            json.put("groupName", groupName);
        } catch (Exception e) {
            // put only fails on a non-finite number, which none of these is
        }
        return json;
    }

    /**
     * Whether the catalogue offers the filter in the scene (0 asks for every filter).
     */
    boolean isIn(int scene) {
        return scene == 0 || this.scene == 0 || (this.scene & scene) != 0;
    }

    @Override
    public String toString() {
        return "Filter[" + id + " " + name + " " + groupName + "]";
    }
}
