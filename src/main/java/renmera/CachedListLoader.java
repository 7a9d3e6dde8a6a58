/*
 * Loads a category list for one cache key. It answers from a saved copy when that copy is under an
 * hour old; otherwise it posts requestParam to requestUrl and parses the JSON reply. load drives
 * the flow, and loadFromCache reads the saved copy. deliverResult turns each failure into a stat
 * plus either a cached onUpdate or an onError, and reportStat times every outcome against
 * requestStartTime. cacheKey, jsonParser and useCache are read at call time and again inside the
 * response lambda, so changing them while a request is in flight changes how its reply is handled.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * 直接加载 + JSONArray 解析
 *  带缓存
 */
public final class CachedListLoader {

    private final Context context;

    /**
     * Set at the start of each load and read by reportStat, so the reported duration always
     * measures from the most recent load call.
     */
    private long requestStartTime;

    /**
     * Passed to the network monitor as the key of every stat this loader reports.
     */
    private String statKey;

    /**
     * One key names both the saved body and its timestamp. It is read by loadFromCache and
     * deliverResult, and written on a successful reply with a non-empty data array.
     */
    private String cacheKey;

    /**
     * True from construction. When false, the cache is neither read, written, nor used as an error
     * fallback.
     */
    private boolean useCache;

    /**
     * May stay null, in which case every response built here carries a null list.
     */
    private JsonListParser jsonParser;

    public CachedListLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.useCache = true;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setStatKey(String key) {
        this.statKey = key;
    }

    public final void setJsonParser(JsonListParser parser) {
        this.jsonParser = parser;
    }

    public final void setCacheKey(String key) {
        Intrinsics.checkNotNullParameter(key, "requestKey");
        cacheKey = key;
    }

    public final void setUseCache(boolean use) {
        this.useCache = use;
    }

    public final void load(String requestUrl, String requestParam, UseCase.UseCaseCallback<StoreCategoryRepository.CategoryResponse> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "solidCaseCallback");
        requestStartTime = System.currentTimeMillis();
        // A fresh cache answers through onSuccess and skips the network. A stale or absent one
        // falls through to a request.
        if (useCache && loadFromCache(solidCaseCallback)){
            return;
        }
        // Checked after the cache, so an offline device still gets a fresh cached list. With a
        // stale copy it falls back through deliverResult.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            deliverResult(ResultCode.CODE_NO_NETWORK, null, solidCaseCallback);
            return;
        }
        // An empty requestParam never reaches the dispatcher; it is treated as a request error.
        if (TextUtils.isEmpty(requestParam)) {
            deliverResult(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback);
            return;
        }
        RequestDispatcher.Companion.getInstance().sendRequest(requestUrl, requestParam, (HttpSuit2.HttpResult httpResult) -> {
            if (httpResult == null) {
                deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, null, solidCaseCallback);
                return;
            }
            StoreCategoryRepository.CategoryResponse delivered = null;
            try {
                // Only HTTP 200 continues to the body. Other codes pass the raw result so its
                // status and message reach the stat.
                if (httpResult.errorCode != 200) {
                    deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, httpResult, solidCaseCallback);
                    return;
                }
                String jsonStr = BodyDecoder.decode(httpResult.data);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.getInt("code");
                    // getString throws when the reply has no message field, so such a reply ends
                    // as CODE_UN_KNOW through the catch block.
                    jsonObject.getString("message");
                    if (code == ResultCode.CODE_SUCCESS.getCode()) {
                        StoreCategoryRepository.CategoryResponse data = new StoreCategoryRepository.CategoryResponse();
                        data.setCode(code);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Only a reply whose data array has at least one element is saved, so an
                        // empty success never replaces the last saved copy.
                        if (useCache && jsonArray != null && jsonArray.length() > 0) {
                            IntervalStore.INSTANCE.saveData(getContext(), cacheKey, jsonStr);
                        }
                        // The fresh parse passes true to the parser, where both cache paths pass
                        // false.
                        data.setList(jsonParser == null ? null : jsonParser.parseList(jsonObject, true));
                        delivered = data;
                        reportStat("200", null);

                    } else if (code == ResultCode.CODE_PAGE_SIZE_ERROR.getCode()) {
                        deliverResult(ResultCode.CODE_PAGE_SIZE_ERROR, null, solidCaseCallback);
                    } else if (code == ResultCode.CODE_REQUEST_ERROR.getCode()) {
                        deliverResult(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback);
                    } else {
                        deliverResult(ResultCode.CODE_RESPONSE_SERVICE_ERROR, null, solidCaseCallback);
                    }
                } else {
                    deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, null, solidCaseCallback);
                }
            } catch (Exception e) {
                // The exception text replaces the HTTP message so the stat records why handling
                // failed.
                httpResult.message = e.toString();
                deliverResult(ResultCode.CODE_UN_KNOW, httpResult, solidCaseCallback);
            } finally {
                // Runs on every path, including the early return for a non-200 code.
                HttpSuit2.getInstance().cancel(requestUrl);
            }
            // onUpdate is deferred past finally, so the request is cancelled first. An exception
            // thrown by the callback is also not caught and reported as CODE_UN_KNOW.
            if (delivered != null) {
                solidCaseCallback.onUpdate(delivered);
            }
        }, 1);

    }

    private final boolean loadFromCache(UseCase.UseCaseCallback<StoreCategoryRepository.CategoryResponse> solidCaseCallback) {
        long lastTime = IntervalStore.INSTANCE.getLastTime(context, cacheKey);
        // A timestamp of -1 or less means nothing usable was saved under cacheKey.
        if (lastTime <= -1L) {
            return false;
        }
        // 缓存 1 小时内有效
        boolean isCacheValid = lastTime > 0 && System.currentTimeMillis() - lastTime <= 3600000L;
        // Freshness example: a copy saved 30 minutes ago is 1,800,000 ms old, under the 3,600,000
        // ms limit, so it counts as fresh. A timestamp of 0 is never fresh.
        String strJson = DiskCacheManager.getInstance(context).get(cacheKey);
        if (strJson == null){
            return false;
        }
        StoreCategoryRepository.CategoryResponse data = new StoreCategoryRepository.CategoryResponse();
        // Parse failures are swallowed, so a corrupt fresh copy is still delivered with whatever
        // fields were set before the failure.
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            data.setCode(jsonObject.getInt("code"));
            data.setList(jsonParser == null ? null : jsonParser.parseList(jsonObject, false));
        }catch (Exception e){

        }
        // A stale copy is not delivered here; returning false sends load on to the network.
        if (isCacheValid) {
            data.setHasMore(isCacheValid);
            solidCaseCallback.onSuccess(data);
        }
        return isCacheValid;
    }

    /**
     * With caching on, errors fall back to cached content of any age, and only an empty or
     * unparsable cache becomes onError. The stat records the error code even when cached data is
     * delivered.
     */
    private final void deliverResult(ResultCode resultCode, HttpSuit2.HttpResult httpResult, UseCase.UseCaseCallback<StoreCategoryRepository.CategoryResponse> solidCaseCallback) {
        int currentStatus = resultCode.getCode();
        reportStat(String.valueOf(currentStatus), httpResult);
        if (!useCache){
            solidCaseCallback.onError(resultCode);
            return;
        }
        // A missing or unparsable copy makes the parse below throw, and the catch absorbs it.
        String strJson = DiskCacheManager.getInstance(context).get(cacheKey);
        StoreCategoryRepository.CategoryResponse data = new StoreCategoryRepository.CategoryResponse();
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            data.setCode(jsonObject.getInt("code"));
            data.setList(jsonParser == null ? null : jsonParser.parseList(jsonObject, false));
        }catch (Exception e){

        }
        // A fallback copy goes out through onUpdate rather than onSuccess, with hasMore forced to
        // true.
        if (data.getList() != null && !data.getList().isEmpty()){
            data.setHasMore(true);
            solidCaseCallback.onUpdate(data);
        }else {
            solidCaseCallback.onError(resultCode);
        }
    }

    private final void reportStat(String currentStatus, HttpSuit2.HttpResult httpResult) {
        // Status and message come only from an HTTP result; the duration is measured from
        // requestStartTime.
        StoreStatistics.INSTANCE.reportNetworkMonitor(
                statKey,
                currentStatus,
                httpResult == null ? null : Integer.valueOf(httpResult.status),
                System.currentTimeMillis() - requestStartTime,
                httpResult == null ? null : httpResult.message
        );
    }

}
