/*
 * Serves the artifact square from one shared instance, turning each request into an ApiClient call
 * built from two lambdas: one fills the JSON parameters and one parses the response into the value
 * handed to the callback. The main feed mixes a local ArtifactDao cache with the network, and
 * SquarePrefs holds the shared state: the cache timestamp and a continuation pair ("nf" and "ie").
 * Each network fetch stores that pair, and the next load reads it once and then clears it. Like,
 * delete and report update the cached rows after the server answers, ignoring any database
 * failure. The blocking variants use SyncApiClient and return their parsed value directly.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.RankInfo;
import com.belsaren.picku.free.square.bean.RankedList;
import com.belsaren.picku.free.square.bean.RelatedArtifact;
import com.belsaren.picku.free.square.database.SquareDatabase;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.store.StoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Unit;

public class ArtifactRepository implements Deletable<Artifact>, Likeable<Artifact> {
    /**
     * Created when the class is initialised, so the constructor captures SdkFacade's context once;
     * a later change there is not seen by this instance.
     */
    private static final ArtifactRepository instance = new ArtifactRepository();
    /**
     * Holds the last "tn" value from a liked-artifacts response; it is replaced on every such
     * page, including later pages.
     */
    private int likesTotal = 0;
    private Context context = null;
    /**
     * Holds the last "tn" value from an own-artifacts response, and is lowered by one for each
     * delete counted below, never going under zero.
     */
    private int mineTotal = 0;

    public static ArtifactRepository getInstance() {
        return instance;
    }

    private ArtifactRepository() {
        this.context = SdkFacade.getContext();
    }

    public int getMineTotal() {
        return this.mineTotal;
    }

    public int getLikesTotal() {
        return this.likesTotal;
    }

    /**
     * Requires "nf" and "arts" (getLong and getJSONArray throw when either is missing), while "ie"
     * defaults to 0, meaning false. Items parse with the false flag, unlike the user, hot and
     * fresh lists, which pass true.
     */
    private ApiClient.PagedResult<Artifact> parseArtifactPage(long commonFrom, JSONObject jObj) throws JSONException {
        long lastQuestionNo = jObj.getLong("nf");
        boolean jEnabled = jObj.optInt("ie", 0) != 0;
        JSONArray jArray = jObj.getJSONArray("arts");
        List<Artifact> repositories = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            repositories.add(new Artifact(jArray.getJSONObject(i), false));
        }
        // Only a caller starting from 0 restamps the cache time that loadArtifactFeed checks, so
        // fetching a later page never makes the cache look fresh.
        if (0 == commonFrom) {
            SquarePrefs.getInstance().setArtifactDataTime(System.currentTimeMillis());
        }
        // The continuation pair is saved here and consumed by the next feed load, which reads it
        // and resets it to 0 and false.
        SquarePrefs.getInstance().setLastQuestionNo(lastQuestionNo);
        SquarePrefs.getInstance().setLastAnswerQuestionEnabled(jEnabled);
        try {
            ArtifactDao artifactDao = getDao(this.context);
            // The delete-then-insert order leaves the cache holding only the most recently fetched
            // page, whatever its start position was.
            artifactDao.deleteAll();
            artifactDao.insertAll(repositories);
        } catch (Exception e) {
            // a failed cache update does not affect the loaded page
        }
        return new ApiClient.PagedResult<>(repositories, lastQuestionNo, jEnabled);
    }

    /**
     * Returns a request id either way: on the cached path it is registered before the background
     * work starts, so a network fallback inside loadLocalArtifacts can answer under the same id.
     */
    public long loadArtifactFeed(boolean freshLoad, long startFrom, int pageSize, ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback) {
        long stored = SquarePrefs.getInstance().getArtifactDataTime();
        long now = System.currentTimeMillis();
        // reload from the network when there is no cache yet or the cached feed is older than getMaxLevel() minutes
        if (!freshLoad && 0L == startFrom && 0L == stored || now < stored || now - stored > SquareConfig.getMaxLevel() * 60000L) {
            freshLoad = true;
        }
        // Clears any pending continuation pair before a forced network load.
        if (freshLoad) {
            SquarePrefs.getInstance().setLastQuestionNo(0L);
            SquarePrefs.getInstance().setLastAnswerQuestionEnabled(false);
        }
        if (!freshLoad) {
            long requestId = ApiClient.registerQueryCallback(callback);
            // continueWith runs after the background task whether it succeeded or failed;
            // notifyLocalError only acts on failure, because the success path has already
            // delivered its own result.
            Task.call(() -> loadLocalArtifacts(startFrom, pageSize, callback, requestId), Task.BACKGROUND_EXECUTOR)
                    .continueWith(task -> notifyLocalError(callback, task));
            return requestId;
        }
        boolean onboard = SquarePrefs.getInstance().isLastAnswerQuestionEnabled();
        long lastCtrlNo = SquarePrefs.getInstance().getLastQuestionNo();
        // When the stored "ie" flag is set, the caller first gets an empty page carrying the
        // stored "nf" with the flag true, posted to the UI thread ahead of the network result.
        if (onboard) {
            Task.call(() -> deliverEmptyPage(callback, lastCtrlNo), Task.UI_THREAD_EXECUTOR);
        }
        SquarePrefs.getInstance().setLastQuestionNo(0L);
        SquarePrefs.getInstance().setLastAnswerQuestionEnabled(false);
        // A stored positive continuation number replaces startFrom as the request's sf value.
        // Parsing still receives the caller's startFrom, so the cache timestamp follows the
        // caller's position, not the sent one.
        long commonFrom = lastCtrlNo <= 0L ? startFrom : lastCtrlNo;
        return ApiClient.query(ApiUrls.buildUrl("cut/v1/artifacts"), vo -> putPageParams(commonFrom, pageSize, vo),
                data -> parseArtifactResponse(startFrom, data), callback);
    }

    /**
     * Runs on Bolts' background executor and returns Void so it fits Task.call. The result is
     * always delivered through a UI-thread task or the network query, never by its return value.
     */
    private Void loadLocalArtifacts(long startFrom, int pageSize, ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback, long requestId) throws Exception {
        List<Artifact> artifacts = getDao(this.context).queryArtifacts(startFrom, pageSize);
        if (artifacts != null && artifacts.size() > 0) {
            // prepare the artifacts loaded from the database
            for (Artifact artifact : artifacts) {
                // Each cached row gets all five restore calls before it is handed to the UI
                // thread.
                artifact.restoreAuthor();
                artifact.restoreActivity();
                artifact.restoreMaterial();
                artifact.restoreTags();
                artifact.restoreReuseData();
            }
            // The next start is computed, not read from the server: startFrom 20 with pageSize 20
            // gives 40, even when fewer than 20 rows came back, and "ie" is reported as false.
            ApiClient.PagedResult<Artifact> result = new ApiClient.PagedResult<>(artifacts, startFrom + pageSize, false);
            Task.call(() -> deliverResult(callback, result), Task.UI_THREAD_EXECUTOR);
        } else {
            boolean onboard = SquarePrefs.getInstance().isLastAnswerQuestionEnabled();
            long lastCtrlNo = SquarePrefs.getInstance().getLastQuestionNo();
            if (onboard) {
                Task.call(() -> deliverEmptyPage(callback, lastCtrlNo), Task.UI_THREAD_EXECUTOR);
            }
            SquarePrefs.getInstance().setLastQuestionNo(0L);
            SquarePrefs.getInstance().setLastAnswerQuestionEnabled(false);
            long commonFrom = lastCtrlNo <= 0L ? startFrom : lastCtrlNo;
            ApiClient.executeQuery(ApiUrls.buildUrl("cut/v1/artifacts"), vo -> putPageParams(commonFrom, pageSize, vo),
                    data -> parseArtifactResponse(startFrom, data), requestId);
        }
        return null;
    }

    /**
     * The helpers up to deliverLocalError return Void only so they can run as Callables on the
     * UI-thread executor.
     */
    private static Void deliverResult(ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback, ApiClient.PagedResult<Artifact> result) throws Exception {
        callback.onResult(result);
        return null;
    }

    private static Void deliverEmptyPage(ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback, long lastCtrlNo) throws Exception {
        callback.onResult(new ApiClient.PagedResult<>(new ArrayList<>(), lastCtrlNo, true));
        return null;
    }

    /**
     * Posts any failure from the cached path back to the UI thread, where the callback's onError
     * receives code -991 with the exception message.
     */
    private static Void notifyLocalError(ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback, Task<Void> task) throws Exception {
        Exception error = task.getError();
        if (error != null) {
            Task.call(() -> deliverLocalError(callback, error), Task.UI_THREAD_EXECUTOR);
        }
        return null;
    }

    private static Void deliverLocalError(ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback, Exception error) throws Exception {
        callback.onError(-991, error.getMessage());
        return null;
    }

    private static void putPageParams(long commonFrom, int pageSize, JSONObject vo) throws JSONException {
        vo.put("sf", commonFrom);
        vo.put("rn", pageSize);
    }

    /**
     * Any payload that is not a JSONObject becomes a JSONException, and the same check is repeated
     * by every parse helper below.
     */
    private ApiClient.PagedResult<Artifact> parseArtifactResponse(long commonFrom, Object data) throws JSONException {
        if (data instanceof JSONObject) {
            return parseArtifactPage(commonFrom, (JSONObject) data);
        }
        throw new JSONException("data is not JSONObject type");
    }

    public long queryArtifact(long artId, ApiClient.ResultCallback<Artifact> resultCallback) {
        return ApiClient.query(ApiUrls.buildUrl("cut/v1/artifact"), vo -> putArtId(artId, vo), data -> parseArtifact(data), resultCallback);
    }

    private static void putArtId(long artId, JSONObject vo) throws JSONException {
        vo.put("art_id", artId);
    }

    /**
     * The artifact is read from the nested "art" object, which must be present.
     */
    private static Artifact parseArtifact(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            return new Artifact(((JSONObject) data).getJSONObject("art"), false);
        }
        throw new JSONException("data is not JSONObject type");
    }

    /**
     * Always asks for the first 10 related items; tempArtId is sent as "resourceId" next to the
     * numeric id.
     */
    public long queryRelatedArtifacts(long artId, String tempArtId, ApiClient.ResultCallback<RelatedArtifact> resultCallback) {
        return ApiClient.query(ApiUrls.buildUrl("cut/v2/artifact/related"), vo -> putRelatedParams(artId, tempArtId, vo),
                data -> parseRelatedArtifacts(data), resultCallback);
    }

    private static void putRelatedParams(long artId, String tempArtId, JSONObject vo) throws JSONException {
        vo.put("artifactId", artId);
        vo.put("resourceId", tempArtId);
        vo.put("startFrom", 0);
        vo.put("count", 10);
    }

    /**
     * Both parts are optional: "source" stays null when absent, and the related list is null, not
     * empty, when "related" is missing. Entries that are not objects are skipped, so the list can
     * be shorter than the JSON array.
     */
    private static RelatedArtifact parseRelatedArtifacts(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            JSONObject jObj = (JSONObject) data;
            Artifact source = null;
            JSONObject jSourceObj = jObj.optJSONObject("source");
            if (jSourceObj != null) {
                source = new Artifact(jSourceObj, false);
            }
            ArrayList<Artifact> artifacts = null;
            JSONArray jArray = jObj.optJSONArray("related");
            if (jArray != null) {
                artifacts = new ArrayList<>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    Object artifactObj = jArray.get(i);
                    if (artifactObj instanceof JSONObject) {
                        artifacts.add(new Artifact((JSONObject) artifactObj, false));
                    }
                }
            }
            return new RelatedArtifact(source, artifacts);
        }
        throw new JSONException("data is not JSONObject type");
    }

    /**
     * The hot and fresh lists differ only in endpoint; both send act_id, sf and rn and parse
     * through parsePage.
     */
    public long queryHotArtifacts(long actId, long startIndex, int count, ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback) {
        return queryUrl(ApiUrls.buildUrl("cut/v1/artifacts/hot"), vo -> putActivityPageParams(actId, startIndex, count, vo), callback);
    }

    public long queryFreshArtifacts(long actId, long startIndex, int count, ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback) {
        return queryUrl(ApiUrls.buildUrl("cut/v1/artifacts/fresh"), vo -> putActivityPageParams(actId, startIndex, count, vo), callback);
    }

    private static void putActivityPageParams(long actId, long startIndex, int count, JSONObject vo) throws JSONException {
        vo.put("act_id", actId);
        vo.put("sf", startIndex);
        vo.put("rn", count);
    }

    /**
     * vipStatus chooses both the endpoint (liked list versus own list) and which total field the
     * response overwrites.
     */
    public long queryUserArtifacts(long actId, long startIndex, long offset, int count, String userId, boolean vipStatus, ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback) {
        return ApiClient.query(ApiUrls.buildUrl(vipStatus ? "cut/v1/user/artifact/likes" : "cut/v1/artifacts/mine"),
                vo -> putUserArtifactParams(actId, vipStatus, userId, offset, startIndex, count, vo),
                data -> parseUserArtifacts(vipStatus, data), callback);
    }

    private static void putUserArtifactParams(long actId, boolean vipStatus, String userId, long offset, long startIndex, int count, JSONObject vo) throws JSONException {
        // act_id is sent only when it is positive, so 0 or a negative value asks for artifacts
        // from all activities.
        if (actId > 0) {
            vo.put("act_id", actId);
        }
        // "status" = 1 is added only on the own-list endpoint and only when userId differs from
        // UserSession's session token, and "offset" is sent only on that endpoint.
        if (!vipStatus && !TextUtils.equals(userId, UserSession.instance.getSessionToken())) {
            vo.put("status", 1);
        }
        if (!vipStatus) {
            vo.put("offset", offset);
        }
        vo.put("supaNo", userId);
        vo.put("sf", startIndex);
        vo.put("rn", count);
    }

    /**
     * "nf" is required, while "tn", "offset" and "arts" are optional: a missing total becomes 0, a
     * missing offset becomes 0, and a missing array gives an empty list instead of an error.
     */
    private ApiClient.PagedResult<Artifact> parseUserArtifacts(boolean vipStatus, Object data) throws JSONException {
        if (data instanceof JSONObject) {
            JSONObject jObj = (JSONObject) data;
            long nextFrom = jObj.getLong("nf");
            boolean jEnabled = jObj.optInt("ie", 0) != 0;
            if (vipStatus) {
                this.likesTotal = jObj.optInt("tn", 0);
            } else {
                this.mineTotal = jObj.optInt("tn", 0);
            }
            long offset = jObj.optLong("offset");
            JSONArray jArray = jObj.optJSONArray("arts");
            List<Artifact> artifacts = new ArrayList<>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    artifacts.add(new Artifact(jArray.getJSONObject(i), true));
                }
            }
            // The total returned is the field just overwritten, so the callback and getMineTotal
            // or getLikesTotal agree right after the parse.
            return new ApiClient.PagedResult<>(artifacts, nextFrom, offset, jEnabled, vipStatus ? this.likesTotal : this.mineTotal);
        }
        throw new JSONException("data is not JSONObject type");
    }

    private long queryUrl(String url, ApiClient.ParamBuilder builder, ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>> callback) {
        return ApiClient.query(url, builder, data -> parsePage(data), callback);
    }

    /**
     * Same shape as parseUserArtifacts but with no total or offset; a missing "arts" array yields
     * an empty page.
     */
    private static ApiClient.PagedResult<Artifact> parsePage(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            JSONObject jObj = (JSONObject) data;
            long nextFrom = jObj.getLong("nf");
            boolean jEnabled = jObj.optInt("ie", 0) != 0;
            JSONArray jArray = jObj.optJSONArray("arts");
            List<Artifact> artifacts = new ArrayList<>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    artifacts.add(new Artifact(jArray.getJSONObject(i), true));
                }
            }
            return new ApiClient.PagedResult<>(artifacts, nextFrom, jEnabled);
        }
        throw new JSONException("data is not JSONObject type");
    }

    /**
     * Sends op 1 to like and 0 to unlike, plus act_id when the artifact has a mission with a
     * positive id.
     */
    @Override
    public long updateLike(Artifact artifact, boolean newLikeState, ApiClient.ResultCallback<Boolean> callback) {
        return ApiClient.query(ApiUrls.buildUrl("cut/v1/artifact/like"), vo -> putLikeParams(artifact, newLikeState, vo),
                data -> parseLikeResult(artifact, newLikeState, data), callback);
    }

    private static void putLikeParams(Artifact artifact, boolean newLikeState, JSONObject vo) throws JSONException {
        vo.put("art_id", artifact.getId());
        if (artifact.getMission() != null && artifact.getMission().getId() > 0) {
            vo.put("act_id", artifact.getMission().getId());
        }
        vo.put("op", newLikeState ? 1 : 0);
    }

    /**
     * The returned value is the server's "ls" field, which can differ from newLikeState. The
     * cached row gets the requested state, and a third argument of 1 when "ls" is non-zero or -1
     * otherwise.
     */
    private Boolean parseLikeResult(Artifact artifact, boolean newLikeState, Object data) throws JSONException {
        if (data instanceof JSONObject) {
            boolean isLiked = ((JSONObject) data).getInt("ls") != 0;
            try {
                getDao(this.context).update(artifact.getId(), newLikeState, isLiked ? 1L : -1L);
            } catch (Exception e) {
                // the cached copy is refreshed on the next load
            }
            return isLiked;
        }
        throw new JSONException("data is not JSONObject type");
    }

    /**
     * The response body is ignored; any payload the client hands to the parser counts as a
     * successful delete.
     */
    @Override
    public long delete(Artifact target, ApiClient.ResultCallback<Boolean> callback) {
        return ApiClient.query(ApiUrls.buildUrl("cut/v1/artifact/delete"), vo -> putDeleteParams(target, vo),
                data -> parseDeleteResult(target, data), callback);
    }

    private static void putDeleteParams(Artifact target, JSONObject vo) throws JSONException {
        vo.put("art_id", target.getId());
    }

    private Boolean parseDeleteResult(Artifact target, Object ignored) throws JSONException {
        try {
            getDao(this.context).deleteById(target.getId());
        } catch (Exception e) {
            // the cached copy is refreshed on the next load
        }
        // The count drops even when the cache removal above failed, with zero as the floor.
        if (this.mineTotal > 0) {
            this.mineTotal--;
        }
        return true;
    }

    /**
     * Blocks the calling thread and returns the deleted id, or -1 when the local removal throws.
     */
    public long deleteArtifactSync(Artifact target) throws ApiException {
        return (Long) SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/artifact/delete"), vo -> composeDeleteParams(target, vo),
                data -> parseDeleteSyncResult(target, data));
    }

    private static Unit composeDeleteParams(Artifact target, JSONObject jSONObject) {
        try {
            jSONObject.put("art_id", target.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Long parseDeleteSyncResult(Artifact target, Object ignored) {
        try {
            getDao(this.context).deleteById(target.getId());
            // Unlike the asynchronous delete, the count drops only after the cached row was
            // removed without error.
            if (this.mineTotal > 0) {
                this.mineTotal--;
            }
            return target.getId();
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * A successful report removes the artifact from the local cache so the cached feed stops
     * showing it; neither total changes.
     */
    public long reportArtifact(Artifact artifact, String reason, String desc, ApiClient.ResultCallback<Boolean> callback) {
        return ApiClient.query(ApiUrls.buildUrl("cut/v1/artifact/report"), vo -> putReportParams(artifact, reason, desc, vo),
                data -> parseReportResult(artifact, data), callback);
    }

    private static void putReportParams(Artifact artifact, String reason, String desc, JSONObject vo) throws JSONException {
        vo.put("art_id", artifact.getId());
        if (artifact.getMission() != null && artifact.getMission().getId() > 0) {
            vo.put("act_id", artifact.getMission().getId());
        }
        // reason is always sent as "type", while desc is sent as "msg" only when it is non-empty.
        vo.put("type", reason);
        if (!TextUtils.isEmpty(desc)) {
            vo.put("msg", desc);
        }
    }

    private Boolean parseReportResult(Artifact artifact, Object ignored) throws JSONException {
        try {
            getDao(this.context).deleteById(artifact.getId());
        } catch (Exception e) {
            // the cached copy is refreshed on the next load
        }
        return true;
    }

    /**
     * Steps run in a fixed order: onStart is posted first, then the file's MD5 is computed on the
     * calling thread, then login is checked. Each failure posts onError (-998 for an MD5 exception
     * or a null hash, -996 when not logged in) and returns -1 without uploading.
     */
    public long publishArtifact(String imgPath, long actId, String tags, long materialId, String refArtifactId, String syncGallery, String reuseData, ApiClient.TaskListener taskListener) {
        Task.call(() -> notifyStart(taskListener), Task.UI_THREAD_EXECUTOR);
        String fileSign;
        try {
            fileSign = UrlHashUtil.fileMd5(new File(imgPath));
        } catch (Exception e) {
            Task.call(() -> notifyMd5Exception(taskListener, e), Task.UI_THREAD_EXECUTOR);
            return -1L;
        }
        if (fileSign == null) {
            Task.call(() -> notifyMd5Fault(taskListener), Task.UI_THREAD_EXECUTOR);
            return -1L;
        }
        if (!UserSession.instance.isLoggedIn()) {
            Task.call(() -> notifyNotLoggedIn(taskListener), Task.UI_THREAD_EXECUTOR);
            return -1L;
        }
        Map<String, String> params = new HashMap<>();
        params.put("package_name", this.context.getPackageName());
        params.put("file_sign", fileSign);
        params.put("module", "square");
        params.put("act_id", String.valueOf(actId));
        params.put("mat_id", String.valueOf(materialId));
        if (!TextUtils.isEmpty(refArtifactId)) {
            params.put("refArtifactId", refArtifactId);
        }
        // "allowReusable" goes out only together with a non-empty reuseData; a syncGallery value
        // without reuseData is dropped.
        if (!TextUtils.isEmpty(reuseData)) {
            params.put("reuseData", reuseData);
            if (!TextUtils.isEmpty(syncGallery)) {
                params.put("allowReusable", syncGallery);
            }
        }
        if (!TextUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }
        params.put("supano", UserSession.instance.getSessionToken());
        // If the common header cannot be written, base_info is sent as an empty string instead of
        // aborting the upload.
        try {
            JSONObject info = new JSONObject();
            StoreManager.getResourceProvider().getCommonNetHeader(info);
            params.put("base_info", info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            params.put("base_info", "");
        }
        String standUrl = ApiUrls.buildAltUrl("cut/v1/artifact/create");
        // The match is exact and case-sensitive: ".png" uploads as image/png, while ".PNG" or
        // ".jpeg" are sent as image/jpg.
        String extension = imgPath.substring(imgPath.lastIndexOf("."), imgPath.length());
        MediaType mediaType = ".png".equals(extension) ? MediaType.parse("image/png") : MediaType.parse("image/jpg");
        return ApiClient.upload(standUrl, imgPath, params, mediaType, taskListener);
    }

    private static Void notifyStart(ApiClient.TaskListener taskListener) throws Exception {
        taskListener.onStart();
        return null;
    }

    private static Void notifyMd5Exception(ApiClient.TaskListener taskListener, Exception exception) throws Exception {
        taskListener.onError(-998, "calc file md5 exception: " + exception.getMessage());
        return null;
    }

    private static Void notifyMd5Fault(ApiClient.TaskListener taskListener) throws Exception {
        taskListener.onError(-998, "calc file md5 fault");
        return null;
    }

    private static Void notifyNotLoggedIn(ApiClient.TaskListener taskListener) throws Exception {
        taskListener.onError(-996, "user not login");
        return null;
    }

    /**
     * Looks up the database instance on every call; every caller wraps its use in a try block.
     */
    private ArtifactDao getDao(Context context2) {
        return SquareDatabase.Companion.getInstance(context2).artifactDao();
    }

    /**
     * Blocks the caller and fetches one fixed page: page 0, 100 items, cycleType 2. Parse failures
     * come back as null, not as an exception.
     */
    public RankedList<Artifact> loadTopArtifacts() throws ApiException {
        return SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/top/post_list"), vo -> composeTopParams(vo), data -> parseTopListSafely(data));
    }

    private static Unit composeTopParams(JSONObject jSONObject) {
        try {
            jSONObject.put("pageNum", 0);
            jSONObject.put("pageSize", 100);
            jSONObject.put("cycleType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private RankedList<Artifact> parseTopListSafely(Object data) {
        try {
            return parseTopList(data);
        } catch (ApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A payload that is not a JSONObject yields an empty RankedList with no items or rank info. A
     * missing "topDetail" or "topList" raises JSONException, which is rethrown as ApiException and
     * turned into null by parseTopListSafely.
     */
    private RankedList<Artifact> parseTopList(Object data) throws ApiException {
        RankedList<Artifact> rankedList = new RankedList<>();
        try {
            if (data instanceof JSONObject) {
                JSONObject jObject = (JSONObject) data;
                JSONArray jTopDetail = jObject.getJSONArray("topDetail");
                List<Artifact> artifacts = new ArrayList<>();
                for (int i = 0; i < jTopDetail.length(); i++) {
                    artifacts.add(new Artifact(jTopDetail.getJSONObject(i), false));
                }
                rankedList.setItems(artifacts);
                JSONObject jTopList = jObject.getJSONObject("topList");
                rankedList.setRankInfo(new RankInfo(jTopList.optString("topListId"), jTopList.optInt("topListType"), jTopList.optLong("startTime"), jTopList.optLong("endTime"), jTopList.optLong("updateTime"), jTopList.optInt("cycleType")));
            }
            return rankedList;
        } catch (JSONException e) {
            throw new ApiException("json exception " + e.getMessage());
        }
    }
}
