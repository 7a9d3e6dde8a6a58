/*
 * Loads one page of material items from the store's material-list URL through a DetailLoader. It
 * builds the body from the five request fields and derives the cache and stat keys from the same
 * fields. All loader settings are applied before load runs, which reports through the inherited
 * callback with the inherited dispatcher as the parser.
 */
package renmera

import android.content.Context
import com.fennomex.camera.common.util.Md5Utils.getDataMd5

class TopicMoreRepository(val context: Context) : UseCase<UseCase.Request2, TopicMoreRepository.TopicMoreResponse>() {
    private val tag = "TopicMoreRepository"
    private val cache: DetailLoader

    override fun run(request: UseCase.Request2?) {
        val requestValue = request as TopicMoreRequest?
        loadTopicMore(requestValue)
    }

    fun loadTopicMore(request: TopicMoreRequest?) {
        if (request == null) return
        var body: String? = null
        // Any exception leaves body null, and load still runs with it.
        body = try {
            RequestJsonBuilder.instance.buildThreeLevelRequest(
                request.page, request.size,
                request.type, request.sortId, request.flag
            )
        } catch (throwable: Exception) {
            null
        }
        val url = CameraSolidStore.getInstance(context).materialListUrl
        // The fields are joined without separators, and nulls print as "null".
        val rKey = url + request.page + request.size + request.type + request.sortId + request.flag
        // Every request sets the MD5 cache key; only sortId 1 disables caching. Null or any other
        // value enables caching.
        if (request.sortId == null || request.sortId != 1) {
            cache.setCacheKey(getDataMd5(rKey.toByteArray()))
            cache.setCacheEnabled(true)
        } else {
            cache.setCacheKey(getDataMd5(rKey.toByteArray()))
            cache.setCacheEnabled(false)
        }
        // isCacheEnabled drives loadCacheFirst and isForceRefresh drives cacheWritable,
        // independent of the sortId rule above.
        cache.setLoadCacheFirst(request.isCacheEnabled)
        cache.setJsonParser(dispatcher)
        cache.setStatKey(rKey)
        cache.setCacheWritable(request.isForceRefresh)
        cache.load(url, body, callback)
    }

    class TopicMoreRequest(
        val page: Int?,
        val size: Int?,
        val type: Int?,
        val sortId: Int?,
        val flag: Int?
    ) : UseCase.Request2 {
        /**
         * By default there is no cache-first read and cacheWritable is on. StickerLoader always
         * sets isForceRefresh and sets isCacheEnabled only for sortId 0.
         */
        var isCacheEnabled = false
        var isForceRefresh = true
    }

    class TopicMoreResponse : UseCase.Response2 {
        var list: List<*>? = null
        var code: Int? = null
        var hasMore = false
        var total: Int? = null
        var page: Int? = null
        var title: String? = null
        var subtitle: String? = null
        var description: String? = null
        var footer: String? = null
    }

    init {
        cache = DetailLoader(context)
    }
}
