/*
 * Fetches pose scenes and their template pages from the pose host and keeps them in one internal
 * JSON file, POSE_cache_file.json, which every method here and SceneListHandler share.
 * refreshSceneList posts the scene list request, and SceneListHandler writes the response to the
 * file and stamps the save time in prefs. getCachedScenes and getTemplates then read that file. A
 * head request for the first template page is served from the file when it holds one; otherwise it
 * is fetched through TemplateListParams and TemplateListHandler, and a fetched first page is
 * written back through cacheTemplatesFor.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.lite.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PoseRepository {

    public static final PoseRepository INSTANCE = new PoseRepository();

    /**
     * Private preferences file "pose_share_pref", which holds the last scene save time under
     * "sp_k_s_d_t".
     */
    private static final SharedPreferences prefs;

    private PoseRepository() {
    }

    static {
        // Runs when the class first loads, so SdkFacade.getApplication() is called on the first
        // use of any member.
        prefs = SdkFacade.getApplication().getSharedPreferences("pose_share_pref", Context.MODE_PRIVATE);
    }

    // Lets the template response handler reach the private cache writer.
    public static final void cacheTemplatesFor(PoseRepository repository, String sceneId, JSONObject object) {
        repository.cacheTemplates(sceneId, object);
    }

    /**
     * Exposed so SceneListHandler can record the save time after it writes the scene file.
     */
    public static final SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Skips the request when the saved time is under an hour old and the cache file has content;
     * otherwise it posts synchronously and SceneListHandler stores the result. With no saved time
     * the default is now, so elapsed is about 0 and only the file check decides. Example: a save
     * 50 minutes ago (3000000 ms) with a non-empty file sends nothing, while a save 70 minutes ago
     * always sends a new request.
     */
    public final void refreshSceneList() throws ApiException {
        long lastSaved = prefs.getLong("sp_k_s_d_t", System.currentTimeMillis());
        long elapsed = System.currentTimeMillis() - lastSaved;
        // Cached scenes younger than one hour are reused.
        if (elapsed < 3600000L) {
            if (hasCachedScenes()) {
                return;
            }
        }
        SyncApiClient.postJson(
            Intrinsics.stringPlus(
                HostConfig2.getPoseHost(),
                "pose/scene/list"
            ),
            SceneListParams.INSTANCE,
            SceneListHandler.INSTANCE
        );
    }

    /**
     * True when the cache file reads back non-null and non-blank; each reader below applies the
     * same test.
     */
    public final boolean hasCachedScenes() {
        String sharedScenes = StorageUtils.readInternalFile(SdkFacade.getApplication(), "POSE_cache_file.json", 10485760L);
        return !(sharedScenes == null || StringsKt.isBlank(sharedScenes));
    }

    /**
     * Calls refreshSceneList and re-reads while the cache file is null or blank, for at most two
     * refreshes; if both leave it empty the result is an empty list. A file with no "list" array
     * throws ApiException. Entries that are not objects or have a blank name are skipped, so a
     * two-entry list with one blank name yields one PoseScene.
     */
    public final List<PoseScene> getCachedScenes() {
        try {
            int attempts = 2;
            while (attempts > 0) {
                String json = StorageUtils.readInternalFile(SdkFacade.getApplication(), "POSE_cache_file.json", 10485760L);
                boolean noCache = json == null || StringsKt.isBlank(json);
                if (noCache) {
                    refreshSceneList();
                    attempts--;
                    continue;
                }
                JSONObject item = new JSONObject(json);
                JSONArray list = item.optJSONArray("list");

                if (list == null) throw new ApiException("empty scene");
                List<PoseScene> scenes = new ArrayList<>();

                for (int i = 0, size = list.length(); i < size; i++) {
                    JSONObject value = list.optJSONObject(i);
                    if (value != null && !StringsKt.isBlank(value.optString("name"))) {
                        String id = value.optString("id");
                        Intrinsics.checkNotNullExpressionValue(id, "item.optString(\"id\")");
                        scenes.add(new PoseScene(id, value.optString("name")));
                    }
                }
                return scenes;
            }
            return CollectionsKt.emptyList();
        } catch (Throwable t) {
            // Rethrows checked exceptions such as JSONException and ApiException as they are,
            // without declaring them.
            throw sneakyThrow(t);
        }
    }

    /**
     * Fills omitted arguments from mask bits: 2 sets startFrom to 0, 4 sets num to 20 and 8 sets
     * isHead to false; sceneId has no default. Example: mask 14 calls getTemplates(sceneId, 0, 20,
     * false).
     */
    public static PageResult getTemplates$default(
        PoseRepository poseRepository,
        String sceneId,
        long startFrom,
        int num,
        boolean isHead,
        int mask,
        Object marker
    ) {
        if ((mask & 2) != 0) {
            startFrom = 0L;
        }
        if ((mask & 4) != 0) {
            num = 20;
        }
        if ((mask & 8) != 0) {
            isHead = false;
        }
        return poseRepository.getTemplates(sceneId, startFrom, num, isHead);
    }

    public final PageResult<PoseTemplate> getTemplates(String sceneId, long startFrom, int num, boolean isHead) {
        try {
            Intrinsics.checkNotNullParameter(sceneId, "sceneId");
            PageResult<PoseTemplate> rst = new PageResult<>();
            // Only a head request for the first page reads the cache, and it takes the "templates"
            // object stored under the first scene in the file.
            if (isHead && startFrom == 0) {
                String itemArray = StorageUtils.readInternalFile(SdkFacade.getApplication(), "POSE_cache_file.json", 10485760L);
                boolean hasCache = !(itemArray == null || StringsKt.isBlank(itemArray));

                if (hasCache) {
                    JSONObject item = new JSONObject(itemArray);
                    JSONArray items = item.optJSONArray("list");

                    JSONObject dateGet;
                    if (items == null) dateGet = null;
                    else dateGet = items.optJSONObject(0);

                    JSONObject dateGet2;

                    if (dateGet == null) dateGet2 = null;
                    else dateGet2 = dateGet.optJSONObject("templates");

                    JSONArray templates;

                    if (dateGet2 == null) templates = null;
                    else templates = dateGet2.optJSONArray("list");

                    // If any level is missing (the list, the first scene, its templates or their
                    // list), control falls through to the network request. isEnd is true only when
                    // the value is 1.
                    if (templates != null) {
                        List<PoseTemplate> dateGet3 = new ArrayList<>();
                        for (int i = 0, size = templates.length(); i < size; i++) {
                            JSONObject jsonObject = templates.optJSONObject(i);
                            // A null array entry still adds a PoseTemplate holding only default
                            // values.
                            dateGet3.add(new PoseTemplate(jsonObject));
                        }

                        rst.setItems(dateGet3);
                        rst.setTotal(dateGet2.optInt("total"));
                        rst.setIsEnd(dateGet2.optInt("isEnd") == 1);
                        rst.setNextFrom(dateGet2.optLong("nextFrom"));
                        return rst;
                    }
                }
            }

            // TemplateListParams fills the request body and TemplateListHandler fills rst from the
            // response; the handler's return value becomes this method's result.
            return (PageResult<PoseTemplate>) SyncApiClient.postJson(
                Intrinsics.stringPlus(
                    HostConfig2.getPoseHost(),
                    "pose/template/list"
                ),
                new TemplateListParams(sceneId, startFrom, num),
                new TemplateListHandler(rst, startFrom, sceneId)
            );
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Stores a first-page template response as the "templates" object of the first scene in the
     * file and then rewrites the whole file. When the file is null or blank, nothing is written.
     */
    private final void cacheTemplates(String sceneId, JSONObject object) {
        try {
            String json = StorageUtils.readInternalFile(SdkFacade.getApplication(), "POSE_cache_file.json", 10485760L);
            boolean hasCache = !(json == null || StringsKt.isBlank(json));

            if (hasCache) {
                JSONObject root = new JSONObject(json);
                JSONArray jsonArray = root.optJSONArray("list");

                JSONObject value;
                if (jsonArray == null) {
                    value = null;
                } else {
                    value = jsonArray.optJSONObject(0);
                }

                String id;
                if (value == null) {
                    id = null;
                } else {
                    id = value.optString("id");
                }

                // Only the first scene keeps its templates in the cache.
                if (!Intrinsics.areEqual(id, sceneId)) return;

                // value cannot be null here, because a null value gives a null id, which cannot
                // equal the sceneId that getTemplates has checked for null.
                value.put("templates", object);

                StorageUtils.writeInternalFile(SdkFacade.getApplication(), root.toString(), "POSE_cache_file.json");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave its callers without a throws clause; the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
