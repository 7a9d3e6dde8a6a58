/*
 * Sends the UGC material and topic requests to the query host. Each request is built from a path,
 * a ParamBuilder and a ResponseParser handed to ApiClient.query, whose return value most methods
 * pass back to the caller. A single shared instance holds total, the count of the user's
 * materials, which fetchMyMaterials sets from each page and delete lowers by one. Topic lists are
 * also cached in an internal file, with a check time kept in FeedSharePrefs, so fetchTopics can
 * answer without a request. The class also serves as the like and delete backend for MaterialBean
 * items.
 */
package renmera

import android.text.TextUtils
import bolts.Task
import com.belsaren.picku.materialugc.bean.MaterialArtifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.materialugc.bean.RelatedMaterial
import com.belsaren.picku.materialugc.bean.TopicBean
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.lite.utils.StorageUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Callable

class MaterialRepository private constructor() : Likeable<MaterialBean>, Deletable<MaterialBean> {

    companion object {
        private val instance = MaterialRepository()

        @JvmStatic
        fun getInstance(): MaterialRepository {
            return instance
        }
    }

    fun getTotal(): Int {
        return total
    }

    /**
     * Returns 0L when answered from the cache, otherwise the value ApiClient.query returns.
     */
    fun fetchTopics(callback: ApiClient.ResultCallback<List<TopicBean>>): Long {
        val lastCheckTTL = FeedSharePrefs.getInstance().getLastCheckTime()
        val ttlInMin = (UploadConfig.Companion).getUPLOAD_TIMEOUT()

        // Serve the cached topic list while it is still fresh
        val now = System.currentTimeMillis()
        // The cache counts as fresh when the stored check time is in the past and less than
        // UPLOAD_TIMEOUT minutes old, for example under 1,800,000 ms for a 30-minute timeout. A
        // check time in the future forces a request.
        if (now > lastCheckTTL && now - lastCheckTTL < ttlInMin * 60 * 1000) {
            val topicsData = StorageUtils.readInternalFile(
                SdkFacade.getApplication(), "topic_list_cache.json",
                10 * 1024 * 1024L)
            if (topicsData != null) {
                val topics = parseTopicArray(JSONArray(topicsData))
                // An empty parse falls through to a network request. A hit is delivered on the UI
                // thread through Task.call, so the callback runs later and not inside this call.
                if (topics.isNotEmpty()) {
                    Task.call(
                        TopicListCallable(callback, topics),
                        Task.UI_THREAD_EXECUTOR)
                    return 0L
                }
            }
        }

        val url = buildUrl("cut/v2/classify/list")
        val paramBuilder = ApiClient.ParamBuilder {
                params -> params.put("oneClassifyId", JSONArray("[800000,900000,1000000]"))
        }

        // Only a JSONArray response rewrites the cache file and stamps the check time; any other
        // data type throws before either step happens.
        val parser = ApiClient.ResponseParser { data ->
            if (data is JSONArray) {
                val list = parseTopicArray(data)
                StorageUtils.writeInternalFile(SdkFacade.getApplication(), data.toString(),
                    "topic_list_cache.json")
                FeedSharePrefs.getInstance().setLastCheckTime(System.currentTimeMillis())
                list
            } else {
                throw JSONException("data is not JSONArray type")
            }
        }

        return ApiClient.query(url, paramBuilder, parser, callback)
    }

    /**
     * Wraps the delivery of cached topics as a Callable so Task.call can run it; the Void result
     * is always null.
     */
    class TopicListCallable(private val callback: ApiClient.ResultCallback<List<TopicBean>>,
        private val list: List<TopicBean>) : Callable<Void?> {
        override fun call(): Void? {
            callback.onResult(list)
            return null
        }
    }

    // Flattens the three-level classify tree into its leaf topics
    private fun parseTopicArray(array: JSONArray): List<TopicBean> {
        val list = ArrayList<TopicBean>()

        for (i in 0 until array.length()) {
            // Each top-level entry must be an object with a classifyId, or the cast or getLong
            // throws; a level without a child array adds nothing.
            val item = array.get(i) as JSONObject
            val oneLevelId = item.getLong("classifyId")

            val array1 = item.optJSONArray("child")
            array1?.let {
                for (j in 0 until it.length()) {
                    val item1 = it.getJSONObject(j)
                    val twoLevelId = item1.getLong("classifyId")

                    val array2 = item1.optJSONArray("child")
                    array2?.let {
                        for (k in 0 until it.length()) {
                            val item2 = it.getJSONObject(k)
                            val threeLevelId = item2.getLong("classifyId")
                            val name = item2.optString("classifyName")
                            // Only recType 1 marks a topic as recommended, and a missing value
                            // counts as 0.
                            val recommend = item2.optInt("recType", 0) == 1

                            // Each leaf carries the ids of its parent and grandparent, so one root
                            // with two children of three leaves each yields six topics.
                            list.add(TopicBean(oneLevelId, twoLevelId, threeLevelId, name,
                                recommend))
                        }
                    }

                }
            }
        }

        return list
    }

    /**
     * Shared count of the user's materials. Every fetchMyMaterials page overwrites it, and delete
     * lowers it only while it is above zero.
     */
    private var total = 0

    fun fetchMyMaterials(startId: Long, offset: Long, pageSize: Int, userSupaNo: String?,
        callback: ApiClient.ResultCallback<ApiClient.PagedResult<MaterialBean>>): Long {
        val url = buildUrl("cut/v2/material/mine")
        val paramBuilder = ApiClient.ParamBuilder { params ->
            params.put("startFrom", startId)
            params.put("count", pageSize)
            params.put("supaNo", userSupaNo)
            params.put("offset", offset)

            // When userSupaNo differs from the session token, the request adds status 1; the same
            // comparison marks each parsed item as mine or not.
            if (!TextUtils.equals(userSupaNo, UserSession.INSTANCE.sessionToken)) {
                params.put("status", 1)
            }
        }

        val parser = ApiClient.ResponseParser { data ->
            if (data is JSONObject) {
                total = data.getInt("total")
                val nextId = data.getLong("nextFrom")
                // This local offset shadows the parameter, so the server's value is the one that
                // goes into the result.
                val offset = data.optLong("offset")
                // isEnd defaults to 0 when absent, so a missing flag reports that more pages are
                // available.
                val isEnd = data.optInt("isEnd", 0) != 0
                val array = data.optJSONArray("materials")
                val list = ArrayList<MaterialBean>()

                array?.let {
                    for (i in 0 until array.length()) {
                        val json = array.getJSONObject(i)
                        val item = MaterialBean(json)
                        item.setMine(TextUtils.equals(userSupaNo, UserSession.INSTANCE.sessionToken))
                        list.add(item)
                    }
                }

                // A missing "materials" array yields an empty page, not an error. The next page
                // starts from nextId (the cursor) at the server's offset (the page index).
                ApiClient.PagedResult(list, total.toLong(), nextId, !isEnd, offset.toInt())
            } else {
                throw JSONException("data is not JSONObject type")
            }
        }

        return ApiClient.query(url, paramBuilder, parser, callback)
    }

    /**
     * Sends op 1 to like and op 0 to unlike; LikeParser turns the reply into the result.
     */
    override fun updateLike(item: MaterialBean, liked: Boolean,
        callback: ApiClient.ResultCallback<Boolean>): Long {
        val url = buildUrl("cut/v2/material/like")
        val paramBuilder = ApiClient.ParamBuilder {
                params ->
            params.put("material_id", item.id)
            params.put("op", if (liked) 1 else 0)
        }

        return ApiClient.query(url, paramBuilder, LikeParser(), callback)
    }

    override fun delete(item: MaterialBean, callback: ApiClient.ResultCallback<Boolean>): Long {
        val url = buildUrl("cut/v2/material/delete")
        val paramBuilder = ApiClient.ParamBuilder {
                params -> params.put("material_id", item.id)
        }
        // Ignores the response body: any data the parser receives counts as a successful delete
        // and lowers total, stopping at zero.
        val parser = ApiClient.ResponseParser {
            if (total > 0) {
                total--
            }
            true
        }

        return ApiClient.query(url, paramBuilder, parser, callback)
    }

    fun report(item: MaterialBean, types: String,
               message: String,
        callback: ApiClient.ResultCallback<Boolean>): Long {
        val url = buildUrl("cut/v2/material/report")
        val paramBuilder = ApiClient.ParamBuilder {
                params -> params.put("material_id", item.id)
            params.put("type", types)
            params.put("msg", message)
        }
        // Any response that reaches the parser counts as success.
        val parser = ApiClient.ResponseParser { true }

        return ApiClient.query(url, paramBuilder, parser, callback)
    }

    /**
     * Unlike the other request methods that hand it back, this one does not return the value of
     * ApiClient.query.
     */
    fun fetchDetail(materialId: String, callback: ApiClient.ResultCallback<MaterialBean>) {
        val url = buildUrl("cut/v2/material/detail")
        val paramBuilder = ApiClient.ParamBuilder {
                params -> params.put("material_id", materialId)
        }
        val parse = ApiClient.ResponseParser { data ->
            if (data is JSONObject) {
                MaterialBean(data)
            } else {
                throw JSONException("data is not JSONObject type")
            }
        }
        ApiClient.query(url, paramBuilder, parse, callback)
    }

    fun fetchRelated(materialId: String, resourceId: String?, containArtifact: Boolean,
        callback: ApiClient.ResultCallback<RelatedMaterial>) {
        val url = buildUrl("cut/v2/material/related")
        // Always starts at 0 and asks for 10 materials; artifactCount 5 is sent only when
        // containArtifact is true.
        val paramBuilder = ApiClient.ParamBuilder {
                params ->
                    params.put("id", materialId)
                    params.put("resourceId", resourceId)
                    params.put("startFrom", 0)
                    if (containArtifact) {
                        params.put("artifactCount", 5)
                    }
                    params.put("materialCount", 10)
        }

        val parse = ApiClient.ResponseParser { data ->
            if (data is JSONObject) {
                // Each list stays null, not empty, when its array is missing or has no entries;
                // entries that are not objects are skipped.
                var artifacts: ArrayList<MaterialArtifact>? = null
                val artifactArray = data.optJSONArray("artifacts")
                artifactArray?.let {
                    if (it.length() > 0) {
                        artifacts = ArrayList(it.length())
                        for (i in 0 until it.length()) {
                            val json = it.optJSONObject(i)
                            json?.let {
                                artifacts?.add(MaterialArtifact(it))
                            }
                        }
                    }
                }

                var materials: ArrayList<MaterialBean>? = null
                val materialArray = data.optJSONArray("materials")
                materialArray?.let {
                    if (it.length() > 0) {
                        materials = ArrayList(it.length())
                        for (i in 0 until it.length()) {
                            val json = it.optJSONObject(i)
                            json?.let {
                                materials?.add(MaterialBean(it))
                            }
                        }
                    }
                }

                return@ResponseParser RelatedMaterial(artifacts, materials)
            } else {
                throw JSONException("data is not JSONObject type")
            }
        }

        ApiClient.query(url, paramBuilder, parse, callback)
    }

    /**
     * Adds a slash only when the host lacks a trailing one, so host h and host h/ both give
     * h/cut/v2/material/like.
     */
    private fun buildUrl(path: String): String {
        val host = HostConfig2.getUgcQueryHost()
        val suffix = if (host.endsWith("/")) "" else "/"
        return host + suffix + path
    }

    class LikeParser : ApiClient.ResponseParser<Boolean> {

        override fun parse(data: Any?): Boolean {
            return parseLike(data)
        }

        fun parseLike(data: Any?): Boolean {
            if (data is JSONObject) {
                // A nonzero ls value means liked; a missing ls makes getInt throw JSONException.
                return data.getInt("ls") != 0
            } else {
                throw JSONException("data is not JSONObject type")
            }
        }
    }
}
