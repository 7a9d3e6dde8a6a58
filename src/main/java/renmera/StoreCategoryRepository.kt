/*
 * Loads a classify tree from the store's tree-list URL through a CachedListLoader, keyed by the
 * three ids of a CategoryRequest. The inherited dispatcher parses the response and the inherited
 * callback receives the result.
 */
package renmera

import android.content.Context
import android.util.Log
import com.fennomex.camera.common.util.Md5Utils.getDataMd5
import org.json.JSONException

class StoreCategoryRepository(val context: Context) : UseCase<UseCase.Request2, StoreCategoryRepository.CategoryResponse>() {
    private val tag = "StoreCategoryRepository"
    private val cache: CachedListLoader
    private var debugEnabled : Boolean = false
    override fun run(request: UseCase.Request2?) {
        val requestValue = request as CategoryRequest?
        loadCategories(requestValue)
    }

    fun loadCategories(request: CategoryRequest?) {
        if (request == null) return
        var body: String? = null
        // Only JSONException is caught. It leaves body null, and the load below still runs because
        // no empty-body check follows.
        body = try {
            RequestJsonBuilder.instance.buildClassifyRequest(
                request.firstId, request.secondId, request.thirdId
            )
        } catch (throwable: JSONException) {
            null
        }
        val url = CameraSolidStore.getInstance(context).treeListUrl
        cache.setJsonParser(dispatcher)
        // Null ids print as "null". The raw key is the stat key and its MD5 is the cache key.
        val rKey = url + request.firstId + request.secondId + request.thirdId + ".3"
        if (debugEnabled) {
            Log.d(tag, "=========rKey=========$rKey")
        }
        cache.setStatKey(rKey)
        cache.setCacheKey(getDataMd5(rKey.toByteArray()))
        cache.setUseCache(request.isCacheEnabled)
        cache.load(url, body, callback)
    }

    class CategoryRequest(
        val firstId: Int?, val secondId: Int?, val thirdId: Int?
    ) : UseCase.Request2 {
        /**
         * Defaults to true, and StickerLoader.loadCategories overwrites it with its hasCache
         * argument.
         */
        var isCacheEnabled = true
    }

    class CategoryResponse : UseCase.Response2 {
        var list: List<*>? = null
        var code: Int? = null
        var hasMore = false
    }

    init {
        cache = CachedListLoader(context)
    }
}
