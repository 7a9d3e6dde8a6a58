// Stand-in for the cloud-settings library's file entry (org.cloud.library.model.file, not served by
// any registry): one file the cloud settings hand out, as the settings server lists it.
package org.cloud.library.model.file;

import org.json.JSONObject;

public class CloudFileEntry {
    public String fileName;
    public int version;
    public String path;
    public int size;
    public String hash;
    public String signature;
    public int type;
    public String language;
    public String channel;
    public String region;
    public String downloadUrl;
    public String locale;
    public String message;
    public String title;
    public String description;
    public String extra;
    public String coverUrl;
    public String iconUrl;
    public String thumbnailUrl;

    public static CloudFileEntry fromJson(JSONObject o) {
        CloudFileEntry e = new CloudFileEntry();
        e.fileName = o.optString("fileName", null);
        e.version = o.optInt("version");
        e.path = o.optString("path", null);
        e.size = o.optInt("size");
        e.hash = o.optString("hash", null);
        e.signature = o.optString("signature", null);
        e.type = o.optInt("type");
        e.language = o.optString("language", null);
        e.channel = o.optString("channel", null);
        e.region = o.optString("region", null);
        e.downloadUrl = o.optString("downloadUrl", null);
        e.locale = o.optString("locale", null);
        e.message = o.optString("message", null);
        e.title = o.optString("title", null);
        e.description = o.optString("description", null);
        e.extra = o.optString("extra", null);
        e.coverUrl = o.optString("coverUrl", null);
        e.iconUrl = o.optString("iconUrl", null);
        e.thumbnailUrl = o.optString("thumbnailUrl", null);
        return e;
    }
}
