/*
 * Fetches tag lists from a server, either for a search text or as a default set, and parses the
 * JSON reply into a TagSelections.Selection. Each public entry point moves to a background task,
 * builds a JSON body, and calls requestTags with a wrapper callback that reposts onUpdate and
 * onError to the UI thread. requestTags checks the network and the body before sending, and
 * handleResponse maps the reply's code to onUpdate or to an error. Each request outcome except a
 * null HTTP result is also reported to StoreStatistics, using the start time and URL kept in
 * shared fields.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.l.camera.lite.business.tag.TagBean;
import com.fennomex.camera.lite.store.StoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class TagSearcher {

    /**
     * Set at the start of each requestTags call and read by reportStats to compute elapsed
     * milliseconds. A later request on the same instance overwrites it.
     */
    private long requestStartTime;
    /**
     * Holds the request URL and body joined by a comma. It is logged with every statistics report
     * and is overwritten by each new request.
     */
    private String lastUrl;
    private Context appContext;

    public TagSearcher(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        appContext = context;
        // Only the application context is kept, so the searcher does not hold on to the context
        // that was passed in. The assignment above is replaced here.
        appContext = context.getApplicationContext();
    }

    public final Context getContext() {
        return appContext;
    }

    /**
     * The search runs in the background. onUpdate and onError results reach the caller on the UI
     * thread.
     */
    public final void searchTags(final String searchContent, final UseCase.UseCaseCallback<TagSelections.Selection> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(searchContent, "searchContent");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "solidCaseCallback");
        // The body is built and the request is sent off the calling thread. The returned Task is
        // not kept, so nothing observes its result.
        bolts.Task.callInBackground(new Callable() {
            @Override
            public final Object call() {
                return TagSearcher.runSearch(TagSearcher.this, searchContent, solidCaseCallback);
            }
        });
    }

    /**
     * The search body is built before requestTags runs. If building it throws, the exception
     * leaves through the background task before any network check or callback.
     */
    private static final Unit runSearch(TagSearcher this$0, String searchContent, final UseCase.UseCaseCallback<TagSelections.Selection> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(searchContent, "$searchContent");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "$solidCaseCallback");
        // The wrapper posts onUpdate and onError to the UI thread. onSuccess is forwarded on
        // whichever thread calls it.
        this$0.requestTags(TagUrlsKt.searchTagPath(), this$0.buildSearchBody(searchContent), new UseCase.UseCaseCallback<TagSelections.Selection>() {
            @Override
            public void onSuccess(TagSelections.Selection response) {
                Intrinsics.checkNotNullParameter(response, "response");
                solidCaseCallback.onSuccess(response);
            }

            @Override
            public void onUpdate(final TagSelections.Selection response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // SearchSuccessCallable defers onUpdate to the UI executor, because handleResponse
                // calls this wrapper from whatever thread runs the response handler.
                bolts.Task.call(new SearchSuccessCallable(solidCaseCallback, response), bolts.Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public void onError(final ResultCode errorCode) {
                Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                bolts.Task.call(new SearchFailureCallable(solidCaseCallback, errorCode), bolts.Task.UI_THREAD_EXECUTOR);
            }
        });
        return Unit.INSTANCE;
    }

    public final void loadDefaultTags(final UseCase.UseCaseCallback<TagSelections.Selection> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(solidCaseCallback, "solidCaseCallback");
        bolts.Task.callInBackground(new Callable() {
            @Override
            public final Object call() {
                return TagSearcher.runLoadDefault(TagSearcher.this, solidCaseCallback);
            }
        });
    }

    private static final Unit runLoadDefault(TagSearcher this$0, final UseCase.UseCaseCallback<TagSelections.Selection> solidCaseCallback) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "$solidCaseCallback");
        // Uses the same wrapper pattern as runSearch, but with the recommend path, a body with
        // count 50, and the Default callables.
        this$0.requestTags(TagUrlsKt.recommendTagPath(), this$0.buildDefaultBody(), new UseCase.UseCaseCallback<TagSelections.Selection>() {
            @Override
            public void onSuccess(TagSelections.Selection response) {
                Intrinsics.checkNotNullParameter(response, "response");
                solidCaseCallback.onSuccess(response);
            }

            @Override
            public void onUpdate(final TagSelections.Selection response) {
                Intrinsics.checkNotNullParameter(response, "response");
                bolts.Task.call(new DefaultSuccessCallable(solidCaseCallback, response), bolts.Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public void onError(final ResultCode errorCode) {
                Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                bolts.Task.call(new DefaultFailureCallable(solidCaseCallback, errorCode), bolts.Task.UI_THREAD_EXECUTOR);
            }
        });
        return Unit.INSTANCE;
    }

    private final void requestTags(final String requestUrl, String body, final UseCase.UseCaseCallback<TagSelections.Selection> solidCaseCallback) {
        // The time is recorded before the checks, so the early no-network and empty-body errors
        // also report an elapsed time.
        requestStartTime = System.currentTimeMillis();
        lastUrl = requestUrl + ',' + body;
        // The network is checked before the body. With no network the error is CODE_NO_NETWORK,
        // even if the body is also empty.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            reportError(ResultCode.CODE_NO_NETWORK, null, solidCaseCallback);
            return;
        } else if (TextUtils.isEmpty(body)) {
            reportError(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback);
            return;
        }
        // The lambda captures this instance and requestUrl, so handleResponse can report
        // statistics and later cancel the request by its URL.
        RequestDispatcher.Companion.getInstance().sendRequest(requestUrl, body,
                httpResult -> TagSearcher.handleResponse(this, solidCaseCallback, requestUrl, httpResult), 1);
    }

    private static final void handleResponse(TagSearcher this$0, UseCase.UseCaseCallback solidCaseCallback, String requestUrl, HttpSuit2.HttpResult httpResult) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(solidCaseCallback, "$solidCaseCallback");
        Intrinsics.checkNotNullParameter(requestUrl, "$requestUrl");
        // A null result returns without calling the callback or reporting statistics. It also
        // skips the cancel in the finally block, because this check sits outside the try.
        if (httpResult == null) {
            return;
        }
        try {
            // Any HTTP status other than 200 maps to CODE_RESPONSE_NOT_OK. The raw result is
            // passed along so its status and message reach the statistics.
            if (httpResult.errorCode != 200) {
                this$0.reportError(ResultCode.CODE_RESPONSE_NOT_OK, httpResult, solidCaseCallback);
            } else {
                final String body = BodyDecoder.decode(httpResult.data);
                if (!TextUtils.isEmpty(body)) {
                    JSONObject jSONObject = new JSONObject(body);
                    // getInt and getString throw JSONException when "code" or "message" is missing
                    // or has the wrong type. The catch below turns that into CODE_UN_KNOW. The
                    // message value itself is discarded.
                    int i = jSONObject.getInt("code");
                    jSONObject.getString("message");
                    if (i == ResultCode.CODE_SUCCESS.getCode()) {
                        TagSelections.Selection selection = new TagSelections.Selection();
                        // The server's result code is stored through setTagId, not a tag id from
                        // the payload. On this branch it always equals the code of CODE_SUCCESS.
                        selection.setTagId(Integer.valueOf(i));
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        // A missing "data" object leaves the selection's tag list unset rather
                        // than empty, and onUpdate still fires.
                        if (optJSONObject != null) {
                            selection.setTagList(this$0.parseTags(optJSONObject));
                        }
                        solidCaseCallback.onUpdate(selection);
                        // Success statistics use the literal status "200" and pass no HTTP result,
                        // so the report carries no HTTP code or message.
                        this$0.reportStats("200", null);
                    } else if (i == ResultCode.CODE_PAGE_SIZE_ERROR.getCode()) {
                        this$0.reportError(ResultCode.CODE_PAGE_SIZE_ERROR, null, solidCaseCallback);
                    } else if (i == ResultCode.CODE_REQUEST_ERROR.getCode()) {
                        this$0.reportError(ResultCode.CODE_REQUEST_ERROR, null, solidCaseCallback);
                    } else {
                        // Any other server code becomes CODE_RESPONSE_SERVICE_ERROR.
                        this$0.reportError(ResultCode.CODE_RESPONSE_SERVICE_ERROR, null, solidCaseCallback);
                    }
                } else {
                    // An empty decoded body counts as a not-OK response. Unlike the status check
                    // above, it reports without the HTTP result.
                    this$0.reportError(ResultCode.CODE_RESPONSE_NOT_OK, null, solidCaseCallback);
                }
            }
        } catch (Exception exception) {
            // Replaces the result's message with the exception text, so reportStats logs what
            // failed.
            httpResult.message = exception.toString();
            this$0.reportError(ResultCode.CODE_UN_KNOW, httpResult, solidCaseCallback);
        } finally {
            // Runs for every non-null result, whether it succeeded or failed, and cancels whatever
            // HttpSuit2 holds under this URL.
            HttpSuit2.getInstance().cancel(requestUrl);
        }
    }


    /**
     * Maps each element of data.tags to a TagBean built from its id and text, with false as the
     * third argument. Absent or empty tags give an empty list. The loop runs i from 0 to length
     * inclusive: three tags give length 2, and the loop breaks after i == 2. A non-object element
     * makes getJSONObject throw, and that exception reaches handleResponse's catch.
     */
    private final List<TagBean> parseTags(JSONObject data) throws JSONException {
        List<TagBean> arrayList = (List) new ArrayList();
        JSONArray optJSONArray = data.optJSONArray("tags");
        if (optJSONArray != null && optJSONArray.length() > 0) {
            int length = optJSONArray.length() - 1;
            if (length >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject jSONObject = optJSONArray.getJSONObject(i);
                    // optInt and optString fall back to 0 and "" when a tag has no id or no text.
                    int optInt = jSONObject.optInt("id");
                    String optString = jSONObject.optString("text");
                    arrayList.add(new TagBean(optInt, optString, false));
                    if (i == length) {
                        break;
                    }
                    i = next;
                }
            }
        }
        return arrayList;
    }

    private final void reportError(ResultCode errorCode, HttpSuit2.HttpResult httpResult, UseCase.UseCaseCallback<TagSelections.Selection> solidCaseCallback) {
        // Statistics are recorded first, with the numeric code as a string, and then the
        // callback's onError is called.
        reportStats(String.valueOf(errorCode.getCode()), httpResult);
        solidCaseCallback.onError(errorCode);
    }

    private final void reportStats(String statusCode, HttpSuit2.HttpResult httpResult) {
        // Elapsed time is the current time minus requestStartTime. The HTTP code and message are
        // null when no result is given, as for network errors, empty-body errors and parsed
        // server-code errors.
        StoreStatistics.INSTANCE.reportNetworkMonitor(this.lastUrl, statusCode, httpResult == null ? null : Integer.valueOf(httpResult.errorCode), System.currentTimeMillis() - this.requestStartTime, httpResult != null ? httpResult.message : null);
    }

    /**
     * Builds the search body: count 20, the search text, and a base_info object that the store's
     * resource provider fills with common network header fields.
     */
    private final String buildSearchBody(String searchContent) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("count", 20);
            jSONObject.put("text", searchContent);
            JSONObject jSONObject2 = new JSONObject();
            StoreManager.getResourceProvider().getCommonNetHeader(jSONObject2);
            jSONObject.put("base_info", jSONObject2);
            String jSONObject3 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject3, "requestJson.toString()");
            return jSONObject3;
        } catch (Throwable thrown) {
            // JSON put failures are rethrown unchecked, so this method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the default-tags body, which has the same shape as the search body but uses count 50
     * and has no text field.
     */
    private final String buildDefaultBody() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("count", 50);
            JSONObject jSONObject2 = new JSONObject();
            StoreManager.getResourceProvider().getCommonNetHeader(jSONObject2);
            jSONObject.put("base_info", jSONObject2);
            String jSONObject3 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject3, "requestJson.toString()");
            return jSONObject3;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
