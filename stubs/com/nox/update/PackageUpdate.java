// Stand-in for the update library's update record (com.nox.update, not served by any registry): one
// offered version of a package, as the update server describes it.
package com.nox.update;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUpdate {
    public String packageName;
    public int versionCode;
    public String versionText;
    public int flags;
    public String label;
    public String description;
    public int type;
    public String category;
    public String source;
    public String tag;
    public String extra;
    public String hint;
    public String sender;
    public String url;
    public String detail;
    public String note;
    public String mark;
    public String extraText;
    public String extraTwo;
    public long timestamp;
    /** How the update is offered; -1 or less: not to be acted on after install. */
    public int mode;

    public static PackageUpdate fromJson(JSONObject o) {
        PackageUpdate u = new PackageUpdate();
        u.packageName = o.optString("packageName", null);
        u.versionCode = o.optInt("versionCode");
        u.versionText = o.optString("versionText", null);
        u.flags = o.optInt("flags");
        u.label = o.optString("label", null);
        u.description = o.optString("description", null);
        u.type = o.optInt("type");
        u.category = o.optString("category", null);
        u.source = o.optString("source", null);
        u.tag = o.optString("tag", null);
        u.extra = o.optString("extra", null);
        u.hint = o.optString("hint", null);
        u.sender = o.optString("sender", null);
        u.url = o.optString("url", null);
        u.detail = o.optString("detail", null);
        u.note = o.optString("note", null);
        u.mark = o.optString("mark", null);
        u.extraText = o.optString("extraText", null);
        u.extraTwo = o.optString("extraTwo", null);
        u.timestamp = o.optLong("timestamp");
        u.mode = o.optInt("mode");
        return u;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("packageName", packageName).put("versionCode", versionCode).put("versionText", versionText)
                    .put("flags", flags).put("label", label).put("description", description).put("type", type)
                    .put("category", category).put("source", source).put("tag", tag).put("extra", extra)
                    .put("hint", hint).put("sender", sender).put("url", url).put("detail", detail)
                    .put("note", note).put("mark", mark).put("extraText", extraText).put("extraTwo", extraTwo)
                    .put("timestamp", timestamp).put("mode", mode);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
