/*
 * Loads one page of topic lists from the store's third-classify URL through a SolidCaseLoader. The
 * body and report key are built from the five TopicRequest fields.
 */
package renmera

import android.content.Context
import com.fennomex.camera.common.util.Md5Utils.getDataMd5

class TopicRepository(val context: Context) : UseCase<UseCase.Request2, TopicRepository.TopicResponse>() {
    private var cache: SolidCaseLoader
    private val tag = "StoreTopicRepository"
    override fun run(request: UseCase.Request2?) {
        val requestValue = request as TopicRequest?
        loadTopics(requestValue)
    }

    fun loadTopics(request: TopicRequest?) {
        if (request == null) return
        var body: String? = null
        // Any exception leaves body null, and the request is still sent.
        body = try {
            RequestJsonBuilder.instance.buildListRequest(
                request.page,
                request.size, request.type, request.sortId, request.flag
            )
        } catch (throwable: Exception) {
            null
        }
        val url = CameraSolidStore.getInstance(context).thirdClassifyUrl
        cache.responseParser = dispatcher
        val rKey = url + request.page + request.size + request.type + request.sortId + request.flag
        // Only type 1 sets the MD5 cache key and turns cacheEnabled off; a null or any other type
        // turns it on. StickerLoader.loadTopics passes page + 1 as type, so its first page is type
        // 1.
        if (request.type == null || request.type != 1) {
            cache.cacheEnabled = true
        } else {
            cache.cacheKey = getDataMd5(rKey.toByteArray())
            cache.cacheEnabled = false
        }
        // isCacheEnabled controls only readCache and defaults to false.
        cache.readCache = request.isCacheEnabled
        cache.reportKey = rKey
        cache.requestSolidCase(url, body, callback)
    }

    class TopicRequest(
        val page: Int?,
        val size: Int?,
        val type: Int?,
        val sortId: Int?,
        val flag: Int?
    ) : UseCase.Request2 {
        var isCacheEnabled = false
    }

    class TopicResponse : UseCase.Response2 {
        var code: Int? = null
        var list: List<*>? = null
        var hasMore = false
        var total: Int? = null
        var page: Int? = null
        var size: Int? = null
    }

    init {
        cache = SolidCaseLoader(context)
    }
}
