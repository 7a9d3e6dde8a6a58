// Stands in for the app's servers: content (templates, tags, collections, promotion banners,
// stickers and face-fusion templates by type (cut/v3/sticker/list),
// the material store's classify tree, topics and topic materials under ace/*),
// community (artifacts, missions/activities, likes, users and follows, rankings, messages,
// materials and their classify tree), face processing (v2/camera/changeface/* and
// v1/camera/changeface/*), the unsplash download report and photo search, and the wallpaper
// server (Wallpapers).
// It answers from the data files under appserver/data and computes each answer from the request:
// paging, ids, the uploaded picture, and state kept in memory (follows, likes, read marks, posts
// created and deleted).
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request in, one reply out, with no HTTP library: AppServer (the JDK's HTTP server) and a
 * mock web server dispatcher both hand their requests here. Paths are matched without the
 * leading "/" and with repeated "/" folded, so "host/" + "/v1/collect/list" matches too.
 */
public final class Backend {

    /** A reply: status, content type and body bytes. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Code the community and face servers answer for an unknown id. */
    public static final int CODE_NOT_FOUND = 40004;

    private final JSONObject templatesData;
    private final JSONObject storeData;
    private final JSONObject promotionsData;
    private final JSONObject communityData;
    private final JSONObject filtersData;
    private final JSONObject framesData;
    private final JSONObject stickersData;
    private final JSONObject unsplashData;
    private final Wallpapers wallpapers;

    private final AtomicLong logIds = new AtomicLong(System.currentTimeMillis());
    private final AtomicLong recordIds = new AtomicLong(1);
    private final Set<String> collected = Collections.synchronizedSet(new HashSet<String>());
    /** Uploaded pictures by checksum (hex MD5 of their bytes). */
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** Face-processing records by id: {"id", "changeImages"} as record/result answers them. */
    private final Map<String, JSONObject> records = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /** Computed pictures by path under files/face/. */
    private final Map<String, byte[]> faceFiles = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    public Backend() {
        this.templatesData = load("templates.json");
        this.storeData = load("store.json");
        this.promotionsData = load("promotions.json");
        this.communityData = load("community.json");
        this.filtersData = load("filters.json");
        this.framesData = load("frames.json");
        this.stickersData = load("stickers.json");
        this.unsplashData = load("unsplash.json");
        this.wallpapers = new Wallpapers(load("wallpapers.json"));
        initCommunity();
    }

    /** The paths asked so far, in order (for a test to check what the app called). */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /**
     * Handles one request. baseUrl is how the caller reached this server ("http://127.0.0.1:port/"):
     * links in the answers point back at it.
     */
    public Reply handle(String method, String rawPath, String contentType, byte[] body, String baseUrl) {
        String path = normalize(rawPath);
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        requestLog.add(path);
        try {
            if (path.startsWith("files/")) {
                return file(path, query);
            }
            JSONObject params;
            Codec.Form form = null;
            if (contentType != null && contentType.startsWith("multipart/")) {
                form = Codec.readForm(contentType, body);
                params = form.toJson();
            } else {
                params = Codec.readJson(body);
            }
            Object data;
            synchronized (this) {
                data = api(path, params, form, baseUrl);
            }
            if (data == null) {
                return new Reply(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
            JSONObject envelope = data instanceof Failure
                    ? Codec.fail(((Failure) data).code, ((Failure) data).message, logIds.incrementAndGet())
                    : Codec.ok(data, logIds.incrementAndGet());
            return new Reply(200, "application/octet-stream",
                    Codec.deflate(envelope.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class Failure {
        final int code;
        final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private Object api(String path, JSONObject p, Codec.Form form, String base) throws Exception {
        switch (path) {
            // content: templates
            case "cut/v4/cutout/template/tagList":
                return resolve(templatesData.getJSONArray("tags"), base);
            case "cut/v4/cutout/template/getCutoutLatestUnreadNum":
                return unreadCount();
            case "cut/v4/cutout/template/tag/latest":
                return templatePage(newestFirst(templates(-1, -1)), p, base);
            case "cut/v4/cutout/template/tag/typeList":
                return templatePage(templates(-1, p.optInt("type", -1)), p, base);
            case "cut/v4/cutout/template/page":
                return templatePage(templates(-1, -1), p, base);
            case "cut/v4/cutout/template/list":
                return templatePage(templates(p.optLong("classifyId", -1), -1), p, base);
            case "cut/v4/cutout/template/classify/list":
                return classifyList(p, base);
            // content: the material store (CameraSolidStore's paths on the cut.store host)
            case "ace/classifyTreeList":
                return storeTree(p, base);
            case "ace/thirdClassifyList":
                return storeTopics(p, base);
            case "ace/specialMaterialList":
                return storeTopicMaterials(p, base);
            case "v1/collect/list":
                return collectList(p, base);
            case "v1/collect/add":
            case "v1/collect/clear":
                return updateCollect(path.endsWith("add"), p);
            // content: the home feed
            case "feed/v1/getPage":
                return feedPage(p, base);
            // content: filters
            case "cut/v4/cutout/filter/list":
                return resolve(filtersData, base);
            // content: stickers and face-fusion templates, by type
            case "cut/v3/sticker/list":
                return stickerList(p, base);
            // content: photo frames, by classify
            case "cut/v3/frame/list":
                return resolve(framesData, base);
            // content: promotion banners
            case "camera/api/activity/banner/types/list":
                return banners(p, base);
            // community
            case "cut/v1/artifacts":
                return artifactPage(artifacts(0, false), p.optLong("sf"), p.optInt("rn", 20), base);
            case "cut/v1/artifacts/hot":
                return artifactPage(artifacts(p.optLong("act_id"), true), p.optLong("sf"), p.optInt("rn", 20), base);
            case "cut/v1/artifacts/fresh":
                return artifactPage(newestFirst(artifacts(p.optLong("act_id"), false)), p.optLong("sf"), p.optInt("rn", 20), base);
            case "cut/v1/artifact":
                return artifactDetail(p.optLong("art_id"), base);
            case "cut/v2/artifact/related":
                return related(p, base);
            case "cut/v1/artifact/like":
                return like(p);
            case "cut/v1/activities":
                return missions(base);
            case "cut/v1/activity":
                return mission(p.optLong("act_id"), base);
            // face processing
            case "v2/camera/changeface/age":
            case "v2/camera/changeface/gender":
            case "v2/camera/changeface/magicface":
            case "v2/camera/changeface/3D_magicface":
                return changeFace(path.substring(path.lastIndexOf('/') + 1), p, form, base);
            case "v2/camera/changeface/record/result":
                return recordResult(p.optString("id"));
            case "v1/camera/changeface/appearance/score":
                return appearanceScore(p, form);
            case "v1/camera/changeface/fusion":
                return fusion(p, base);
            case "v1/camera/changeface/age_fusion":
                return fromChecksum("age", p, p.optString("coeff"), base);
            case "v1/camera/changeface/baby":
                return fromChecksum("baby", p, p.optString("coeff"), base);
            case "v1/camera/changeface/image/check":
                return new JSONObject().put("resultCode", uploads.containsKey(p.optString("checksum")) ? 0 : 1);
            default:
                Object answer = community(path, p, form, base);
                return answer != null ? answer : wallpapers.answer(path, p, base);
        }
    }

    // ---- content ----

    private List<JSONObject> templates(long classifyId, int tagId) throws Exception {
        JSONArray all = templatesData.getJSONArray("templates");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (classifyId >= 0 && t.optLong("classifyId") != classifyId) {
                continue;
            }
            if (tagId >= 0 && !contains(t.optJSONArray("tags"), tagId)) {
                continue;
            }
            list.add(t);
        }
        return list;
    }

    private static boolean contains(JSONArray array, long value) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            if (array.optLong(i) == value) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private int unreadCount() throws Exception {
        int n = 0;
        for (JSONObject t : templates(-1, -1)) {
            if (t.optInt("iconStatus") == 1) {
                n++;
            }
        }
        return n;
    }

    private JSONObject classify(long id) throws Exception {
        JSONArray classifies = templatesData.getJSONArray("classifies");
        for (int i = 0; i < classifies.length(); i++) {
            if (classifies.getJSONObject(i).optLong("id") == id) {
                return classifies.getJSONObject(i);
            }
        }
        return null;
    }

    /** A template as the app reads it: its classify object and this user's collect state added. */
    private JSONObject templateOut(JSONObject t, String base) throws Exception {
        JSONObject out = (JSONObject) resolve(t, base);
        JSONObject c = classify(t.optLong("classifyId"));
        if (c != null) {
            out.put("classify", new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name")));
        }
        out.put("collectStatus", collected.contains("3:" + t.optString("id")) ? 1 : 0);
        return out;
    }

    /** One page from startFrom (an index); num <= 0 asks for the rest. */
    private JSONObject templatePage(List<JSONObject> list, JSONObject p, String base) throws Exception {
        int from = (int) Math.max(0, Math.min(list.size(), p.optLong("startFrom")));
        int num = p.optInt("num", 20);
        int to = num <= 0 ? list.size() : Math.min(list.size(), from + num);
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) {
            page.put(templateOut(list.get(i), base));
        }
        return new JSONObject().put("templateList", page).put("total", list.size())
                .put("isEnd", to >= list.size() ? 1 : 0).put("nextFrom", to);
    }

    /**
     * The home feed: the asked dataTypes in the asked order, dt 1 the passed materials, dt 2 the
     * posts, dt 3 the templates. batchId is the cursor: a load-more (downOrUp 0) goes on from the
     * batchId the last page answered, a refresh (downOrUp 1) starts over.
     */
    private JSONObject feedPage(JSONObject p, String base) throws Exception {
        JSONArray asked = p.optJSONArray("dataType");
        List<JSONObject> list = new ArrayList<>();
        for (int t = 0; asked != null && t < asked.length(); t++) {
            int dt = asked.optInt(t);
            if (dt == 1) {
                JSONArray materials = communityData.getJSONArray("materials");
                for (int i = 0; i < materials.length(); i++) {
                    if (materials.getJSONObject(i).optInt("checkStatus", 1) == 1) {
                        list.add(materialOut(materials.getJSONObject(i), base).put("dt", 1));
                    }
                }
            } else if (dt == 2) {
                for (JSONObject a : artifacts(0, false)) {
                    list.add(artifactOut(a, base).put("dt", 2));
                }
            } else if (dt == 3) {
                for (JSONObject tpl : templates(-1, -1)) {
                    list.add(templateOut(tpl, base).put("dt", 3));
                }
            }
        }
        int from = p.optInt("downOrUp") == 1 ? 0 : (int) Math.max(0, Math.min(list.size(), p.optLong("batchId")));
        int size = p.optInt("pageSize", 20);
        int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            items.put(list.get(i));
        }
        return new JSONObject().put("items", items).put("currentPage", p.optInt("currentPage"))
                .put("ie", to >= list.size() ? 1 : 0).put("batchId", to).put("session_id", logIds.get());
    }

    private JSONObject classifyList(JSONObject p, String base) throws Exception {
        JSONArray classifies = templatesData.getJSONArray("classifies");
        int from = (int) Math.max(0, Math.min(classifies.length(), p.optLong("c_startFrom")));
        int num = p.optInt("c_num", 20);
        int to = num <= 0 ? classifies.length() : Math.min(classifies.length(), from + num);
        int perClassify = p.optInt("t_num", -1);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject c = classifies.getJSONObject(i);
            JSONArray ts = new JSONArray();
            for (JSONObject t : templates(c.optLong("id"), -1)) {
                if (perClassify >= 0 && ts.length() >= perClassify) {
                    break;
                }
                ts.put(templateOut(t, base));
            }
            list.put(new JSONObject().put("classifyId", c.optLong("id")).put("classifyName", c.optString("name"))
                    .put("templates", ts));
        }
        return new JSONObject().put("classifyList", list).put("total", classifies.length())
                .put("isEnd", to >= classifies.length() ? 1 : 0).put("nextFrom", to);
    }

    private JSONObject collectList(JSONObject p, String base) throws Exception {
        int bizType = p.optInt("bizType", 3);
        List<JSONObject> list = new ArrayList<>();
        if (bizType == 3) {
            for (JSONObject t : templates(-1, -1)) {
                if (collected.contains("3:" + t.optString("id"))) {
                    list.add(t);
                }
            }
        }
        JSONObject page = templatePage(list, p, base);
        JSONObject out = new JSONObject().put("collectList", page.getJSONArray("templateList"));
        out.put("total", page.getInt("total")).put("isEnd", page.getInt("isEnd")).put("nextFrom", page.getLong("nextFrom"));
        return out;
    }

    private JSONObject updateCollect(boolean add, JSONObject p) throws Exception {
        String key = p.optInt("bizType") + ":" + p.optString("bizId");
        if (add) {
            collected.add(key);
        } else {
            collected.remove(key);
        }
        return new JSONObject().put("bizType", p.optInt("bizType")).put("bizId", p.optLong("bizId"))
                .put("collectStatus", add ? 1 : 0);
    }

    /** The banners of the asked types, each type with its list ([] for a type the data lacks). */
    private JSONArray banners(JSONObject p, String base) throws Exception {
        JSONArray asked = p.optJSONArray("bannerTypeList");
        JSONArray all = promotionsData.getJSONArray("banners");
        JSONArray out = new JSONArray();
        if (asked == null) {
            return (JSONArray) resolve(all, base);
        }
        for (int i = 0; i < asked.length(); i++) {
            int type = asked.optInt(i);
            JSONArray list = new JSONArray();
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).optInt("bannerType") == type) {
                    list = (JSONArray) resolve(all.getJSONObject(j).getJSONArray("list"), base);
                }
            }
            out.put(new JSONObject().put("bannerType", type).put("list", list));
        }
        return out;
    }

    // ---- community ----

    private List<JSONObject> artifacts(long actId, boolean byLikes) throws Exception {
        JSONArray all = communityData.getJSONArray("artifacts");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (actId > 0 && a.optLong("activity_id") != actId) {
                continue;
            }
            list.add(a);
        }
        if (byLikes) {
            list.sort(Comparator.comparingLong((JSONObject a) -> likeTimes(a)).reversed());
        }
        return list;
    }

    private long likeTimes(JSONObject a) {
        return a.optLong("like_times");
    }

    private JSONObject artifactOut(JSONObject a, String base) throws Exception {
        JSONObject out = (JSONObject) resolve(a, base);
        out.put("i_like", liked(a) ? 1 : 0);
        out.put("like_times", likeTimes(a));
        out.put("mine", self.equals(authorId(a)) ? 1 : 0);
        if (users.containsKey(authorId(a))) {
            out.put("author", authorOut(authorId(a), base));
        }
        long actId = a.optLong("activity_id");
        JSONObject mission = actId > 0 ? findById(communityData.getJSONArray("missions"), actId) : null;
        if (mission != null) {
            out.put("activity", resolve(mission, base));
        }
        return out;
    }

    /** A page from sf (an index): nf is where the next page starts, ie is 1 while more follow. */
    private JSONObject artifactPage(List<JSONObject> list, long sf, int rn, String base) throws Exception {
        int from = (int) Math.max(0, Math.min(list.size(), sf));
        int to = Math.min(list.size(), from + Math.max(1, rn));
        JSONArray arts = new JSONArray();
        for (int i = from; i < to; i++) {
            arts.put(artifactOut(list.get(i), base));
        }
        return new JSONObject().put("arts", arts).put("nf", to).put("ie", to < list.size() ? 1 : 0);
    }

    private Object artifactDetail(long id, String base) throws Exception {
        JSONObject a = findById(communityData.getJSONArray("artifacts"), id);
        if (a == null) {
            return new Failure(CODE_NOT_FOUND, "artifact not found");
        }
        return new JSONObject().put("art", artifactOut(a, base));
    }

    /** The source artifact and others of its activity (or, without one, the ones after it). */
    private Object related(JSONObject p, String base) throws Exception {
        long id = p.optLong("artifactId");
        JSONObject source = findById(communityData.getJSONArray("artifacts"), id);
        JSONObject out = new JSONObject();
        JSONArray related = new JSONArray();
        if (source != null) {
            out.put("source", artifactOut(source, base));
            List<JSONObject> candidates = artifacts(source.optLong("activity_id"), true);
            int from = p.optInt("startFrom", 0);
            int count = p.optInt("count", 10);
            int skipped = 0;
            for (JSONObject a : candidates) {
                if (a.optLong("id") == id) {
                    continue;
                }
                if (skipped++ < from) {
                    continue;
                }
                if (related.length() >= count) {
                    break;
                }
                related.put(artifactOut(a, base));
            }
        }
        return out.put("related", related);
    }

    private Object like(JSONObject p) throws Exception {
        long id = p.optLong("art_id");
        if (findById(communityData.getJSONArray("artifacts"), id) == null) {
            return new Failure(CODE_NOT_FOUND, "artifact not found");
        }
        JSONObject a = findById(communityData.getJSONArray("artifacts"), id);
        return new JSONObject().put("ls", setLiked(a, p.optInt("op") != 0, "like_times") ? 1 : 0);
    }

    private JSONObject missions(String base) throws Exception {
        JSONArray all = communityData.getJSONArray("missions");
        JSONArray acts = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            acts.put(missionOut(all.getJSONObject(i), base));
        }
        return new JSONObject().put("srvt", System.currentTimeMillis()).put("acts", acts);
    }

    private JSONObject missionOut(JSONObject m, String base) throws Exception {
        JSONObject out = (JSONObject) resolve(m, base);
        out.put("join_num", artifacts(m.optLong("id"), false).size());
        return out;
    }

    private Object mission(long id, String base) throws Exception {
        JSONObject m = findById(communityData.getJSONArray("missions"), id);
        if (m == null) {
            return new Failure(CODE_NOT_FOUND, "activity not found");
        }
        return new JSONObject().put("act", missionOut(m, base));
    }

    private static JSONObject findById(JSONArray array, long id) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optLong("id") == id) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- community: users, follows, rankings, messages, posts, materials ----

    /** The user the app signs in as: the data file's "self" until a test sets another. */
    private String self = "";
    /** Users by supaNo: {id, name, avatar, sex, is_cert, social}. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Whom each user follows, and when (seconds), by "follower>followed". */
    private final Map<String, Set<String>> following = new HashMap<>();
    private final Map<String, Long> followTimes = new HashMap<>();
    /** Message ids by what the message is about, and the ids marked read. */
    private final Map<String, Long> messageIds = new HashMap<>();
    private final Set<Long> readMessages = new HashSet<>();
    /** Reports as they came in: {"kind", and the request's fields}. */
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, Integer> unsplashDownloads = new HashMap<>();
    private long startSeconds;

    /** Makes the server answer as if supaNo were signed in (its follows, likes, "mine", messages). */
    public synchronized void setSelf(String supaNo) throws Exception {
        user(supaNo);
        self = supaNo;
    }

    /** The reports received so far (user, artifact and material reports). */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private void initCommunity() {
        try {
            startSeconds = System.currentTimeMillis() / 1000;
            self = communityData.optString("self", "");
            JSONArray all = communityData.getJSONArray("users");
            for (int i = 0; i < all.length(); i++) {
                JSONObject u = all.getJSONObject(i);
                users.put(u.getString("id"), u);
                JSONArray follows = u.optJSONArray("follows");
                for (int j = 0; follows != null && j < follows.length(); j++) {
                    setFollow(u.getString("id"), follows.getString(j), true, startSeconds - 86400 + i * 600 + j);
                }
            }
            // Posts and materials in the data file were made an hour apart, the last one first.
            stampTimes(communityData.getJSONArray("artifacts"));
            stampTimes(communityData.getJSONArray("materials"));
        } catch (Exception e) {
            throw new IllegalStateException("community data", e);
        }
    }

    private void stampTimes(JSONArray items) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            items.getJSONObject(i).put("create_time", startSeconds - (items.length() - i) * 3600L);
        }
    }

    private Object community(String path, JSONObject p, Codec.Form form, String base) throws Exception {
        switch (path) {
            case "cut/v1/user/center": {
                String id = p.optString("supaNo");
                return users.containsKey(id) ? userOut(id, base) : new Failure(CODE_NOT_FOUND, "user not found");
            }
            case "cut/v1/user/fans":
                return userPage(fansOf(p.optString("supaNo")), p, base, 1);
            case "cut/v1/user/follows":
                return userPage(followsOf(p.optString("supaNo")), p, base, 1);
            case "cut/v1/favor/user_list":
                return likers(p, base);
            case "cut/v1/follow":
            case "cut/v1/unfollow":
                return follow(p.optString("supaNo"), path.endsWith("/follow"));
            case "cut/v1/user/report":
                return users.containsKey(p.optString("reportSupaNo")) ? report("user", p)
                        : new Failure(CODE_NOT_FOUND, "user not found");
            case "cut/v1/user/artifact/likes":
                return userArtifacts(p, base, true);
            case "cut/v1/artifacts/mine":
                return userArtifacts(p, base, false);
            case "cut/v1/artifact/create":
                return createArtifact(p, form, base);
            case "cut/v1/artifact/delete":
                return remove(communityData.getJSONArray("artifacts"), p.optLong("art_id"), "art_id");
            case "cut/v1/artifact/report":
                return findById(communityData.getJSONArray("artifacts"), p.optLong("art_id")) != null
                        ? report("artifact", p) : new Failure(CODE_NOT_FOUND, "artifact not found");
            case "cut/v1/top/post_list":
                return topPosts(p, base);
            case "cut/v1/top/user_list":
                return topUsers(p, base);
            case "cut/v1/message/list":
                return messageList(p, base);
            case "cut/v1/message/read":
                return messageRead(p.optLong("msgId"));
            case "cut/v2/classify/list":
                return classifyTree(p.optJSONArray("oneClassifyId"));
            case "cut/v2/material/mine":
                return materialMine(p, base);
            case "cut/v2/material/like": {
                JSONObject m = findById(communityData.getJSONArray("materials"), p.optLong("material_id"));
                return m == null ? new Failure(CODE_NOT_FOUND, "material not found")
                        : new JSONObject().put("ls", setLiked(m, p.optInt("op") != 0, "like_count") ? 1 : 0);
            }
            case "cut/v2/material/delete":
                return remove(communityData.getJSONArray("materials"), p.optLong("material_id"), "material_id");
            case "cut/v2/material/report":
                return findById(communityData.getJSONArray("materials"), p.optLong("material_id")) != null
                        ? report("material", p) : new Failure(CODE_NOT_FOUND, "material not found");
            case "cut/v2/material/detail": {
                JSONObject m = findById(communityData.getJSONArray("materials"), p.optLong("material_id"));
                return m == null ? new Failure(CODE_NOT_FOUND, "material not found") : materialOut(m, base);
            }
            case "cut/v2/material/related":
                return materialRelated(p, base);
            case "unsplash/photos": {
                String photoId = p.optString("photoId");
                int downloads = unsplashDownloads.merge(photoId, 1, Integer::sum);
                return new JSONObject().put("photoId", photoId).put("downloads", downloads);
            }
            case "unsplash/search/photos":
                return unsplashSearch(p, base);
            default:
                return null;
        }
    }

    /**
     * The photos whose title, description or author hold every word of query (any case), a page of
     * them as storePage gives it, with the page number also as currentPageNo, which SearchLoader reads.
     */
    private JSONObject unsplashSearch(JSONObject p, String base) throws Exception {
        String[] words = p.optString("query").trim().toLowerCase().split("\\s+");
        JSONArray all = unsplashData.getJSONArray("photos");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject photo = all.getJSONObject(i);
            String text = (photo.optString("title") + " " + photo.optString("des") + " " + photo.optString("author")).toLowerCase();
            boolean match = !words[0].isEmpty();
            for (String word : words) {
                match &= text.contains(word);
            }
            if (match) {
                found.put(resolve(photo, base));
            }
        }
        JSONObject out = storePage(found, p, new JSONObject());
        return out.put("currentPageNo", out.getInt("currentPage"));
    }

    /** The user of supaNo; one the data does not know is made from the id the first time it is named. */
    private JSONObject user(String id) throws Exception {
        JSONObject u = users.get(id);
        if (u == null) {
            u = new JSONObject().put("id", id).put("name", id)
                    .put("avatar", "{base}files/img/avatar_" + id + ".png?w=96&h=96");
            users.put(id, u);
        }
        return u;
    }

    private Set<String> followsSet(String id) {
        return following.computeIfAbsent(id, k -> new LinkedHashSet<String>());
    }

    private void setFollow(String from, String to, boolean on, long when) {
        if (on) {
            followsSet(from).add(to);
            followTimes.put(from + ">" + to, when);
        } else {
            followsSet(from).remove(to);
            followTimes.remove(from + ">" + to);
        }
    }

    /**
     * How self stands to id: 1 both follow, 3 only self follows, 4 only id follows self, 2
     * neither (UserFollowView's states); 0 for self.
     */
    private int followStatus(String id) {
        if (self.equals(id)) {
            return 0;
        }
        boolean mine = followsSet(self).contains(id);
        boolean theirs = followsSet(id).contains(self);
        return mine ? (theirs ? 1 : 3) : (theirs ? 4 : 2);
    }

    private static String authorId(JSONObject item) {
        JSONObject author = item.optJSONObject("author");
        return author != null ? author.optString("id") : item.optString("user_id");
    }

    /** A user as posts and materials carry it (User.fromJson). */
    private JSONObject authorOut(String id, String base) throws Exception {
        JSONObject u = user(id);
        return new JSONObject().put("id", id).put("name", u.optString("name"))
                .put("avatar", u.optString("avatar").replace("{base}", base)).put("follow_state", followStatus(id));
    }

    /** A user as user/center and the user lists answer it (UserInfoParser). */
    private JSONObject userOut(String id, String base) throws Exception {
        JSONObject u = user(id);
        int posts = 0;
        long likes = 0;
        for (JSONObject a : artifacts(0, false)) {
            if (id.equals(authorId(a))) {
                posts++;
                likes += likeTimes(a);
            }
        }
        int materials = 0;
        JSONArray allMaterials = communityData.getJSONArray("materials");
        for (int i = 0; i < allMaterials.length(); i++) {
            if (id.equals(authorId(allMaterials.getJSONObject(i)))) {
                materials++;
            }
        }
        JSONArray ranks = new JSONArray();
        int rank = rankedUsers().indexOf(id);
        if (rank >= 0 && rank < 100) {
            ranks.put(new JSONObject().put("topListType", 2).put("topListNum", rank + 1));
        }
        return new JSONObject().put("supaNo", id).put("userName", u.optString("name"))
                .put("userIcon", u.optString("avatar").replace("{base}", base)).put("isCert", u.optInt("is_cert"))
                .put("followStatus", followStatus(id)).put("fans", fansOf(id).size())
                .put("follows", followsSet(id).size()).put("sex", u.optInt("sex"))
                .put("socialMediaInfo", u.optString("social")).put("isSelf", self.equals(id) ? 1 : 0)
                .put("actifacts", posts).put("materials", materials).put("likes", likes).put("topList", ranks);
    }

    /** Followers of id, the latest first. */
    private List<String> fansOf(String id) {
        List<String> fans = new ArrayList<>();
        for (String u : users.keySet()) {
            if (followsSet(u).contains(id)) {
                fans.add(u);
            }
        }
        fans.sort(Comparator.comparingLong((String u) -> followTimes.getOrDefault(u + ">" + id, 0L)).reversed());
        return fans;
    }

    /** Whom id follows, the latest first. */
    private List<String> followsOf(String id) {
        List<String> list = new ArrayList<>(followsSet(id));
        list.sort(Comparator.comparingLong((String u) -> followTimes.getOrDefault(id + ">" + u, 0L)).reversed());
        return list;
    }

    /**
     * One page of users from startFrom, a position that counts from first (the fan and follow
     * lists count from 1, the likers from 0, as the app asks); deadLine pins the list's time
     * across pages.
     */
    private JSONObject userPage(List<String> ids, JSONObject p, String base, int first) throws Exception {
        int from = (int) Math.max(0, Math.min(ids.size(), p.optLong("startFrom", first) - first));
        int count = p.optInt("count", 20);
        int to = count <= 0 ? ids.size() : Math.min(ids.size(), from + count);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(userOut(ids.get(i), base));
        }
        long deadLine = p.optLong("deadLine", 0) > 0 ? p.optLong("deadLine") : System.currentTimeMillis();
        return new JSONObject().put("userInfos", list).put("total", ids.size()).put("nextFrom", to + first)
                .put("isEnd", to >= ids.size() ? 1 : 0).put("deadLine", deadLine);
    }

    /** The users who liked a post (artifactId) or a material (materialId). */
    private Object likers(JSONObject p, String base) throws Exception {
        JSONObject item = p.has("artifactId")
                ? findById(communityData.getJSONArray("artifacts"), p.optLong("artifactId"))
                : findById(communityData.getJSONArray("materials"), p.optLong("materialId"));
        if (item == null) {
            return new Failure(CODE_NOT_FOUND, "not found");
        }
        List<String> ids = new ArrayList<>();
        JSONArray peoples = item.optJSONArray("like_peoples");
        for (int i = peoples == null ? -1 : peoples.length() - 1; i >= 0; i--) {
            ids.add(peoples.getString(i));
        }
        return userPage(ids, p, base, 0);
    }

    private Object follow(String id, boolean on) throws Exception {
        if (!users.containsKey(id)) {
            return new Failure(CODE_NOT_FOUND, "user not found");
        }
        if (!id.equals(self)) {
            setFollow(self, id, on, System.currentTimeMillis() / 1000);
        }
        return new JSONObject().put("supaNo", id).put("followStatus", followStatus(id));
    }

    private JSONObject report(String kind, JSONObject p) throws Exception {
        JSONObject r = new JSONObject(p.toString()).put("kind", kind);
        r.remove("base_info");
        reports.add(r);
        return new JSONObject().put("reportId", reports.size());
    }

    private boolean liked(JSONObject item) {
        return contains(item.optJSONArray("like_peoples"), self);
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Adds or takes self from the item's likers and moves its count; answers the new state. */
    private boolean setLiked(JSONObject item, boolean on, String countKey) throws Exception {
        if (liked(item) != on) {
            JSONArray peoples = item.optJSONArray("like_peoples");
            long count = item.optLong(countKey, peoples == null ? 0 : peoples.length());
            if (peoples == null) {
                peoples = new JSONArray();
                item.put("like_peoples", peoples);
            }
            if (on) {
                peoples.put(self);
            } else {
                for (int i = peoples.length() - 1; i >= 0; i--) {
                    if (self.equals(peoples.optString(i))) {
                        peoples.remove(i);
                    }
                }
            }
            item.put(countKey, Math.max(0, count + (on ? 1 : -1)));
        }
        return on;
    }

    /**
     * A user's own posts (artifacts/mine; status 1 asks for the passed ones only, as others see
     * them) or the posts the user liked (user/artifact/likes), the latest first.
     */
    private JSONObject userArtifacts(JSONObject p, String base, boolean liked) throws Exception {
        String id = p.optString("supaNo");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : newestFirst(artifacts(p.optLong("act_id"), false))) {
            boolean take = liked ? contains(a.optJSONArray("like_peoples"), id)
                    : id.equals(authorId(a)) && (p.optInt("status") != 1 || a.optInt("check_state", 1) == 1);
            if (take) {
                list.add(a);
            }
        }
        JSONObject page = artifactPage(list, p.optLong("sf"), p.optInt("rn", 20), base);
        return page.put("tn", list.size()).put("offset", p.optLong("offset") + 1);
    }

    /** A post from the uploaded picture and the form's fields, by the user the form names. */
    private Object createArtifact(JSONObject p, Codec.Form form, String base) throws Exception {
        byte[] picture = picture(new JSONObject(), form);
        if (picture == null) {
            return new Failure(CODE_NOT_FOUND, "image not found");
        }
        JSONArray all = communityData.getJSONArray("artifacts");
        long id = 0;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).optLong("id"));
        }
        id++;
        String author = p.optString("supano", "").isEmpty() ? self : p.optString("supano");
        int[] size = Images.size(picture);
        String file = "{base}files/upload/" + Images.md5(picture);
        JSONArray tags = new JSONArray();
        long actId = p.optLong("act_id");
        JSONObject mission = actId > 0 ? findById(communityData.getJSONArray("missions"), actId) : null;
        if (mission != null) {
            tags.put(new JSONObject().put("id", actId).put("name", mission.optString("name")).put("is_mission", 1));
        }
        Object given = p.opt("tags");
        if (given instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) given).length(); i++) {
                tags.put(((JSONArray) given).get(i));
            }
        } else if (given != null) {
            for (String name : given.toString().split(",")) {
                if (!name.trim().isEmpty()) {
                    tags.put(new JSONObject().put("id", Math.abs(name.trim().hashCode())).put("name", name.trim()));
                }
            }
        }
        JSONObject a = new JSONObject().put("id", id).put("name", "Post " + id).put("desc", "")
                .put("thumbnail_url", file).put("url", file)
                .put("wh_ratio", size[1] > 0 ? (double) size[0] / size[1] : 1.0)
                .put("like_times", 0).put("like_peoples", new JSONArray()).put("type", 0).put("check_state", 1)
                .put("share_url", "{base}share/art/" + id)
                .put("author", new JSONObject().put("id", author).put("name", user(author).optString("name")))
                .put("activity_id", mission != null ? actId : 0).put("tags", tags)
                .put("create_time", System.currentTimeMillis() / 1000);
        if (p.optLong("mat_id") > 0) {
            a.put("mat_id", p.optLong("mat_id"));
        }
        if (p.has("refArtifactId")) {
            a.put("ref_artifact_id", p.optString("refArtifactId"));
        }
        if (p.has("reuseData")) {
            a.put("reuse_data", p.get("reuseData").toString()).put("allow_reusable", p.optInt("allowReusable"));
        }
        all.put(a);
        return new JSONObject().put("art_id", id).put("url", file.replace("{base}", base));
    }

    /** Takes the item with the id out of the array (a delete). */
    private Object remove(JSONArray array, long id, String key) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optLong("id") == id) {
                array.remove(i);
                return new JSONObject().put(key, id);
            }
        }
        return new Failure(CODE_NOT_FOUND, "not found");
    }

    /** The period of a ranking: 1 a day, 2 a week, 3 a month, ending at today's start (UTC). */
    private static JSONObject rankInfo(int type, int cycle) throws Exception {
        long day = 86400000L;
        long end = System.currentTimeMillis() / day * day;
        long days = cycle == 1 ? 1 : cycle == 3 ? 30 : 7;
        return new JSONObject().put("topListId", type + "-" + cycle + "-" + end / day).put("topListType", type)
                .put("startTime", end - days * day).put("endTime", end).put("updateTime", end).put("cycleType", cycle);
    }

    /** Posts ranked by likes; pageNum counts from 0. */
    private JSONObject topPosts(JSONObject p, String base) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : artifacts(0, true)) {
            if (a.optInt("check_state", 1) == 1) {
                list.add(a);
            }
        }
        int size = Math.max(1, p.optInt("pageSize", 100));
        int from = Math.min(list.size(), Math.max(0, p.optInt("pageNum")) * size);
        JSONArray detail = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            detail.put(artifactOut(list.get(i), base));
        }
        return new JSONObject().put("topDetail", detail).put("topList", rankInfo(1, p.optInt("cycleType", 2)));
    }

    /** Users ranked by the likes their posts got. */
    private List<String> rankedUsers() {
        Map<String, Long> likes = new HashMap<>();
        for (String id : users.keySet()) {
            likes.put(id, 0L);
        }
        try {
            for (JSONObject a : artifacts(0, false)) {
                likes.merge(authorId(a), likeTimes(a), Long::sum);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<String> ids = new ArrayList<>(users.keySet());
        ids.sort(Comparator.comparingLong((String id) -> likes.getOrDefault(id, 0L)).reversed());
        return ids;
    }

    private JSONObject topUsers(JSONObject p, String base) throws Exception {
        List<String> ids = rankedUsers();
        int size = Math.max(1, p.optInt("pageSize", 100));
        int from = Math.min(ids.size(), Math.max(0, p.optInt("pageNum")) * size);
        JSONArray detail = new JSONArray();
        for (int i = from; i < Math.min(ids.size(), from + size); i++) {
            detail.put(userOut(ids.get(i), base));
        }
        return new JSONObject().put("topDetail", detail).put("topList", rankInfo(2, p.optInt("cycleType", 2)));
    }

    /**
     * Self's messages, made from the state: a follower (3100), a like on a post (2100) or on a
     * material (1100), a post passed (5200), a material passed (5300). The latest first.
     */
    private List<JSONObject> messages(String base) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String fan : fansOf(self)) {
            JSONObject extra = userExtra(fan, base, "New follower", user(fan).optString("name") + " followed you")
                    .put("followStatus", followStatus(fan));
            list.add(message("follow:" + fan, 3100, followTimes.getOrDefault(fan + ">" + self, startSeconds), extra));
        }
        for (JSONObject a : artifacts(0, false)) {
            addItemMessages(list, a, "artifact", "artifactId", 2100, 5200, a.optString("thumbnail_url"), base);
        }
        JSONArray materials = communityData.getJSONArray("materials");
        for (int i = 0; i < materials.length(); i++) {
            JSONObject m = materials.getJSONObject(i);
            addItemMessages(list, m, "material", "materialId", 1100, 5300, m.optString("preview"), base);
        }
        list.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("createTime")).reversed());
        return list;
    }

    private void addItemMessages(List<JSONObject> list, JSONObject item, String kind, String idKey, int likeType,
                                 int passedType, String thumb, String base) throws Exception {
        if (!self.equals(authorId(item))) {
            return;
        }
        long id = item.optLong("id");
        long made = item.optLong("create_time", startSeconds);
        String thumbUrl = thumb.replace("{base}", base);
        if (item.optInt(item.has("checkStatus") ? "checkStatus" : "check_state", 1) == 1) {
            JSONObject extra = new JSONObject().put("msgTitle", "Approved").put("msgContent", "Your " + kind + " is public now")
                    .put(idKey, id).put("thumbUrl", thumbUrl);
            list.add(message(kind + " passed:" + id, passedType, made, extra));
        }
        JSONArray peoples = item.optJSONArray("like_peoples");
        for (int i = 0; peoples != null && i < peoples.length(); i++) {
            String liker = peoples.getString(i);
            if (!liker.equals(self)) {
                JSONObject extra = userExtra(liker, base, "New like", user(liker).optString("name") + " liked your " + kind)
                        .put(idKey, id).put("thumbUrl", thumbUrl);
                list.add(message(kind + " like:" + id + ":" + liker, likeType, made + 600L * (i + 1), extra));
            }
        }
    }

    private JSONObject userExtra(String id, String base, String title, String content) throws Exception {
        JSONObject u = user(id);
        return new JSONObject().put("msgTitle", title).put("msgContent", content).put("supaNo", id)
                .put("userName", u.optString("name")).put("userIcon", u.optString("avatar").replace("{base}", base))
                .put("isCert", u.optInt("is_cert"));
    }

    /** One message; its id stays the same for the same subject, so a read mark sticks. */
    private JSONObject message(String subject, int type, long createTime, JSONObject extra) throws Exception {
        long id = messageIds.computeIfAbsent(subject, k -> (long) messageIds.size() + 1);
        return new JSONObject().put("msgId", id).put("msgType", type).put("createTime", createTime)
                .put("status", readMessages.contains(id) ? 2 : 1).put("extra", extra);
    }

    /** A page of messages; currentPage counts from 1 and comes back as pageNum. */
    private JSONObject messageList(JSONObject p, String base) throws Exception {
        List<JSONObject> all = messages(base);
        int page = Math.max(1, p.optInt("currentPage", 1));
        int size = Math.max(1, p.optInt("pageSize", 20));
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new JSONObject().put("list", new JSONArray(all.subList(from, to))).put("pageNum", page)
                .put("isEnd", to >= all.size() ? 1 : 0);
    }

    private Object messageRead(long msgId) throws Exception {
        if (!messageIds.containsValue(msgId)) {
            return new Failure(CODE_NOT_FOUND, "message not found");
        }
        readMessages.add(msgId);
        return new JSONObject().put("msgId", msgId).put("status", 2);
    }

    /** The classify tree under the asked first-level ids (all of it when none are asked). */
    private JSONArray classifyTree(JSONArray asked) throws Exception {
        JSONArray all = communityData.getJSONArray("classifies");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (asked == null || contains(asked, all.getJSONObject(i).optLong("classifyId"))) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** A material as MaterialBean reads it: its maker, self's like and whether it is self's. */
    private JSONObject materialOut(JSONObject m, String base) throws Exception {
        JSONObject out = (JSONObject) resolve(m, base);
        out.remove("user_id");
        return out.put("user", authorOut(authorId(m), base)).put("liked", liked(m) ? 1 : 0)
                .put("mine", self.equals(authorId(m)) ? 1 : 0);
    }

    /** A user's materials, the latest first; status 1 asks for the passed ones only. */
    private JSONObject materialMine(JSONObject p, String base) throws Exception {
        String id = p.optString("supaNo");
        JSONArray all = communityData.getJSONArray("materials");
        List<JSONObject> list = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject m = all.getJSONObject(i);
            if (id.equals(authorId(m)) && (p.optInt("status") != 1 || m.optInt("checkStatus", 1) == 1)) {
                list.add(m);
            }
        }
        int from = (int) Math.max(0, Math.min(list.size(), p.optLong("startFrom")));
        int count = p.optInt("count", 20);
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) {
            page.put(materialOut(list.get(i), base));
        }
        return new JSONObject().put("materials", page).put("total", list.size()).put("nextFrom", to)
                .put("offset", p.optLong("offset") + 1).put("isEnd", to >= list.size() ? 1 : 0);
    }

    /**
     * Materials of the same classify, then of the same type; with artifactCount, the posts made
     * with the material.
     */
    private Object materialRelated(JSONObject p, String base) throws Exception {
        JSONArray all = communityData.getJSONArray("materials");
        JSONObject source = findById(all, p.optLong("id"));
        if (source == null) {
            return new Failure(CODE_NOT_FOUND, "material not found");
        }
        List<JSONObject> same = new ArrayList<>();
        List<JSONObject> alike = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m == source || m.optInt("checkStatus", 1) != 1) {
                continue;
            }
            if (m.optLong("categoryId") == source.optLong("categoryId")) {
                same.add(m);
            } else if (m.optLong("materialTypeId") == source.optLong("materialTypeId")) {
                alike.add(m);
            }
        }
        same.addAll(alike);
        int from = Math.min(same.size(), Math.max(0, p.optInt("startFrom")));
        int to = Math.min(same.size(), from + Math.max(0, p.optInt("materialCount", 10)));
        JSONArray materials = new JSONArray();
        for (int i = from; i < to; i++) {
            materials.put(materialOut(same.get(i), base));
        }
        JSONObject out = new JSONObject().put("materials", materials);
        if (p.has("artifactCount")) {
            JSONArray arts = new JSONArray();
            for (JSONObject a : newestFirst(artifacts(0, false))) {
                if (arts.length() < p.optInt("artifactCount") && a.optLong("mat_id") == source.optLong("id")) {
                    arts.put(new JSONObject().put("id", a.optLong("id"))
                            .put("thumbUrl", a.optString("thumbnail_url").replace("{base}", base))
                            .put("typeName", "artifact").put("source", "").put("reportType", "").put("reportCategory", ""));
                }
            }
            out.put("artifacts", arts);
        }
        return out;
    }

    // ---- face processing ----

    /** The uploaded file, or the picture an earlier upload left under the given checksum. */
    private byte[] picture(JSONObject p, Codec.Form form) {
        if (form != null && form.files.containsKey("file")) {
            byte[] bytes = form.files.get("file");
            uploads.put(Images.md5(bytes), bytes);
            return bytes;
        }
        String checksum = p.optString("checksum", "");
        return checksum.isEmpty() ? null : uploads.get(checksum);
    }

    private String newRecordId() {
        return "r" + recordIds.getAndIncrement();
    }

    /** Computes one changed picture and keeps it under files/face/<record>/<coeff>.jpg. */
    private JSONObject changedImage(String recordId, String effect, byte[] picture, int coeff, String base) throws Exception {
        String file = "files/face/" + recordId + "/" + effect + "_" + coeff + ".jpg";
        faceFiles.put(file, Images.transform(picture, effect, coeff));
        return new JSONObject().put("url", base + file).put("coeff", coeff);
    }

    /** age/gender/magicface: does the work at once and answers the record id to fetch it by. */
    private Object changeFace(String effect, JSONObject p, Codec.Form form, String base) throws Exception {
        byte[] picture = picture(p, form);
        if (picture == null) {
            return new Failure(CODE_NOT_FOUND, "image not found");
        }
        String id = newRecordId();
        JSONArray images = new JSONArray();
        if ("age".equals(effect)) {
            for (String c : p.optString("coeffs", "").split(",")) {
                if (!c.trim().isEmpty()) {
                    images.put(changedImage(id, effect, picture, Integer.parseInt(c.trim()), base));
                }
            }
        }
        if (images.length() == 0) {
            images.put(changedImage(id, effect, picture, 0, base));
        }
        records.put(id, new JSONObject().put("id", id).put("changeImages", images));
        return new JSONObject().put("id", id);
    }

    private Object recordResult(String id) {
        JSONObject record = records.get(id);
        return record == null ? new Failure(CODE_NOT_FOUND, "record not found") : record;
    }

    /**
     * One face over the middle of the picture; age and score come from the picture's checksum,
     * so the same picture always scores the same.
     */
    private Object appearanceScore(JSONObject p, Codec.Form form) throws Exception {
        byte[] picture = picture(p, form);
        if (picture == null) {
            return new Failure(CODE_NOT_FOUND, "image not found");
        }
        String checksum = Images.md5(picture);
        int[] size = Images.size(picture);
        int seed = Integer.parseInt(checksum.substring(0, 6), 16);
        int age = 18 + seed % 40;
        JSONObject face = new JSONObject()
                .put("id", 0).put("gender", seed % 2 == 0 ? "female" : "male").put("age", age)
                .put("real_age", age + (seed >> 8) % 5).put("score", 60 + seed % 40)
                .put("desc", "").put("rate", (60 + seed % 40) + "%")
                .put("location", new JSONObject().put("x1", size[0] / 4).put("y1", size[1] / 4)
                        .put("x2", size[0] * 3 / 4).put("y2", size[1] * 3 / 4));
        JSONObject out = new JSONObject().put("id", newRecordId()).put("checksum", checksum)
                .put("originSize", new JSONObject().put("width", size[0]).put("height", size[1]))
                .put("scores", new JSONArray().put(face));
        if (p.optBoolean("fortune_detection", false)) {
            out.put("fortune", new JSONObject().put("compositeIndex", String.valueOf(60 + seed % 40))
                    .put("loveIndex", String.valueOf(50 + (seed >> 4) % 50))
                    .put("workIndex", String.valueOf(50 + (seed >> 6) % 50))
                    .put("financialIndex", String.valueOf(50 + (seed >> 8) % 50))
                    .put("healthIndex", String.valueOf(50 + (seed >> 10) % 50))
                    .put("luckyColor", new String[]{"red", "blue", "green", "gold"}[seed % 4])
                    .put("luckyNumber", String.valueOf(seed % 10))
                    .put("todayOverview", ""));
        }
        return out;
    }

    /** One fused picture per face-merge entry, named by its mid. */
    private Object fusion(JSONObject p, String base) throws Exception {
        byte[] picture = picture(p, null);
        if (picture == null) {
            return new Failure(CODE_NOT_FOUND, "image not found");
        }
        String id = newRecordId();
        JSONArray faces = p.optJSONArray("face_merge_infos");
        JSONArray images = new JSONArray();
        int n = faces == null || faces.length() == 0 ? 1 : faces.length();
        for (int i = 0; i < n; i++) {
            JSONObject face = faces == null ? null : faces.optJSONObject(i);
            String mid = face != null && face.has("mid") ? face.optString("mid") : p.optString("mid");
            JSONObject image = changedImage(id, "fusion", picture, i, base);
            images.put(new JSONObject().put("mid", mid).put("url", image.getString("url")));
        }
        return new JSONObject().put("id", id).put("changeImages", images);
    }

    /** age_fusion and baby: work on a picture uploaded before, named by its checksum. */
    private Object fromChecksum(String effect, JSONObject p, String coeff, String base) throws Exception {
        byte[] picture = picture(p, null);
        if (picture == null) {
            return new Failure(CODE_NOT_FOUND, "image not found");
        }
        String id = newRecordId();
        int c = 0;
        try {
            c = Integer.parseInt(coeff.trim());
        } catch (Exception ignored) {
        }
        JSONArray images = new JSONArray().put(changedImage(id, effect, picture, c, base));
        if ("baby".equals(effect) && coeff.trim().isEmpty()) { // no gender asked: a girl (-1) and a boy (1)
            images = new JSONArray().put(changedImage(id, effect, picture, -1, base))
                    .put(changedImage(id, effect, picture, 1, base));
        }
        return new JSONObject().put("id", id).put("changeImages", images);
    }

    // ---- files ----

    private Reply file(String path, String query) throws Exception {
        Reply video = wallpapers.video(path);
        if (video != null) {
            return video;
        }
        if (path.startsWith("files/face/")) {
            byte[] bytes = faceFiles.get(path);
            return bytes == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "image/jpeg", bytes);
        }
        if (path.startsWith("files/upload/")) {
            byte[] bytes = uploads.get(path.substring("files/upload/".length()));
            if (bytes == null) {
                return new Reply(404, "text/plain", new byte[0]);
            }
            boolean png = bytes.length > 1 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P';
            return new Reply(200, png ? "image/png" : "image/jpeg", bytes);
        }
        if (path.startsWith("files/img/")) {
            String name = path.substring("files/img/".length());
            return new Reply(200, "image/png", Images.placeholder(name, queryInt(query, "w", 360), queryInt(query, "h", 360)));
        }
        if (path.startsWith("files/filter/") && path.endsWith(".zip")) {
            return filterPack(Long.parseLong(path.substring("files/filter/".length(), path.length() - 4)));
        }
        if (path.startsWith("files/spiral/") && path.endsWith(".7z")) {
            return spiralPack(path.substring("files/spiral/".length(), path.length() - 3));
        }
        if (path.startsWith("files/frame/") && path.endsWith(".7z")) {
            return framePack(Long.parseLong(path.substring("files/frame/".length(), path.length() - 3)));
        }
        if (path.startsWith("files/template/") && path.endsWith(".zip")) {
            return templatePack(path.substring("files/template/".length(), path.length() - 4));
        }
        return new Reply(404, "text/plain", new byte[0]);
    }

    /**
     * A template pack (zip) as the editor loads it: config.json (mode 1, version 3) and plain
     * pictures made from the template's record: its background at the template's size, the
     * portrait slot (sticker_type 1) in the middle, a square sticker (type 0) at the bottom right
     * and a text (type 3) with the template's name at the top left. Layer matrices are in
     * background pixels.
     */
    private Reply templatePack(String id) throws Exception {
        JSONObject t = null;
        for (JSONObject each : templates(-1, -1)) {
            t = id.equals(each.optString("id")) ? each : t;
        }
        if (t == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        int w = t.optInt("width", 720);
        int h = t.optInt("height", 960);
        JSONArray layers = new JSONArray()
                .put(templateLayer(id + "_portrait", 1, "portrait.png", w / 2, h / 2, w / 4, h / 4))
                .put(templateLayer(id + "_sticker", 0, "sticker.png", w / 6, w / 6, w * 19 / 24, h - w * 5 / 24))
                .put(templateLayer("", 3, "", w / 2, h / 12, w / 24, w / 24)
                        .put("text", new JSONObject().put("text", t.optString("name")).put("color", 0xFFFFFFFF)));
        JSONObject config = new JSONObject().put("mode", 1).put("version", 3).put("data", new JSONObject()
                .put("flag", 0)
                .put("background", new JSONObject().put("id", id + "_bg").put("type", "2").put("flag", 0)
                        .put("name", "background.png").put("width", w).put("height", h))
                .put("foreground", layers));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[] names = {"config.json", "preview.png", "background.png", "portrait.png", "sticker.png"};
            byte[][] contents = {config.toString().getBytes(StandardCharsets.UTF_8),
                    Images.placeholder("template_" + id, w, h), Images.placeholder("template_" + id + "_bg", w, h),
                    Images.placeholder("template_" + id + "_portrait", w / 2, h / 2),
                    Images.placeholder("template_" + id + "_sticker", w / 6, w / 6)};
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /** One foreground layer of a template's config: its picture's name, size and place. */
    private static JSONObject templateLayer(String id, int type, String name, int w, int h, int x, int y) throws Exception {
        return new JSONObject().put("id", id).put("sticker_type", type).put("name", name).put("width", w)
                .put("height", h).put("matrix", new JSONArray().put(1).put(0).put(x).put(0).put(1).put(y).put(0).put(0).put(1));
    }

    /**
     * A frame pack (7z): the frame's config.json and its picture "frame", a ring of its colour
     * borderSize thick, see-through inside (Images.frame).
     */
    private Reply framePack(long id) throws Exception {
        JSONObject frame = null;
        JSONArray classifies = framesData.getJSONArray("classifyList");
        for (int i = 0; i < classifies.length() && frame == null; i++) {
            frame = findById(classifies.getJSONObject(i).getJSONArray("frames"), id);
        }
        if (frame == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        JSONObject config = frame.getJSONObject("config");
        JSONArray border = config.getJSONArray("borderSize");
        byte[] picture = Images.frame(frame.getInt("size"), Long.decode(frame.getString("color")).intValue(),
                new int[]{border.getInt(0), border.getInt(1), border.getInt(2), border.getInt(3)});
        return sevenZip(new String[]{"config.json", "frame"}, config.toString().getBytes(StandardCharsets.UTF_8), picture);
    }

    /**
     * A spiral pack (7z): its config.json and the pictures "back" and "front", rings of the
     * record's backColor and frontColor, the front one thinner, see-through inside.
     */
    private Reply spiralPack(String id) throws Exception {
        JSONObject spiral = null;
        JSONArray classifies = stickersData.getJSONArray("classifies");
        for (int i = 0; i < classifies.length() && spiral == null; i++) {
            JSONArray stickers = classifies.getJSONObject(i).getJSONArray("stickers");
            for (int j = 0; j < stickers.length() && spiral == null; j++) {
                if (id.equals(stickers.getJSONObject(j).optString("id")) && stickers.getJSONObject(j).has("config")) {
                    spiral = stickers.getJSONObject(j);
                }
            }
        }
        if (spiral == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        int size = spiral.getInt("size");
        int back = size / 8;
        int front = size / 16;
        return sevenZip(new String[]{"config.json", "back", "front"},
                spiral.getJSONObject("config").toString().getBytes(StandardCharsets.UTF_8),
                Images.frame(size, Long.decode(spiral.getString("backColor")).intValue(), new int[]{back, back, back, back}),
                Images.frame(size, Long.decode(spiral.getString("frontColor")).intValue(), new int[]{front, front, front, front}));
    }

    /** A 7z archive of the named contents. */
    private static Reply sevenZip(String[] names, byte[]... contents) throws Exception {
        SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel();
        try (SevenZOutputFile archive = new SevenZOutputFile(channel)) {
            for (int i = 0; i < names.length; i++) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(names[i]);
                entry.setSize(contents[i].length);
                archive.putArchiveEntry(entry);
                archive.write(contents[i]);
                archive.closeArchiveEntry();
            }
        }
        return new Reply(200, "application/x-7z-compressed", java.util.Arrays.copyOf(channel.array(), (int) channel.size()));
    }

    /** A filter pack: config.json and the filter's 512x512 lookup image, made from its look. */
    private Reply filterPack(long id) throws Exception {
        JSONObject filter = null;
        JSONArray groups = filtersData.getJSONArray("groups");
        for (int i = 0; i < groups.length() && filter == null; i++) {
            filter = findById(groups.getJSONObject(i).getJSONArray("filters"), id);
        }
        if (filter == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(new JSONObject().put("protocol", 1).put("type", filter.optInt("type"))
                    .put("percent", filter.optInt("percent", 75)).toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("lookup.png"));
            zip.write(Images.lookup(filter.optString("look")));
            zip.closeEntry();
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    private static int queryInt(String query, String name, int fallback) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return Integer.parseInt(pair.substring(eq + 1));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    // ---- data ----

    private static String normalize(String rawPath) {
        String path = rawPath == null ? "" : rawPath;
        int q = path.indexOf('?');
        String tail = q >= 0 ? path.substring(q) : "";
        String head = q >= 0 ? path.substring(0, q) : path;
        head = head.replaceAll("/{2,}", "/");
        while (head.startsWith("/")) {
            head = head.substring(1);
        }
        return head + tail;
    }

    /** The sticker classifies of the type the request names (classifyId), each with its stickers. */
    private Object stickerList(JSONObject p, String base) throws Exception {
        JSONArray all = stickersData.getJSONArray("classifies");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("typeId") == p.optLong("classifyId", -1)) {
                list.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("classifyList", resolve(list, base));
    }

    /** A copy of a data value with "{base}" in its strings replaced by the server's address. */
    static Object resolve(Object value, String base) throws Exception {
        if (value instanceof JSONObject) {
            return new JSONObject(((JSONObject) value).toString().replace("{base}", base));
        }
        if (value instanceof JSONArray) {
            return new JSONArray(((JSONArray) value).toString().replace("{base}", base));
        }
        return value;
    }

    /**
     * The store's classify tree: every root classify with its two-level classifies, or only the
     * list under oneClassifyId when the request names one.
     */
    private Object storeTree(JSONObject p, String base) throws Exception {
        JSONArray roots = storeData.getJSONArray("classifies");
        if (p.has("oneClassifyId")) {
            for (int i = 0; i < roots.length(); i++) {
                if (roots.getJSONObject(i).optLong("classifyId") == p.optLong("oneClassifyId")) {
                    return resolve(roots.getJSONObject(i).getJSONArray("list"), base);
                }
            }
            return new JSONArray();
        }
        return resolve(roots, base);
    }

    /** The store's topics under oneClassifyId/twoClassifyId, one page (currentPage from 1, pageSize). */
    private Object storeTopics(JSONObject p, String base) throws Exception {
        JSONArray all = storeData.getJSONArray("topics");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            long one = p.optLong("oneClassifyId", -1);
            if ((one < 0 || t.optLong("oneClassifyId") == one)
                    && t.optLong("twoClassifyId") == p.optLong("twoClassifyId", -1)) {
                matching.put(t);
            }
        }
        return storePage((JSONArray) resolve(matching, base), p, new JSONObject());
    }

    /** One topic's materials (threeClassifyId), paged, with the topic's name, banner, author and parent. */
    private Object storeTopicMaterials(JSONObject p, String base) throws Exception {
        JSONArray all = storeData.getJSONArray("topics");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.optLong("classifyId") == p.optLong("threeClassifyId", -1)
                    && (!p.has("twoClassifyId") || t.optLong("twoClassifyId") == p.optLong("twoClassifyId"))) {
                JSONObject topic = (JSONObject) resolve(t, base);
                JSONObject head = new JSONObject().put("classifyId", topic.optLong("classifyId"))
                        .put("classifyName", topic.optString("classifyName")).put("banner", topic.optString("banner"))
                        .put("author", topic.optString("author")).put("parentName", topic.optString("parentName"));
                return storePage(topic.getJSONArray("list"), p, head);
            }
        }
        return new Failure(CODE_NOT_FOUND, "topic not found");
    }

    /** Puts page currentPage (from 1) of items into out as dataList; a pageSize below 1 takes all. */
    private static JSONObject storePage(JSONArray items, JSONObject p, JSONObject out) throws Exception {
        int page = Math.max(1, p.optInt("currentPage", 1));
        int size = p.optInt("pageSize", -1);
        int from = size < 1 ? 0 : (page - 1) * size;
        int to = size < 1 ? items.length() : Math.min(items.length(), from + size);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(items.get(i));
        }
        return out.put("dataList", list).put("currentPage", page).put("pageSize", size)
                .put("totalCount", items.length()).put("hasNext", to < items.length());
    }

    /**
     * Reads data/<name> beside this class on the class path, else from the folder named by the
     * system property appserver.data (default stubs/appserver/data under the working folder).
     */
    private static JSONObject load(String name) {
        try {
            return new JSONObject(new String(loadBytes(name), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("appserver data file " + name + " is not JSON", e);
        }
    }

    /** The bytes of data file name (read as load reads it). */
    static byte[] loadBytes(String name) {
        try {
            byte[] bytes = null;
            try (InputStream in = Backend.class.getResourceAsStream("data/" + name)) {
                if (in != null) {
                    bytes = in.readAllBytes();
                }
            }
            if (bytes == null) {
                File dir = new File(System.getProperty("appserver.data", "stubs/appserver/data"));
                bytes = Files.readAllBytes(new File(dir, name).toPath());
            }
            return bytes;
        } catch (Exception e) {
            throw new IllegalStateException("appserver data file " + name + " not found", e);
        }
    }
}
