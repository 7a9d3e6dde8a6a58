/*
 * Loads the common setup request from the category URL through a CachedListLoader, parsing with
 * the inherited dispatcher and reporting to the inherited callback.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import renmera.UnsplashPaths.getCategoryUrl
import com.fennomex.camera.common.util.Md5Utils.getDataMd5

class SetupRepository(mContext: Context) : UseCase<UseCase.Request2, StoreCategoryRepository.CategoryResponse>() {
    private val cache: CachedListLoader

    override fun run(request: UseCase.Request2?) {
        val requestValue = request as SetupRequest?
        loadSetup(requestValue)
    }

    fun loadSetup(request: SetupRequest?) {
        var requestBody: String? = ""
        try {
            requestBody = RequestJsonBuilder.instance.buildCommonRequest()
        } catch (throwable: Exception) {
        }
        // A body that failed to build or is empty ends the call with CODE_REQUEST_ERROR and no
        // load.
        if (TextUtils.isEmpty(requestBody)) {
            callback.onError(ResultCode.CODE_REQUEST_ERROR)
            return
        }
        val rKey: String = getCategoryUrl()
        cache.setJsonParser(dispatcher)
        // The key is the MD5 of the URL alone, so every setup load shares one cache entry.
        val cacheKey: String = getDataMd5(rKey.toByteArray())
        cache.setCacheKey(cacheKey)
        // A null request counts as true here.
        cache.setUseCache(request?.forceRefresh ?: true)
        cache.load(rKey, requestBody, callback)
    }

    class SetupRequest(val forceRefresh: Boolean) : UseCase.Request2

    init {
        cache = CachedListLoader(mContext)
    }
}
