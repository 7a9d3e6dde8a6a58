/*
 * Builds a classify request from three ids and sends it through a SolidCaseLoader, with the
 * inherited dispatcher as the response parser and the inherited callback as the receiver. The
 * body, cache key, cache flags and report key are all set on the one loader before
 * requestSolidCase runs.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import renmera.UnsplashPaths.getResourceUrl
import com.fennomex.camera.common.util.Md5Utils.getDataMd5

class CategoryRepository(mContext: Context) : UseCase<UseCase.Request2, TopicRepository.TopicResponse>() {
    private val cache: SolidCaseLoader

    override fun run(request: UseCase.Request2?) {
        val requestValue = request as CategoryItemRequest?
        loadCategoryItems(requestValue)
    }

    fun loadCategoryItems(request: CategoryItemRequest?) {
        // A null request returns without calling the callback.
        if (request == null) return
        var requestBody: String? = ""
        try {
            requestBody = RequestJsonBuilder.instance.buildClassifyRequest(
                request.firstId,
                request.secondId, request.thirdId
            )
        } catch (e: Exception) {
        }
        // A body that failed to build or came back empty ends the call with CODE_REQUEST_ERROR
        // before the loader is touched.
        if (TextUtils.isEmpty(requestBody)) {
            callback.onError(ResultCode.CODE_REQUEST_ERROR)
            return
        }
        val url: String = getResourceUrl()
        cache.responseParser = dispatcher
        // The ids are joined with no separator, so ids 8, 1 and 3 give url + "813". The MD5 of
        // this string is the cache key and the raw string is the report key.
        val rKey = url + request.firstId + request.secondId + request.thirdId
        cache.cacheKey = getDataMd5(rKey.toByteArray())
        // A secondId of 1 turns cacheEnabled off, but readCache still follows the request's own
        // cacheEnabled flag.
        if (request.secondId == 1) {
            cache.cacheKey = getDataMd5(rKey.toByteArray())
            cache.cacheEnabled = false
        } else {
            cache.cacheEnabled = true
        }
        cache.readCache = request.cacheEnabled
        cache.reportKey = rKey
        cache.requestSolidCase(url, requestBody, callback)
    }

    class CategoryItemRequest(
        firstId: Int,
        secondId: Int,
        thirdId: Int,
        cacheEnabled: Boolean
    ) : UseCase.Request2 {
        val firstId: Int
        val secondId: Int
        val thirdId: Int
        val cacheEnabled: Boolean

        init {
            this.firstId = firstId
            this.secondId = secondId
            this.thirdId = thirdId
            this.cacheEnabled = cacheEnabled
        }
    }

    init {
        cache = SolidCaseLoader(mContext)
    }
}
