/*
 * Fetches a paged topic list from a server with an optional disk cache in front, and reports each
 * outcome to a callback and to network statistics. Callers set cacheKey, reportKey, responseParser
 * and the cache flags before calling requestSolidCase. That call records a start time, tries the
 * cache, checks connectivity and the body, then sends the request through RequestDispatcher. The
 * response listener decodes the body and maps the server code. It then either builds a
 * TopicResponse for onUpdate or goes through deliverResult, which reports and calls onError. The
 * companion separately clears one cached category entry and deletes a stored material's file and
 * database row.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import bolts.Task
import com.belsaren.picku.free.store.database.StoreRepository
import com.fennomex.camera.common.util.Md5Utils
import java.io.File
import java.net.HttpURLConnection
import org.json.JSONObject

class SolidCaseLoader(val context: Context) {

    companion object {

        @JvmStatic
        fun clearMaterialCache(appContext: Context, firstClassifyId: Int, secondClassifyId: Int, materialId: String) {
            // The key is the cached URL followed by both ids and a fixed suffix, joined with no
            // separator, then hashed with Md5Utils before removal.
            val encodeClassify = CameraSolidStore.getInstance(appContext).thirdClassifyUrl + firstClassifyId + secondClassifyId + "17"
            DiskCacheManager.getInstance(appContext).remove(Md5Utils.getDataMd5(encodeClassify.toByteArray(Charsets.UTF_8)))
            // On the main thread, the file and database work runs as a bolts background task. On
            // any other thread it runs inline, so the caller waits for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Task.callInBackground { deleteMaterialFiles(appContext, materialId) }
            } else {
                deleteMaterialFiles(appContext, materialId)
            }
        }

        private fun deleteMaterialFiles(context: Context, materialId2: String) {
            val material = StoreRepository.getMaterial(context, materialId2)
            if (material != null) {
                try {
                    // A null localPath becomes an empty path. Any exception from the deletion is
                    // ignored, so the database row is still removed.
                    File(material.localPath ?: "").delete()
                } catch (e: Exception) {
                }
                StoreRepository.deleteMaterial(context, materialId2)
            }
        }
    }

    /**
     * Read only in the network path: when false, a successful response that has a data object is
     * saved under cacheKey through IntervalStore.
     */
    var cacheEnabled: Boolean = false
    /**
     * When true, the cache is consulted before the connectivity check.
     */
    var readCache: Boolean= false
    var cacheKey: String? = null
    var reportKey: String? = null
    /**
     * Reset at the start of each request. reportStats measures elapsed time from it.
     */
    private var requestStartTime: Long = 0L
    /**
     * When null, successful responses are still delivered, with their list left null.
     */
    var responseParser: JsonListParser? = null

    /**
     * Checks run in order: cache, then connectivity, then body. Fresh data goes to onUpdate,
     * cached data to onSuccess, and failures to onError.
     */
    fun requestSolidCase(
        requestUrl: String,
        requestBody: String?,
        solidCaseCallback: UseCase.UseCaseCallback<TopicRepository.TopicResponse>
    ) {
        requestStartTime = System.currentTimeMillis()
        // Stale cached data is still delivered through onSuccess, then the network request
        // proceeds. So one call can produce both a cached and a fresh callback.
        if (readCache && loadFromCache(solidCaseCallback)) return
        if (!cacheEnabled && readCache) {
        }
        // Offline and empty-body failures are reported without any network call. Both still pass
        // through deliverResult, so they appear in statistics.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            deliverResult(ResultCode.CODE_NO_NETWORK, null, solidCaseCallback)
            return
        }
        if (TextUtils.isEmpty(requestBody)) {
            deliverResult(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback)
            return
        }
        val dispatcher = RequestDispatcher.Companion.getInstance()
        dispatcher.sendRequest(
            requestUrl,
            requestBody!!,
            object : HttpSuit2.ResponseListener {
                override fun onResult(response: HttpSuit2.HttpResult?) {
                    // A null result returns with no callback and no statistics, so the caller is
                    // never notified.
                    if (response == null) return
                    try {
                        // Any HTTP status other than 200 passes the raw result, so its error code
                        // and message are reported.
                        if (response.errorCode != HttpURLConnection.HTTP_OK) {
                            deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, response, solidCaseCallback)
                            return
                        }
                        val strJson =
                            BodyDecoder.decode(response.data)
                        if (TextUtils.isEmpty(strJson)) {
                            deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, null, solidCaseCallback)
                            return
                        }
                        val obj = JSONObject(strJson)
                        // A missing code or message field makes getInt or getString throw. The
                        // catch then reports CODE_UN_KNOW, with the exception text as the message.
                        val code = obj.getInt("code")
                        obj.getString("message")
                        if (code == ResultCode.CODE_SUCCESS.code) {
                            val topicResponse = TopicRepository.TopicResponse()
                            topicResponse.code = code
                            val dataObj = obj.optJSONObject("data")
                            if (dataObj != null) {
                                topicResponse.total = dataObj.optInt("totalCount")
                                topicResponse.page = dataObj.optInt("currentPageNo")
                                topicResponse.size = dataObj.optInt("pageSize")
                                if (!cacheEnabled) {
                                    IntervalStore.INSTANCE.saveData(context, cacheKey, strJson)
                                }
                            }
                            // parseList gets true here for fresh data and false in loadFromCache.
                            topicResponse.list = responseParser?.parseList(obj, true)
                            solidCaseCallback.onUpdate(topicResponse)
                            reportStats("200", null)
                            return
                        }
                        if (code == ResultCode.CODE_PAGE_SIZE_ERROR.code) {
                            deliverResult(ResultCode.CODE_PAGE_SIZE_ERROR, null, solidCaseCallback)
                            return
                        }
                        if (code == ResultCode.CODE_REQUEST_ERROR.code) {
                            deliverResult(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback)
                            return
                        }
                        deliverResult(ResultCode.CODE_RESPONSE_SERVICE_ERROR, null, solidCaseCallback)
                    } catch (e: Exception) {
                        response.message = e.toString()
                        deliverResult(ResultCode.CODE_UN_KNOW, response, solidCaseCallback)
                    } finally {
                        // finally runs on every path through the try, including its early returns,
                        // so the request for this URL is cancelled after each non-null result.
                        HttpSuit2.getInstance().cancel(requestUrl)
                    }
                }
            },
            1
        )
    }

    private fun loadFromCache(solidCaseCallback: UseCase.UseCaseCallback<TopicRepository.TopicResponse>): Boolean {
        val lastTime = IntervalStore.INSTANCE.getLastTime(context, cacheKey)
        // A stored time of -1 or lower means no entry; returning false lets the network path run.
        if (lastTime <= -1L) return false
        // cached data counts as fresh for one hour
        val isValid = lastTime > 0L && System.currentTimeMillis() - lastTime <= 3600000L
        val data = DiskCacheManager.getInstance(context).get(cacheKey)
        // A missing cached body also falls through to the network.
        if (data == null) return false
        val topicResponse = TopicRepository.TopicResponse()
        try {
            val jsonObj = JSONObject(data)
            topicResponse.code = jsonObj.getInt("code")
            val dataObj = jsonObj.optJSONObject("data")
            if (dataObj != null) {
                topicResponse.total = dataObj.optInt("totalCount")
                topicResponse.page = dataObj.optInt("currentPageNo")
                topicResponse.size = dataObj.optInt("pageSize")
            }
            topicResponse.list = responseParser?.parseList(jsonObj, false)
        } catch (e: Exception) {
        }
        // hasMore here carries the freshness result, not a page count.
        topicResponse.hasMore = isValid
        solidCaseCallback.onSuccess(topicResponse)
        // The return value decides whether requestSolidCase skips the network request.
        return isValid
    }

    private fun deliverResult(resultCode: ResultCode, data: HttpSuit2.HttpResult?, solidCaseCallback: UseCase.UseCaseCallback<TopicRepository.TopicResponse>) {
        // Every failure is reported with its numeric code as a string; the success path reports
        // "200" instead.
        reportStats(resultCode.code.toString(), data)
        solidCaseCallback.onError(resultCode)
    }

    private fun reportStats(result: String, data: HttpSuit2.HttpResult?) {
        val isTrue = context is Activity
        // The error code and message are null when no HTTP result is passed.
        StoreStatistics.reportNetworkMonitor(
            reportKey,
            result,
            data?.errorCode,
            System.currentTimeMillis() - requestStartTime,
            data?.message
        )
    }
}
