/*
 * Keeps a file-backed copy of the first feed page and overlays the user's local like, delete and
 * follow changes on it until a new first page arrives. Event bus callbacks record those changes in
 * three locked collections and rewrite each one to its own semicolon-separated file. loadFeed
 * chooses between the cached page and a network request. requestPage sends the query through
 * ApiClient, and parseItems turns the JSON into FeedBean items while updating the page cursors,
 * batchId and effectTime. A non-empty page 0 response rewrites the cache file, clears all three
 * overlays and stamps the cache time, so overlays recorded before it are dropped together with the
 * old snapshot.
 */
package app.feed.cache

import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import bolts.Continuation
import bolts.Task
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.lite.utils.EventBus
import com.fennomex.camera.lite.utils.StorageUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import renmera.FeedConfig
import renmera.FeedBean
import renmera.FeedSharePref
import renmera.HostConfig2
import renmera.ApiClient
import renmera.ApiClient.ResultCallback
import renmera.MaterialNavigator
import renmera.SdkFacade
import java.util.ArrayList

@Suppress("unused")
class FeedCache : EventBus.EventHandler {
    /**
     * 当前进行中的请求标识，-1表示没有进行中的请求
     */
    @Volatile
    private var pendingRequestId: Long = -1

    /**
     * Page number the server reported for the first loaded page. refreshFeed and getCachedFeed
     * reset it to 0, and 0 makes the next parse take the refresh branch.
     */
    var currentPage: Int = 0
        private set
    /**
     * Server cursor for the last page appended by loadMoreFeed; requestPage sends it when loading
     * more.
     */
    private var nextPage: Int = 0
    /**
     * Set from the "ie" flag only when a non-zero currentPage is parsed for a request that is not
     * a load-more.
     */
    private var hasPrevious: Boolean = false
    /**
     * Set only by load-more responses whose nextPage is non-zero, true when "ie" equals 1; a
     * refresh leaves it unchanged.
     */
    var hasMore: Boolean = false
        private set
    /**
     * Copied from the latest parsed response and saved as lastTime in FeedSharePref when page 0 is
     * cached.
     */
    private var effectTime: Long = 0
    /**
     * Taken from the latest parsed response, including cache reads, and sent back with every page
     * other than 0.
     */
    private var batchId: Long = 0
    /**
     * Keys are "1-<id>" for artifacts and "2-<id>" for materials; the value is the liked state the
     * user set locally.
     */
    private val likeStates = ArrayMap<String, Boolean>()
    /**
     * Deleted items, using the same "1-"/"2-" key scheme as likeStates.
     */
    private val deletedIds = ArraySet<String>()
    /**
     * Follow state per author, keyed by the user id carried in the follow event.
     */
    private val followStates = ArrayMap<String, Int>()
    /**
     * Turns a failed background Task into a callback error, so the caller gets -991 "inner_error"
     * instead of silence; a successful task reports nothing here.
     */
    private class FeedErrorHandler(
        private val callback: ResultCallback<List<FeedBean>>
    ) : Continuation<Any?, Any?> {
        override fun then(task: Task<Any?>?): Any? {
            // Set when an exception escapes the background block in loadFeed, such as one that
            // getCachedFeed does not catch.
            if (task?.error != null) {
                callback.onError(-991, "inner_error")
            }
            return null
        }
    }

    /**
     * 记录本地的点赞、删除及关注状态
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Suppress("UNCHECKED_CAST")
    fun onEventMainThread(eventCenter: EventBus.Event<*>) {
        // The payload type depends on the code: Array<Long> [id, state] for 7 and 8, a Long id for
        // 5 and 9, and a UserInfo for 12.
        when (eventCenter.eventCode) {
            // 作品(7)/素材(8)点赞状态变化
            7, 8 -> {
                // params[1] equal to 1 means liked; any other value means unliked.
                val params = eventCenter.data as Array<Long>
                synchronized(likeStates) {
                    val itemId = params[0]
                    val state = 1L == params[1]
                    val key = ((if (eventCenter.eventCode == 7) "1" else "2") + "-$itemId")
                    val index = likeStates.indexOfKey(key)
                    // An opposite event removes the entry instead of storing it. Example: event 7
                    // with [42, 1] stores "1-42" -> true, and a later [42, 0] finds true != false
                    // and deletes the key, leaving the cached state in force.
                    if (index >= 0) {
                        if (likeStates.valueAt(index) != state) {
                            likeStates.removeAt(index)
                        }
                    } else {
                        likeStates[key] = state
                    }
                    // The whole map is rewritten to its file after every like event, even when a
                    // repeated event changed nothing.
                    saveLikeStates()
                }
                return
            }
            // 作品(5)/素材(9)被删除
            5, 9 -> {
                // ArraySet ignores duplicates, so repeated deletion events for one item keep a
                // single key.
                val id = eventCenter.data as Long
                synchronized(deletedIds) {
                    val key = (if (eventCenter.eventCode == 5) "1" else "2") + "-$id"
                    deletedIds.add(key)
                    saveDeletedIds()
                }
                return
            }
            // 关注作者状态变化
            12 -> {
                // A payload that is not a UserInfo ends the handling without recording anything.
                val userInfo = eventCenter.data as? UserInfo ?: return
                synchronized(followStates) {
                    // Events whose followState is 5 are not recorded.
                    if (userInfo.followState != 5) {
                        // The file is written only when the author is new or their state changed.
                        val index = followStates.indexOfKey(userInfo.userSupa)
                        if (index >= 0) {
                            if (followStates.valueAt(index) != userInfo.followState) {
                                followStates[userInfo.userSupa] = userInfo.followState
                                saveFollowStates()
                            }
                        } else {
                            followStates[userInfo.userSupa] = userInfo.followState
                            saveFollowStates()
                        }
                    }
                }
                return
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 保存已删除的moment标识的对应关系；
     */
    private fun saveDeletedIds() {
        // Writes keys joined by ";", for example "1-3;2-7". Callers hold the deletedIds lock, so
        // the set cannot change during the loop.
        val buffer = StringBuilder()
        for (key in deletedIds) {
            if (buffer.isNotEmpty()) {
                buffer.append(";")
            }
            buffer.append(key)
        }

        StorageUtils.writeInternalFile(
            SdkFacade.getApplication(),
            buffer.toString(),
            FEED_CACHE_DELETION
        )
    }

    /**
     * 保存用户在本地对moment点赞的标识的状态；
     */
    private fun saveLikeStates() {
        // Writes entries as "key:1" or "key:0" joined by ";", for example "1-42:1;2-7:0", which
        // loadLikeStates reads back.
        val buffer = StringBuilder()
        for ((key, value) in likeStates) {
            if (buffer.isNotEmpty()) {
                buffer.append(";")
            }
            buffer.append(key)
            buffer.append(":")
            buffer.append(if (value) 1 else 0)
        }
        StorageUtils.writeInternalFile(
            SdkFacade.getApplication(),
            buffer.toString(),
            FEED_CACHE_LIKE
        )
    }

    /**
     * 保存用户在本地对关注作者的状态
     */
    private fun saveFollowStates() {
        // Writes entries as "userId:state" joined by ";", the format loadFollowStates parses.
        val buffer = StringBuilder()
        for ((key, value) in followStates) {
            if (buffer.isNotEmpty()) {
                buffer.append(";")
            }
            buffer.append(key)
            buffer.append(":")
            buffer.append(value)
        }
        StorageUtils.writeInternalFile(
            SdkFacade.getApplication(),
            buffer.toString(),
            FEED_CACHE_FOLLOW
        )
    }

    // 以下是feed缓存策略
    fun loadFeed(forceRefresh: Boolean, callback: ResultCallback<List<FeedBean>>) {
        // 1. 如果需要强制刷新或缓存不在有效期内，则直接进行网络请求
        if (forceRefresh || !isCacheExpired) {
            // isCacheExpired is true while the cache stamp is within its lifetime, so this network
            // path is taken on a forced refresh or once the lifetime has passed.
            refreshFeed(callback)
            return
        }

        // 2. 否则检查缓存数据
        Task.call({
            // 3. 读取缓存的内容
            val cachedList = getCachedFeed()
            // An empty result, from a missing file, unreadable JSON or every item being filtered
            // out, falls back to a network request started from the background thread.
            if (cachedList.isNotEmpty()) {
                // A cache hit is delivered on the UI thread; the network path reports through the
                // ApiClient callback instead.
                Task.call({
                    callback.onResult(cachedList)
                }, Task.UI_THREAD_EXECUTOR)
            } else {
                refreshFeed(callback)
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(
            FeedErrorHandler(
                callback
            )
        )
    }

    /**
     * 刷新首页内容列表。<br></br>
     * 主要用于向后端获取最新的内容列表，并更新对应的缓存数据;
     *
     * @param callback 请求回调
     */
    fun refreshFeed(callback: ResultCallback<List<FeedBean>>) {
        // While a request is pending the call returns at once and this callback is never invoked.
        if (this.pendingRequestId > 0L) {
            return
        }
        // Resetting both cursors makes requestPage send page 0 and parseItems take the refresh
        // branch, and a non-empty page 0 response replaces the cache.
        this.currentPage = 0
        this.nextPage = 0
        this.requestPage(false, FeedConfig.getPageSize(), callback)
    }

    fun loadMoreFeed(callback: ResultCallback<List<FeedBean>>) {
        // Same guard as refreshFeed: an in-flight request makes this a no-op.
        if (this.pendingRequestId > 0L) {
            return
        }
        // Sends nextPage, the cursor advanced by the previous load-more or set by the last
        // refresh.
        this.requestPage(true, FeedConfig.getPageSize(), callback)
    }

    /**
     * Resets the id whether or not a request was in flight, which unblocks the next refresh or
     * load-more.
     */
    fun cancelRequest() {
        ApiClient.cancelQuery(this.pendingRequestId)
        this.pendingRequestId = -1L
    }

    private fun requestPage(
        toLoadMore: Boolean,
        pageSize: Int,
        callback: ResultCallback<List<FeedBean>>,
    ) {
        // page is read once here and captured, so the request parameters and the parser's page 0
        // check see the same value.
        val url = HostConfig2.getFeedHost() + "feed/v1/getPage"
        val page = if (toLoadMore) this.nextPage else this.currentPage

        // The id returned by ApiClient becomes the guard that refreshFeed and loadMoreFeed test
        // with > 0.
        this.pendingRequestId = ApiClient.query(
            url,
            { data -> fillRequestParams(toLoadMore, page, pageSize, data) },
            object : ApiClient.ResponseParser<List<FeedBean>> {
                override fun parse(data: Any?): List<FeedBean> {
                    if (data is JSONObject) {
                        val list = parseItems(toLoadMore, data)
                        // Only a non-empty first page replaces the snapshot; an empty one leaves
                        // the old cache and overlays untouched and is reported as -997 by
                        // onResult.
                        if (0 == page && list.isNotEmpty()) {
                            StorageUtils.writeInternalFile(
                                SdkFacade.getApplication(),
                                data.toString(),
                                FEED_CACHE_FILE
                            )
                            // The overlays were recorded against the old snapshot; clearing the
                            // memory and the file under each lock keeps them from being applied to
                            // the new one.
                            synchronized(likeStates) {
                                likeStates.clear()
                                StorageUtils.deleteInternalFile(
                                    SdkFacade.getApplication(),
                                    FEED_CACHE_LIKE
                                )
                            }
                            synchronized(deletedIds) {
                                deletedIds.clear()
                                StorageUtils.deleteInternalFile(
                                    SdkFacade.getApplication(),
                                    FEED_CACHE_DELETION
                                )
                            }
                            synchronized(followStates) {
                                followStates.clear()
                                StorageUtils.deleteInternalFile(
                                    SdkFacade.getApplication(),
                                    FEED_CACHE_FOLLOW
                                )
                            }

                            // Stored in seconds, the unit isCacheExpired compares against.
                            FeedSharePref.get().time = System.currentTimeMillis() / 1000L
                            // effectTime has just been set by parseItems for this response.
                            FeedSharePref.get().lastTime = this@FeedCache.effectTime
                        }
                        return list
                    } else {
                        // Non-object response data is raised as a JSONException rather than
                        // returned as an empty list.
                        throw JSONException("data is not JSONObject type")
                    }
                }
            },
            object : ResultCallback<List<FeedBean>> {
                override fun onResult(data: List<FeedBean>) {
                    // The guard is cleared before the caller's callback runs, so the callback can
                    // start the next request.
                    pendingRequestId = -1
                    // An empty list becomes error -997, including a page whose items were all
                    // filtered out by parseItems.
                    if (data.isEmpty()) {
                        callback.onError(
                            -997,
                            "response data size is 0"
                        )
                    } else {
                        callback.onResult(data)
                    }
                }

                override fun onError(
                    code: Int,
                    message: String,
                ) {
                    pendingRequestId = -1
                    callback.onError(code, message)
                }
            }
        )
    }

    private fun fillRequestParams(
        loadMore: Boolean,
        page_: Int,
        pageSize: Int,
        data: JSONObject,
    ) {
        // 1 marks a refresh and 0 a load-more.
        data.put("downOrUp", if (!loadMore) 1 else 0)
        data.put("currentPage", page_)
        data.put("pageSize", pageSize)
        // Page 0 sends 0; other pages send the batchId from the last parsed response.
        data.put(
            "batchId",
            if (page_ == 0) 0L else this.batchId
        )
        // Artifacts (dt 2) are requested only when the square is enabled. Materials (dt 1) are
        // always requested.
        data.put(
            "dataType", JSONArray(
                if (MaterialNavigator.INSTANCE.isSquareEnabled) "[1,2]" else "[1]"
            )
        )
    }

    /**
     * Replaces the in-memory map with the file contents; callers hold the likeStates lock.
     */
    private fun loadLikeStates() {
        likeStates.clear()
        val cachedData = StorageUtils.readInternalFile(
            SdkFacade.getApplication(),
            FEED_CACHE_LIKE,
            10485760L
        )
        if (cachedData != null) {
            try {
                // An empty file yields a single empty piece, which splits into one part and is
                // skipped by the size check.
                val pairs = cachedData.split(";").toTypedArray()
                for (pair in pairs) {
                    val data = pair.split(":").toTypedArray()
                    if (data.size >= 2) {
                        // A non-numeric value throws, and the catch ends the loop, so entries
                        // parsed before it are kept and later ones are lost.
                        likeStates[data[0]] = (1L == data[1].toLong())
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Replaces the in-memory set with the keys stored in the deletion file.
     */
    private fun loadDeletedIds() {
        deletedIds.clear()

        val cachedData = StorageUtils.readInternalFile(
            SdkFacade.getApplication(),
            FEED_CACHE_DELETION,
            10485760L
        )
        if (cachedData != null) {
            try {
                val keys = cachedData.split(";").toTypedArray()
                for (key in keys) {
                    deletedIds.add(key)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Replaces the in-memory follow map with the stored "userId:state" pairs.
     */
    private fun loadFollowStates() {
        followStates.clear()
        val cachedData = StorageUtils.readInternalFile(
            SdkFacade.getApplication(),
            FEED_CACHE_FOLLOW,
            10485760L
        )
        if (cachedData != null) {
            try {
                val pairs = cachedData.split(";").toTypedArray()
                for (pair in pairs) {
                    val data = pair.split(":").toTypedArray()
                    if (data.size >= 2) {
                        // A value that is not an integer throws, and the catch stops parsing at
                        // that entry.
                        val state = data[1].toInt()
                        followStates[data[0]] = state
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs on the background executor from loadFeed; it reloads all three overlays from disk,
     * replacing the in-memory copies, and then applies them to the cached page.
     */
    fun getCachedFeed(): List<FeedBean> {
        // Resetting the cursors makes parseItems take the refresh branch, so the cursors, batchId
        // and effectTime are restored from the cached response.
        nextPage = 0
        currentPage = nextPage
        synchronized(likeStates) { loadLikeStates() }
        synchronized(deletedIds) { loadDeletedIds() }
        synchronized(followStates) { loadFollowStates() }
        val cachedData = StorageUtils.readInternalFile(
            SdkFacade.getApplication(),
            FEED_CACHE_FILE,
            10485760L
        )
        val result = ArrayList<FeedBean>()

        if (cachedData != null) {
            // Malformed cached JSON throws before any item is added, giving an empty list that
            // loadFeed treats as a cache miss.
            try {
                val data = JSONObject(cachedData)
                val items = parseItems(false, data)
                val supaNo = UserSession.instance.supaNo
                for (item in items) {
                    // Artifacts use type 2 with key prefix "1-"; materials use type 1 with prefix
                    // "2-".
                    if (2 == item.type) {
                        val artifact = item.data as Artifact
                        if (deletedIds.contains("1-" + artifact.id)) {
                            continue
                        }
                        val user = artifact.user
                        // A follow overlay is applied only to valid users that have a recorded
                        // state.
                        if (user != null && user.isValid && followStates.containsKey(user.id)) {
                            val state = followStates[user.id]
                            if (state != null) {
                                user.followState = state
                            }
                        }
                        val isLike = likeStates["1-" + artifact.id]
                        // The count and the liked users move by one only when the local state differs
                        // from the cached one, so reapplying the same overlay never double-counts.
                        if (isLike != null && artifact.isLiked != isLike) {
                            // Example: a cached artifact with isLiked false and likeCount 10 and
                            // an overlay of true becomes liked with a count of 11.
                            artifact.isLiked = isLike
                            if (isLike) {
                                artifact.setLikeCount(artifact.likeCount + 1)
                                if (supaNo != null) {
                                    // The current user is put first in the liked users. Without a
                                    // session only the flag and the count change.
                                    artifact.addLikedUser(0, supaNo)
                                }
                            } else {
                                artifact.setLikeCount(artifact.likeCount - 1)
                                if (supaNo != null) {
                                    artifact.removeLikedUser(supaNo)
                                }
                            }
                        }
                    } else if (1 == item.type) {
                        // Material handling mirrors the artifact branch, using the "2-" key
                        // prefix.
                        val material = item.data as MaterialBean
                        val materialId = "2-" + material.id
                        if (deletedIds.contains(materialId)) {
                            continue
                        }
                        val user = material.user
                        if (user != null && user.isValid && followStates.containsKey(user.id)) {
                            val state = followStates[user.id]
                            if (state != null) {
                                user.followState = state
                            }
                        }
                        val isLike = likeStates[materialId]
                        if (isLike != null && material.liked != isLike) {
                            material.liked = isLike
                            if (isLike) {
                                material.setLikeCount(material.likeCount + 1)
                                if (supaNo != null) {
                                    material.addLikedUser(0, supaNo)
                                }
                            } else {
                                material.setLikeCount(material.likeCount - 1)
                                if (supaNo != null) {
                                    material.removeLikedUser(supaNo)
                                }
                            }
                        }
                    }
                    // Items that are not deleted are returned with their overlays applied;
                    // parseItems produces no other item types.
                    result.add(item)
                }
            } catch (_: JSONException) {
            }
        }
        return result
    }

    /**
     * Besides building the list, it updates the page cursors, hasMore or hasPrevious, batchId and
     * effectTime from the response, so the order of calls affects later requests.
     */
    private fun parseItems(
        loadMore: Boolean,
        data: JSONObject?,
    ): List<FeedBean> {
        val result = ArrayList<FeedBean>()

        val pageNumber = if (loadMore) this.nextPage else this.currentPage

        if (data != null) {
            // On a refresh both cursors take the server's currentPage, so a later load-more
            // continues from that page.
            if (pageNumber == 0) {
                // 刷新数据
                this.currentPage = data.optInt("currentPage", 0)
                this.nextPage = this.currentPage
            } else {
                if (loadMore) { // 当前是加载更多的请求
                    this.nextPage = data.optInt("currentPage", 0)
                    this.hasMore = 1 == data.optInt("ie", 0)
                } else { // 当前是加载上一页的请求
                    this.currentPage = data.optInt("currentPage", 0)
                    this.hasPrevious = 1 == data.optInt("ie", 0)
                }
            }

            // These are overwritten on every parse, including cache reads, so the next request
            // uses the values from the last response parsed.
            this.batchId = data.optLong("batchId", 0)
            this.effectTime = data.optLong("effectTime", 0)
            // The response-level session_id is stamped on each item built below.
            val sessionId = data.optLong("session_id", 0)
            val resultArray = data.optJSONArray("items")

            if (resultArray != null) {
                val length = resultArray.length()
                if (length > 0) {
                    var i = 0
                    var item: JSONObject?
                    var tempData: FeedBean?
                    var dataType: Int
                    // A do-while loop is used because length > 0 has already been checked.
                    do {
                        item = resultArray.optJSONObject(i)
                        if (item != null) {
                            // getInt throws when "dt" is missing, which aborts the whole parse
                            // rather than skipping the item.
                            dataType = item.getInt("dt")
                            when (dataType) {
                                1 -> {
                                    val material = MaterialBean(item)
                                    // Materials of type 1100000 are left out of the feed.
                                    if (material.materialType != 1100000L) {
                                        material.setSessionId(sessionId)
                                        tempData =
                                            FeedBean(dataType, material)
                                        result.add(tempData)
                                    }
                                }

                                2 -> {
                                    val artifact = Artifact(item, false)
                                    artifact.setSessionId(sessionId)
                                    tempData =
                                        FeedBean(dataType, artifact)
                                    result.add(tempData)
                                }

                                else -> {
                                    // do nothing
                                }
                            }
                        }
                        i++
                    } while (i < length)
                }
            }
        }
        return result
    }

    /**
     * 缓存是否仍在有效期内
     */
    private val isCacheExpired: Boolean
        get() {
            val lastTime = FeedSharePref.get().time
            val now = System.currentTimeMillis() / 1000
            // Example: with a 30-minute lifetime (1800 s), a stamp of 1000 and now = 2500 give
            // true, and now = 2900 gives false. A stamp later than now, for example after the
            // clock moved back, also gives false, forcing a network request.
            return now >= lastTime && now - lastTime <= FeedConfig.getCacheLifetime() * 60
        }

    companion object {
        /**
         * Internal file names for the page snapshot and the three overlays; the loaders and the
         * parser refer to them.
         */
        private const val FEED_CACHE_FILE = "feed_cache_file.json"
        private const val FEED_CACHE_LIKE = "feed_moment_like.cache"
        private const val FEED_CACHE_DELETION = "feed_moment_delete.cache"
        private const val FEED_CACHE_FOLLOW = "feed_author_follow.cache"

        /**
         * Created once with the class; every caller shares it.
         */
        private val sharedInstance = FeedCache()

        /**
         * Moment内容首页缓存管理实体
         */
        @JvmStatic
        val instance: FeedCache
            get() {
                // Registration runs on every access, not only the first.
                EventBus.register(sharedInstance) // 注册事件总线;
                return sharedInstance
            }
    }
}
