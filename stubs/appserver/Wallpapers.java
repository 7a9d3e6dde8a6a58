// Stands in for the wallpaper server (its address is the cloud setting w_p_p.prop / k_s_u that
// WallpaperPrefs reads): categories, the video wallpaper list and the still wallpaper list, from
// data/wallpapers.json, paged as the request asks, and the listed videos (data/wallpaper.mp4).
package appserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the paths WallpaperPresenter calls, in the shapes it parses: api/category/getCategory
 * ({categoryList:[{id, name, description}]}), api/incomeshow/getIncomeShowList (video wallpapers:
 * {end, incomeShowList:[{id, categoryId, imageUrl (the video), url (its picture), xunfeiId, ...}]})
 * and api/wallpaper/getWallpaperList (still wallpapers: {end, wallpaperList:[{id, categoryId,
 * url, ...}]}). A list request carries pageParam {pageIndex (from 1), pageSize} and either
 * greatest 1 (the featured ones), a categoryId, or neither (all, the latest first).
 */
final class Wallpapers {
    /** The category type the app asks for video wallpapers (3 is for still ones). */
    private static final int TYPE_VIDEO = 6;

    private final JSONObject data;

    Wallpapers(JSONObject data) {
        this.data = data;
    }

    /** The answer for path, or null when the path is not the wallpaper server's. */
    Object answer(String path, JSONObject p, String base) throws Exception {
        switch (path) {
            case "api/category/getCategory":
                return categories(p);
            case "api/incomeshow/getIncomeShowList":
                return page(p, base, true);
            case "api/wallpaper/getWallpaperList":
                return page(p, base, false);
            default:
                return null;
        }
    }

    /**
     * The video of a listed video wallpaper (files/video/wallpaper_<id>.mp4, as the lists link it):
     * the data file wallpaper.mp4; null for any other path, a 404 for an id not listed.
     */
    Backend.Reply video(String path) throws Exception {
        if (!path.startsWith("files/video/wallpaper_") || !path.endsWith(".mp4")) {
            return null;
        }
        String id = path.substring("files/video/wallpaper_".length(), path.length() - ".mp4".length());
        JSONArray all = data.getJSONArray("wallpapers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if ("video".equals(w.optString("kind")) && id.equals(String.valueOf(w.getLong("id")))) {
                return new Backend.Reply(200, "video/mp4", Backend.loadBytes("wallpaper.mp4"));
            }
        }
        return new Backend.Reply(404, "text/plain", new byte[0]);
    }

    private JSONObject categories(JSONObject p) throws Exception {
        int type = p.optInt("type", TYPE_VIDEO);
        JSONArray all = data.getJSONArray("categories");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optInt("type") == type) {
                list.add(all.getJSONObject(i));
            }
        }
        JSONObject pageParam = p.optJSONObject("pageParam");
        int index = Math.max(1, pageParam == null ? 1 : pageParam.optInt("pageIndex", 1));
        int size = Math.max(1, pageParam == null ? 20 : pageParam.optInt("pageSize", 20));
        int from = (int) Math.min(list.size(), (long) (index - 1) * size);
        int to = Math.min(list.size(), from + size);
        JSONArray out = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject c = list.get(i);
            out.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                    .put("description", c.optString("description")));
        }
        return new JSONObject().put("categoryList", out).put("end", to >= list.size());
    }

    private JSONObject page(JSONObject p, String base, boolean video) throws Exception {
        JSONArray all = data.getJSONArray("wallpapers");
        int greatest = p.optInt("greatest", -1);
        long categoryId = p.optLong("categoryId", -1);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if ("video".equals(w.optString("kind")) != video) {
                continue;
            }
            if (greatest == 1 && w.optInt("greatest") != 1) {
                continue;
            }
            if (categoryId >= 0 && w.optLong("categoryId") != categoryId) {
                continue;
            }
            list.add(w);
        }
        if (greatest != 1 && categoryId < 0) {
            list.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        } else {
            list.sort((a, b) -> Integer.compare(b.optInt("isTop"), a.optInt("isTop")));
        }
        JSONObject pageParam = p.optJSONObject("pageParam");
        int index = Math.max(1, pageParam == null ? 1 : pageParam.optInt("pageIndex", 1));
        int size = Math.max(1, pageParam == null ? 20 : pageParam.optInt("pageSize", 20));
        int from = (int) Math.min(list.size(), (long) (index - 1) * size);
        int to = Math.min(list.size(), from + size);
        JSONArray out = new JSONArray();
        for (int i = from; i < to; i++) {
            out.put(wallpaperOut(list.get(i), base, video));
        }
        return new JSONObject().put(video ? "incomeShowList" : "wallpaperList", out).put("end", to >= list.size());
    }

    private static JSONObject wallpaperOut(JSONObject w, String base, boolean video) throws Exception {
        long id = w.getLong("id");
        String picture = base + "files/img/wallpaper_" + id + ".png?w=720&h=1280";
        JSONObject out = new JSONObject(w.toString());
        out.remove("kind");
        out.remove("greatest");
        out.put("url", picture);
        if (video) {
            out.put("imageUrl", base + "files/video/wallpaper_" + id + ".mp4").put("xunfeiId", "wp" + id);
        }
        return out;
    }
}
