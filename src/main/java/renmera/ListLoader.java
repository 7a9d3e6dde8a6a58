/*
 * Fetches a banner list without any cache. load checks the network and parameter, then posts
 * requestParam to requestUrl. The response lambda turns the data.list array into BannerInfo
 * objects, wrapped in a BannerList with the reply's totalCount. Every failure goes through
 * deliverResult, which reports a stat and calls onError; success reports a 200 stat and calls
 * onUpdate.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * 直接加载 + JsonObject 解析
 *  无缓存
 */
public final class ListLoader {

    private final Context context;

    /**
     * Used only as the stat key in reportStat.
     */
    private String cacheKey;

    /**
     * Set at the start of each load; reportStat measures elapsed time from it.
     */
    private long requestStartTime;

    public ListLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }


    /**
     * Runs one uncached request and ends in onUpdate on server success or onError otherwise.
     * Start time and cacheKey are fields reset on each call, so overlapping loads on one instance
     * report the last call's values.
     */
    public final void load(String requestUrl, String requestParam, UseCase.UseCaseCallback<ResponseHolder.Payload> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "solidCaseCallback");
        requestStartTime = System.currentTimeMillis();
        // The url and parameter are joined by a comma: url "a" with param "b" gives "a,b", and a
        // null param gives "a,null".
        cacheKey = requestUrl + "," + requestParam;

        if (!NetworkUtils.isNetworkAvailable(context)) {
            deliverResult(ResultCode.CODE_NO_NETWORK, null, solidCaseCallback);
            return;
        }

        // An empty or null parameter is rejected before dispatch, and the stat still uses the key
        // built above.
        if (TextUtils.isEmpty(requestParam)) {
            deliverResult(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback);
            return;
        }
        RequestDispatcher.Companion.getInstance().sendRequest(requestUrl, requestParam, (HttpSuit2.HttpResult httpResult) -> {
            // A null result ends in onError with no HTTP result to report.
            if (httpResult == null) {
                deliverResult(ResultCode.CODE_RESPONSE_NOT_OK, null, solidCaseCallback);
                return;
            }
            ResponseHolder.Payload delivered = null;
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

                        ResponseHolder.Payload holder = new ResponseHolder.Payload();
                        holder.setStatus(code);
                        JSONObject objData = jsonObject.optJSONObject("data");
                        // A success with no data object or an empty list still reaches onUpdate,
                        // just with no payload set.
                        if (objData != null) {
                            JSONArray jsonArray = objData.optJSONArray("list");
                            int totalCount = objData.optInt("totalCount");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int count = jsonArray.length();
                                List<BannerInfo> list = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    // getJSONObject throws if an element is not an object, which
                                    // turns the whole reply into CODE_UN_KNOW.
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    BannerInfo dataModel = new BannerInfo(object);
                                    list.add(dataModel);
                                }
                                // totalCount is the server's figure, 0 when absent, not the size
                                // of this list.
                                BannerList data = new BannerList(list, totalCount);
                                holder.setPayload(data);
                            }
                        }
                        delivered = holder;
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
                // The request is cancelled on every path, including the non-200 return.
                HttpSuit2.getInstance().cancel(requestUrl);
            }
            // Called after finally, so the request is cancelled first and an exception from the
            // callback is not caught as a parse failure.
            if (delivered != null) {
                solidCaseCallback.onUpdate(delivered);
            }
        }, 1);
    }

    private final void deliverResult(ResultCode resultCode, HttpSuit2.HttpResult httpResult, UseCase.UseCaseCallback<ResponseHolder.Payload> solidCaseCallback) {
        int currentStatus = resultCode.getCode();
        reportStat(String.valueOf(currentStatus), httpResult);
        solidCaseCallback.onError(resultCode);
    }

    private final void reportStat(String currentStatus, HttpSuit2.HttpResult httpResult) {
        boolean isFromCamera = context instanceof Activity;
        // Status and message come only from an HTTP result; elapsed time runs from
        // requestStartTime.
        StoreStatistics.INSTANCE.reportNetworkMonitor(
                cacheKey,
                currentStatus,
                httpResult == null ? null : Integer.valueOf(httpResult.status),
                System.currentTimeMillis() - requestStartTime,
                httpResult == null ? null : httpResult.message
        );
    }

}
