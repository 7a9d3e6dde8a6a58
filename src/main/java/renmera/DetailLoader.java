/*
 * Loads one topic page, made of header fields copied from the reply's data object plus an item
 * list, either from a saved copy or by posting requestParam to requestUrl. load may consult
 * loadFromCache first, then checks the network and parameter before dispatching. The response
 * lambda parses the reply and hands it to onUpdate, while every failure goes through
 * deliverResult, which reports a stat and calls onError. Three flags steer the cache:
 * cacheWritable gates both reading and writing, loadCacheFirst gates reading, and cacheEnabled,
 * when set, stops a reply from being saved.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class DetailLoader {

    /**
     * Names both the saved body and its timestamp. The setter accepts null.
     */
    private String cacheKey;

    private String statKey;

    private JsonListParser jsonParser;

    /**
     * False by default; when true, a successful reply is not written to the cache.
     */
    private boolean cacheEnabled;

    /**
     * False by default, so the cache is not read before a request unless this is set.
     */
    private boolean loadCacheFirst;

    /**
     * True from construction. Clearing it disables both the cache read in load and the cache write
     * on success.
     */
    private boolean cacheWritable;
    private final Context context;

    /**
     * Reset on each load and read by reportStat for the elapsed time.
     */
    private long requestStartTime;

    public DetailLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        cacheWritable = true;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setJsonParser(JsonListParser parser) {
        this.jsonParser = parser;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public final void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public final void setLoadCacheFirst(boolean load) {
        this.loadCacheFirst = load;
    }

    public final void setCacheWritable(boolean writable) {
        this.cacheWritable = writable;
    }

    /**
     * The cache is read first only when both cacheWritable and loadCacheFirst are set. A fresh
     * cache ends the call. A stale one is still delivered through onSuccess and the request
     * follows, so the callback can fire twice.
     */
    public final void load(String requestUrl, String requestParam, UseCase.UseCaseCallback<TopicMoreRepository.TopicMoreResponse> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "solidCaseCallback");
        requestStartTime = System.currentTimeMillis();
        if (cacheWritable && loadCacheFirst && loadFromCache(solidCaseCallback)) {
            return;
        }
        if (!cacheEnabled && loadCacheFirst) {
        }
        // Reached when the cache was skipped, missing or stale. A stale copy has already been
        // delivered by then.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            deliverResult(ResultCode.CODE_NO_NETWORK, null, solidCaseCallback);
            return;
        }
        if (TextUtils.isEmpty(requestParam)) {
            deliverResult(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback);
            return;
        }
        RequestDispatcher.Companion.getInstance().sendRequest(requestUrl, requestParam, (HttpSuit2.HttpResult httpResult) -> {
            // A null result returns without any callback or stat.
            if (httpResult == null) {
                return;
            }
            try {
                if (httpResult.errorCode != 200) {
                    deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, httpResult, solidCaseCallback);
                    return;
                }
                String jsonStr = BodyDecoder.decode(httpResult.data);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.getInt("code");
                    // getString throws if message is absent, which ends the reply as CODE_UN_KNOW.
                    jsonObject.getString("message");
                    if (code == ResultCode.CODE_SUCCESS.getCode()) {
                        TopicMoreRepository.TopicMoreResponse data = new TopicMoreRepository.TopicMoreResponse();
                        data.setCode(code);
                        JSONObject objData = jsonObject.optJSONObject("data");
                        // Every header field is optional: optInt gives 0 and optString an empty
                        // string for a missing key.
                        if (objData != null) {
                            data.setTotal(objData.optInt("totalCount"));
                            data.setPage(objData.optInt("pageSize"));
                            data.setTitle(objData.optString("classifyName"));
                            data.setSubtitle(objData.optString("banner"));
                            data.setDescription(objData.optString("author"));
                            data.setFooter(objData.optString("parentName"));
                            // The reply is saved only when cacheWritable is set and cacheEnabled
                            // is clear, and only when a data object came back.
                            if (cacheWritable && !isCacheEnabled()) {
                                IntervalStore.INSTANCE.saveData(getContext(), getCacheKey(), jsonStr);
                            }
                        }

                        // jsonParser may be null, leaving the list null.
                        data.setList(jsonParser == null ? null : jsonParser.parseList(jsonObject, true));
                        // onUpdate runs inside the try, so an exception it throws is caught,
                        // reported as CODE_UN_KNOW and followed by onError. The 200 stat after it
                        // is then skipped.
                        solidCaseCallback.onUpdate(data);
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
                httpResult.message = e.toString();
                deliverResult(ResultCode.CODE_UN_KNOW, httpResult, solidCaseCallback);
            } finally {
                // The request is cancelled on every path, including after a non-200 return.
                HttpSuit2.getInstance().cancel(requestUrl);
            }
        }, 1);
    }

    private final boolean loadFromCache(UseCase.UseCaseCallback<TopicMoreRepository.TopicMoreResponse> solidCaseCallback) {
        long lastTime = IntervalStore.INSTANCE.getLastTime(context, cacheKey);
        // A timestamp of -1 or less means nothing is recorded for cacheKey.
        if (lastTime <= -1L) {
            return false;
        }
        // 缓存 1 小时内有效
        boolean isCacheValid = lastTime > 0 && System.currentTimeMillis() - lastTime <= 3600000L;
        // Staleness example: a copy 2 hours old is 7,200,000 ms, over the 3,600,000 ms limit. It
        // is still sent to onSuccess with hasMore false, and load then goes to the network.
        String strJson = DiskCacheManager.getInstance(context).get(cacheKey);
        if (strJson == null) {
            return false;
        }
        TopicMoreRepository.TopicMoreResponse data = new TopicMoreRepository.TopicMoreResponse();
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            int code = jsonObject.getInt("code");
            // Fields are filled only when the cached code is success; otherwise a response with no
            // fields set is still delivered.
            if (code == ResultCode.CODE_SUCCESS.getCode()) {
                data.setCode(code);
                JSONObject objData = jsonObject.optJSONObject("data");
                if (objData != null) {
                    data.setTotal(objData.optInt("totalCount"));
                    data.setPage(objData.optInt("pageSize"));
                    data.setTitle(objData.optString("classifyName"));
                    data.setSubtitle(objData.optString("banner"));
                    data.setDescription(objData.optString("author"));
                    data.setFooter(objData.optString("parentName"));
                }
                data.setList(jsonParser == null ? null : jsonParser.parseList(jsonObject, false));
            }
        } catch (Exception e) {

        }
        // hasMore carries freshness: true within the hour, false for a stale copy or one with a
        // zero timestamp.
        data.setHasMore(isCacheValid);
        solidCaseCallback.onSuccess(data);
        return isCacheValid;
    }

    /**
     * Errors never fall back to the cache here. The stat is reported first, then onError.
     */
    private final void deliverResult(ResultCode resultCode, HttpSuit2.HttpResult httpResult, UseCase.UseCaseCallback<TopicMoreRepository.TopicMoreResponse> solidCaseCallback) {
        int currentStatus = resultCode.getCode();
        reportStat(String.valueOf(currentStatus), httpResult);
        solidCaseCallback.onError(resultCode);
    }

    private final void reportStat(String currentStatus, HttpSuit2.HttpResult httpResult) {
        StoreStatistics.INSTANCE.reportNetworkMonitor(
                statKey,
                currentStatus,
                httpResult == null ? null : Integer.valueOf(httpResult.status),
                System.currentTimeMillis() - requestStartTime,
                httpResult == null ? null : httpResult.message
        );
    }

}
