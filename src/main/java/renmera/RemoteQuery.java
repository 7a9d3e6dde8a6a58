/*
 * Sends JSON queries and returns results on the main thread. query assigns an id, stores the
 * callback under it and starts parseAndDeliver on a background executor. parseAndDeliver calls
 * fetchResult, which builds the request JSON, sends it through HttpSuit in mode 1 and extracts the
 * server's "data" value, then hands that value to the caller's parser. Results and errors go
 * through deliverResult and deliverError, which remove the id's callback before posting it, so
 * each id reaches its callback at most once.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import bolts.Task;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs JSON queries on a background thread and delivers the results on the main thread.
 */
public class RemoteQuery  {

    private static Context context = SdkFacade.getContext();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static AtomicLong requestIds = new AtomicLong(0L);

    public static <T> long query(final String route,
                                         final ParamsBuilder paramsBuilder,
                                         final ResponseParser<T> parser,
                                         final QueryCallback<T> callback) {

        // Ids start at 1 and only grow, so every id from query passes the requestId > 0 checks
        // below.
        final long requestId = requestIds.incrementAndGet();
        // Stored before the task starts, because parseAndDeliver does nothing when the id has no
        // callback.
        pendingCallbacks.put(requestId, callback);
        Task.call(() -> {
                    parseAndDeliver(route, paramsBuilder, parser, requestId);
                    return null;
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> {
                    Exception ex = task.getError();
                    // Catches exceptions the task body does not handle itself, for example a
                    // runtime exception from the parser, and reports them as -991.
                    if (ex != null) {
                        deliverError(-991, ex.getMessage(), requestId);
                    }
                    return null;
                });

        return requestId;
    }


    private static Object fetchResult(final String route,
                                       final ParamsBuilder paramsBuilder,
                                       long requestId) {
        String url = null;
        // Without a connection nothing is sent, and the error is -992.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (requestId > 0) {
                deliverError(-992, "network not connect", requestId);
            }
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            RequestHelper.fillRequestInfo(SdkFacade.getContext(), json);
            // App and device info is written first, then the caller adds its own fields to the
            // same object. Any exception here is reported as -999.
            paramsBuilder.build(json);
        } catch (Exception e) {
            if (requestId > 0) {
                deliverError(-999, e.getMessage(), requestId);
            }
            return null;
        }

        String para = com.fennomex.camera.common.util.EncodeUtils.encode(json.toString().getBytes());
        // The encoded JSON goes into the query string. The same JSON is also sent as the POST
        // body, and the same key/value pair is passed to the transformer to build the cookie.
        url = route + "?rehcnual=" + para;
        ArrayMap<String, String> headers = new ArrayMap<>();

        String cookie = applyTransformer("rehcnual="+para);
        // With no transformer set, applyTransformer returns null and no Cookie header is added.
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }

        // 网络请求前检查
        if (requestId > 0 && pendingCallbacks.get(requestId) == null) {
            // The callback is gone once any delivery has removed it, so the request is skipped
            // when an error was already reported for this id.
            return null;
        }

        HttpSuit.HttpResponse r = null;

        try{
            // In mode 1 the body is deflated with a length prefix and the reply is inflated. An
            // invalid URL surfaces here as IllegalArgumentException and becomes -998.
            r = HttpSuit.getInstance().execute(url, json.toString().getBytes(StandardCharsets.UTF_8), 1, headers);

        } catch (IllegalArgumentException e) {
            if (requestId > 0) {
                deliverError(-998, "exception on requestSync: " + e.getMessage(), requestId);
            }
            return null;
        }


        // 网络请求后再次检查
        if (requestId > 0 && pendingCallbacks.get(requestId) == null) {
            // Same check after the blocking call: if the id's callback was removed in the
            // meantime, the response is dropped.
            return null;
        }

        if (r == null) {
            if (requestId > 0) {
                deliverError(-996, "exception on requestSync get null", requestId);
            }
            return null;
        }

        // Only status 200 is parsed. Any other status, including a failed connection, returns null
        // with no error here, and parseAndDeliver then reports -994. A 200 whose body failed to
        // decode has a null body and gives -997.
        if (HttpURLConnection.HTTP_OK == r.httpStatus) {
            String s = r.body == null ? null : new String(r.body, StandardCharsets.UTF_8);
            if (TextUtils.isEmpty(s)) {
                if (requestId > 0) {
                    deliverError(-997, "response is empty", requestId);
                }
                return null;
            }

            try {
                JSONObject rawResponse = new JSONObject(s);
                // Both "code" and "logId" are required. A missing one throws JSONException and
                // gives -995.
                int code = rawResponse.getInt("code");
                Long logId = rawResponse.getLong("logId");
                // Any server code other than 1 is passed to the callback as it is, together with
                // the reply's "message" text.
                if (1 != code) {
                    s = rawResponse.optString("message");
                    if (requestId > 0) {
                        deliverError(code, s, requestId);
                    }
                    return null;
                }
                // Throws JSONException, reported as -995, when "data" is absent.
                return  rawResponse.get("data");
            } catch (JSONException e) {
                if (requestId > 0) {
                    deliverError(-995, "exception on parse response json: " + e.getMessage(), requestId);
                }
                return null;
            }
        }
        return null;
    }

    public static <T> void parseAndDeliver(final String route,
                                          final ParamsBuilder paramsBuilder,
                                          final ResponseParser<T> parser,
                                          long requestId) {

        // The callback's type is taken from the map as it stands, and the cast is unchecked.
        final QueryCallback<T> callback = (QueryCallback<T>) pendingCallbacks.get(requestId);
        if (callback == null) {
            return;
        }

        Object o = fetchResult(route,paramsBuilder,requestId);
        if (o == null) {
            // When fetchResult has already delivered an error, this call finds the callback
            // removed and does nothing, so the first error wins.
            deliverError(-994, "return parse result is null", requestId);
            return;
        }
        try {
            T result = parser.parse(o);
            if (result != null) {
                deliverResult(result, requestId);
            } else {
                deliverError(-994, "return parse result is null", requestId);
            }
        } catch (JSONException e) {
            // Only JSONException from the parser is handled here. Other exceptions escape to the
            // continuation in query.
            deliverError(-995, "exception on parse response json: " + e.getMessage(), requestId);
        }
    }

    // Callback 缓存
    private static final ConcurrentMap<Long, QueryCallback> pendingCallbacks = new ConcurrentHashMap<>(4);

    private static void deliverResult(@Nullable Object result, long requestId) {

        // Using remove rather than get makes delivery one-shot: a second result or error for the
        // same id finds nothing and returns.
        final QueryCallback callback = pendingCallbacks.remove(requestId);
        if (callback == null) {
            return;
        }

        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (Exception ignored) {
        }
    }

    private static <T> void deliverError(final int errorCode, final String msg, long requestId) {

        final QueryCallback callback = pendingCallbacks.remove(requestId);
        if (callback == null) {
            return;
        }
        try {
            // The callback runs on the main thread. An exception from posting is ignored, and the
            // callback is then lost because it was already removed.
            mainHandler.post(() -> notifyError(callback, errorCode, msg));
        } catch (Exception ignored) {
        }
    }

    private static void notifyError(QueryCallback callback, int errorCode, String msg) {
        callback.onError(errorCode, msg);
    }

    private static volatile ConfigHolder config = null;
    private static volatile StringTransformer transformer  = null;


    private static String applyTransformer(String s) {
        // Read once into a local, so a concurrent change of the volatile field cannot swap
        // transformers between the null check and the call.
        StringTransformer current = transformer;
        if (current != null) {
            return current.transform(s);
        } else {
            return null;
        }
    }

    public interface QueryCallback<T> {

        void onError(int code, String msg);

        void onSuccess(@Nullable T jsonBody);
    }

    public interface ResponseParser<T> {

        T parse(Object rawResponse) throws JSONException;
    }
    public interface ParamsBuilder {
        void build(JSONObject j) throws JSONException;
    }

    public interface ConfigHolder {

    }


    public static interface StringTransformer {
        String transform(String s);
    }
}
