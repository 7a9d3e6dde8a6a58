/*
 * Runs HTTP calls on a background executor and hands their outcome to listeners on the main
 * thread. A query builds a JSON body (optional base_info from the header provider, then the
 * caller's fields), encodes it into the URL, posts it through HttpSuit2 and reads the reply's
 * code, logId and data. An upload sends a file as a multipart form with progress reports every 2
 * KiB. Both kinds take ids from one counter and keep their listeners in concurrent maps keyed by
 * id. Removing an entry cancels delivery, and only the path that removes an entry first gets to
 * report.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import bolts.Task;

import com.fennomex.camera.common.util.Md5Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用工具类
 */
public class ApiClient {

    /**
     * Bound to the main looper, so results, errors, progress and completion posted through it
     * reach listeners on the UI thread, whatever thread produced them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Page of items for list-style callers; which fields carry meaning depends on the constructor
     * used.
     */
    public static class PagedResult<T> {
        public List<T> items;
        public long total;
        public boolean hasMore;
        public int pageIndex;
        public long nextCursor;

        /**
         * pageIndex becomes -1 and nextCursor stays 0, marking a result with no page position.
         */
        public PagedResult(List<T> items, long total, boolean hasMore) {
            this(items, total, hasMore, -1);
        }

        public PagedResult(List<T> items, long total, boolean hasMore, int pageIndex) {
            this.items = items;
            this.total = total;
            this.hasMore = hasMore;
            this.pageIndex = pageIndex;
        }

        /**
         * The only constructor that sets nextCursor; note that its parameter order puts nextCursor
         * before hasMore.
         */
        public PagedResult(List<T> items, long total, long nextCursor, boolean hasMore, int pageIndex) {
            this.items = items;
            this.total = total;
            this.hasMore = hasMore;
            this.pageIndex = pageIndex;
            this.nextCursor = nextCursor;
        }
    }

    /**
     * Called on the background thread after base_info has been added, so it may add or overwrite
     * any body field; a thrown exception ends the query with -999.
     */
    public interface ParamBuilder {
        /**
         * 构造请求参数
         */
        void build(JSONObject params) throws JSONException;
    }

    /**
     * Receives the reply's data value as org.json parsed it (JSONObject, JSONArray or primitive);
     * returning null fails the query with -994.
     */
    public interface ResponseParser<T> {
        /**
         * 解析响应数据
         */
        T parse(Object data) throws JSONException;
    }


    /**
     * Turns a signing string into the Cookie header value: for queries the encoded query pair, for
     * uploads the sorted form fields. An empty return drops the cookie on queries but aborts
     * uploads.
     */
    public interface SessionProvider {


        /**
         * 生成 cookie的 session id
         * @param sessionId 请求参数绑定
         */
        String createSession(String sessionId);
    }

    /**
     * For each request id at most one of these runs, on the main thread, and only if the id was
     * not cancelled first.
     */
    public interface ResultCallback<T> {
        /**
         * 处理返回结果
         */
        void onResult(T result);

        /**
         * 处理失败原因
         * 主线程回调
         */
        void onError(int errorCode, String errorMsg);
    }

    public interface TaskListener {

        void onStart();

        void onComplete();

        void onError(int errorCode, String errorMsg);

        void onProgress(long total, long currentSize);
    }

    /**
     * Shared by queries and uploads; incrementAndGet makes the first id 1, so issued ids are
     * positive and the -1 that upload returns on bad input is ignored by the cancel methods.
     */
    private static AtomicLong requestIds = new AtomicLong(0);

    /**
     * An id present here means the upload is still live; writeTo checks it for every chunk to
     * detect cancellation.
     */
    private static final ConcurrentMap<Long, TaskListener> uploadListeners = new ConcurrentHashMap<>();
    /**
     * One entry per pending query; deliverResult and deliverError remove it atomically, so the
     * first delivery wins and later ones for that id do nothing.
     */
    private static final ConcurrentMap<Long, ResultCallback> queryCallbacks = new ConcurrentHashMap<>(4);


    /**
     * 注册接口调用回调
     */
    public static <T> long registerQueryCallback(ResultCallback<T> triger) {
        // Registers a callback under a fresh id without starting a request, for callers that then
        // run executeQuery with that id.
        long requestId = requestIds.incrementAndGet();
        queryCallbacks.put(requestId, triger);
        return requestId;
    }

    /**
     * 取消接口调用回调
     *
     * @param requestIds registerQueryCallback返回的id
     */
    public static void cancelQuery(long... requestIds) {
        // Ids of 0 or below are skipped; removal only stops delivery, and a request already
        // running still completes.
        for (long requestId : requestIds) {
            if (requestId > 0) {
                queryCallbacks.remove(requestId);
            }
        }
    }


    /**
     * 单次插入或查询调用
     * 所有请求添加通用参数
     *
     * @param requestUrl 请求的URL
     * @param builder    请求参数构造回调
     * @param parser     响应结果解析
     * @param triger     请求回调监听，如果提前调用cancelQuery(requestId)，将不回调
     *
     * @return requestId
     */
    public static <T> long query(final String requestUrl,
                                 final ParamBuilder builder,
                                 final ResponseParser<T> parser,
                                 final ResultCallback<T> triger
    ) {
        // Registered before the task starts, so executeQuery's first cancellation check finds the
        // callback.
        final long requestId = requestIds.incrementAndGet();
        queryCallbacks.put(requestId, triger);

        // continueWith catches anything runQuery throws, such as a RuntimeException from the
        // parser, and reports it as -991.
        Task.call(() -> runQuery(requestUrl,builder,parser,requestId), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> onQueryTaskDone(requestId, task));

        return requestId;
    }

    /**
     * Adapts executeQuery to the Callable shape that Task.call needs.
     */
    private static Void runQuery(String requestUrl, ParamBuilder builder, ResponseParser parser, long requestId) throws Exception {
        executeQuery(requestUrl,builder,parser,requestId);
        return null;
    }

    /**
     * 任务出现未知异常
     */
    private static Void onQueryTaskDone(long requestId, Task<Void> task) throws Exception {
        // Only a failed task reports here; a normal run has already delivered its own result or
        // error.
        Exception exception = task.getError();
        if (exception != null) {
            deliverError(-991, exception.getMessage(), requestId);
        }
        return null;
    }


    /**
     * 真正执行请求
     */
    public static <T> void executeQuery(String request_url, ParamBuilder builder, ResponseParser<T> parser, long requestId) {

        //回调被取消
        if (queryCallbacks.get(requestId) == null) {
            return;
        }

        //本地网络不可用
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.INSTANCE.getContext())) {
            // Reported as -992 here, while uploads use -993 for the same condition.
            deliverError(-992, "network not connect", requestId);
            return;
        }

        //构造请求参数
        JSONObject mainContent = new JSONObject();
        try {
            // Order matters: base_info goes in first so the builder can overwrite it.
            attachBaseInfo(mainContent);
            builder.build(mainContent);
        } catch (Exception e) {
            // Any builder failure, runtime exceptions included, maps to -999 with the exception
            // message.
            deliverError(-999, e.getMessage(), requestId);
            return;
        }

        //编码请求参数
        String base64 = com.fennomex.camera.common.util.EncodeUtils.encode(mainContent.toString().getBytes());


        ArrayMap<String, String> headers = new ArrayMap<>();

        //添加 session_id
        String sessionId = createSessionId("tuctucaremac=" + base64);
        // An empty session id sends the request without a Cookie header instead of failing.
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("Cookie", sessionId);
        }

        // Checks again before the blocking network call so a query cancelled meanwhile skips it.
        if (queryCallbacks.get(requestId) == null) {
            return;
        }

        //同步请求远端服务器
        HttpSuit2.HttpResult hr;
        try {

            //拼接数据
            String url = request_url + ("?tuctucaremac=" + base64);

            long s = System.currentTimeMillis();
            // The same JSON travels twice: encoded in the URL query string and as the POST body.
            hr = HttpSuit2.getInstance().postWithHeaders(url, mainContent.toString().getBytes(), 1, headers);
        } catch (IllegalArgumentException e1) {
            // Only IllegalArgumentException is caught; other exceptions escape to the task and end
            // as -991.
            deliverError(-998, "exception on requestSync: " + e1.getMessage(), requestId);
            return;
        }

        // A reply is discarded if the caller cancelled while the call was blocking.
        if (queryCallbacks.get(requestId) == null) {
            return;
        }

        //请求返回结果为空
        if (hr == null) {
            deliverError(-996, "exception on requestSync get null", requestId);
            return;
        }

        //http请求成功
        if (200 == hr.errorCode) {
            String result = null;
            try {
                // Null data becomes a null string, which the check below reports as -997.
                result = hr.data == null ? null : new String(hr.data, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                deliverError(-995, "exception on convert response stream to utf-8 string, " + e1.getMessage(), requestId);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                deliverError(-997, "response is empty", requestId);
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                //获取响应code
                int code = object.getInt("code");
                // Both code and logId are required; a reply missing either throws JSONException
                // and ends as -995, even when code is 1.
                Long requestEncodeCode = object.getLong("logId");
                // Success means business code 1, not the HTTP status:
                // {"code":1,"logId":7,"data":{}} reaches the parser as {"session_id":7}, while
                // {"code":5,"logId":7,"message":"x"} calls onError(5, "x").
                if (1 == code) {
                    Object data = object.get("data");

                    if (data instanceof JSONObject) {
                        JSONObject jsonData = (JSONObject) data;
                        // Only object data gets logId copied in as session_id; array or primitive
                        // data is passed unchanged.
                        jsonData.put("session_id", requestEncodeCode);
                    }

                    //调用回调给出处理请求
                    T response = parser.parse(data);
                    if (response != null) {
                        deliverResult(response, requestId);
                    } else {
                        deliverError(-994, "return parse result is null", requestId);
                    }
                } else {
                    //业务返回错误码
                    deliverError(code, object.optString("message"), requestId);
                }
            } catch (JSONException e) {
                // Covers malformed reply JSON as well as a JSONException thrown by the parser.
                deliverError(-995, "exception on parse response json: " + e.getMessage(), requestId);
            }
        } else {
            //请求失败
            deliverError(-993, String.valueOf(hr.errorCode), requestId);
        }
    }

    /**
     * Reading the volatile field once into a local means a concurrent setSessionProvider(null)
     * cannot strike between the null check and the call.
     */
    private static String createSessionId(String encrypt) {
        SessionProvider provider = sessionProvider;
        if (provider != null) {
            return provider.createSession(encrypt);
        }
        return null;
    }

    /**
     * 分发接口请求结果
     */
    private static <T> void deliverResult(T response, long requestId) {
        // remove rather than get, so only the first of competing deliveries reaches the callback,
        // and none does after cancelQuery.
        ResultCallback<T> trigger = queryCallbacks.remove(requestId);
        if (trigger == null) {
            return;
        }

        try {
            //切换主线程
            mainHandler.post(() -> dispatchResult(trigger, response));
        } catch (Exception e) {
        }
    }

    /**
     * Raw-typed bridge so the posted lambda can call onResult without generic casts.
     */
    private static void dispatchResult(ResultCallback trigger, Object response) {
        trigger.onResult(response);
    }


    /**
     * Same single removal as deliverResult; both share the id, so a query reports a result or an
     * error, never both.
     */
    private static <T> void deliverError(int errorCode, String errorMsg, long requestId) {
        ResultCallback<T> trigger = queryCallbacks.remove(requestId);
        if (trigger == null) {
            return;
        }

        try {
            //切换主线程
            mainHandler.post(() -> dispatchError(trigger, errorCode, errorMsg));
        } catch (Exception e) {
        }
    }


    private static void dispatchError(ResultCallback trigger, int errorCode, String errorMsg) {
        trigger.onError(errorCode, errorMsg);
    }


    /**
     * Removing the listener makes the next chunk in writeTo throw CancelledException, which aborts
     * the transfer.
     */
    public static void cancelUpload(long taskId) {
        if (taskId > 0) {
            uploadListeners.remove(taskId);
        }
    }


    /**
     * Registers the listener under a new id, then runs executeUpload on the background executor;
     * the returned id is what cancelUpload takes.
     */
    public static long upload(String requestUrl,
                              final String filePath,
                              final Map<String, String> params,
                              final MediaType type,
                              final TaskListener taskListener) {

        // 参数错误
        if (TextUtils.isEmpty(filePath)) {
            // Reported synchronously on the caller's thread and no id is issued, hence -1.
            taskListener.onError(-999, "illegal parameter");
            return -1;
        }

        final long taskId = requestIds.incrementAndGet();
        uploadListeners.put(taskId, taskListener);

        // Any exception escaping executeUpload, for example from a null params map, is reported as
        // -991.
        Task.call(() -> executeUpload(filePath,taskId,params,type,requestUrl,taskListener),Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> {
                    Exception exception = task.getError();
                    if (exception != null) {
                        deliverUploadError(-991, exception.getMessage(), taskId);
                    }
                    return null;
                });


        return taskId;
    }

    /**
     * 根据请求路径 上传对应请求的文件
     */
    private static Void executeUpload(String filePath, long taskId, Map<String, String> params, MediaType type, String requestUrl, TaskListener taskListener) throws Exception {

        //构造待上传文件
        File file = new File(filePath);
        // Missing paths and directories end as -998 before any network use.
        if (!file.isFile()) {
            deliverUploadError(-998 , "not a valid file", taskId);
            return null;
        }

        //网络判断
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.INSTANCE.getContext())) {
            deliverUploadError(-993, "network not connect", taskId);
            return null;
        }

        //构造表单
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //计算文件md5用于校验
        String md5 = Md5Utils.getFileMd5(file);
        // An empty digest also ends as -998, the same code as an invalid file.
        if (TextUtils.isEmpty(md5)) {
            deliverUploadError(-998, "calc file md5 fault", taskId);
            return null;
        }

        //表单添加参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Form fields are added before the file part, so they precede it in the body.
            requestBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }


        //表单添加待上传文件
        requestBodyBuilder.addFormDataPart("file", file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                // Read from disk at each call; it serves as the Content-Length and as the total in
                // progress reports.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                //上传文件流
                Source source = Okio.source(file);
                Buffer buffer = new Buffer();
                long read;
                long current = 0;
                try {
                    // Up to 2 KiB per pass; a 5000-byte file reports 2048, 4096, then 5000, each
                    // paired with 5000.
                    while ((read = source.read(buffer, 2 * 1024)) != -1) {
                        // Checked per chunk so cancelUpload can stop mid-file; the thrown
                        // CancelledException surfaces in onFailure.
                        if (uploadListeners.get(taskId) == null) {
                            throw new CancelledException("user cancelled");
                        }
                        sink.write(buffer, read);
                        current += read;
                        deliverUploadProgress(contentLength(), current, taskId);
                    }
                } finally {
                    // Runs in finally so the file is released even on cancellation or sink
                    // failure.
                    source.close();
                }
            }
        });

        // Signing string: fields sorted by key with String.compareTo and joined as key=value with
        // &, values unescaped; {b=2, a=1} gives "a=1&b=2".
        List<Pair<String, String>> sorted = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sorted.add(new Pair<>(entry.getKey(), entry.getValue()));
        }

        //字节序
        Collections.sort(sorted, (o1, o2) -> o1.first.compareTo(o2.first));

        StringBuilder params2Sign = new StringBuilder();

        for (Pair<String, String> pair : sorted) {
            if (params2Sign.length() > 0) {
                params2Sign.append("&");
            }
            params2Sign.append(pair.first)
                    .append("=")
                    .append(pair.second);
        }

        String session_id = createSessionId(params2Sign.toString());

        //参数错误直接返回
        if (TextUtils.isEmpty(session_id)) {
            // Unlike queries, uploads refuse to send without a session value.
            deliverUploadError(-996, "build session fault", taskId);
            return null;
        }

        //构造请求
        RequestBody requestBody = requestBodyBuilder.build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .addHeader("Cookie", session_id)
                .build();

        //http客户端
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        //请求
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求执行异常
                        if (e instanceof CancelledException) {
                            // cancelUpload already removed the listener, so deliverUploadError
                            // would find nothing; posting to the captured listener still reports
                            // -997.
                            postUploadError(-997, e.getMessage(), taskListener);
                        } else {
                            deliverUploadError(-992, e.getMessage(), taskId);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //http 请求成功
                        if (response.isSuccessful()) {
                            FilterInputStream in = null;
                            try {
                                ResponseBody body = response.body();
                                //解析body
                                ByteStreamWrapper contentStream = new ByteStreamWrapper(body.byteStream());
                                in = HttpUtils.isGzip(response) ? new GZIPInputStream(contentStream) : contentStream;
                                // Reads the whole body, through GZIPInputStream when
                                // HttpUtils.isGzip reports gzip, and decodes it as UTF-8.
                                byte[] rawBytes = StreamUtils2.readInflated(in);

                                String content = new String(rawBytes, StandardCharsets.UTF_8);
                                if (!TextUtils.isEmpty(content)) {
                                    try {
                                        JSONObject object = new JSONObject(content);
                                        //服务器业务返回码
                                        int code = object.getInt("code");
                                        // As with queries, business code 1 means success; any
                                        // other code is passed on with the reply's message.
                                        if (1 == code) {
                                            //发送成功回调
                                            notifyUploadComplete(taskId);
                                        } else {
                                            deliverUploadError(code, object.optString("message"), taskId);
                                        }
                                    } catch (Exception e) {
                                        //服务器响应解析出错
                                        deliverUploadError(-994, "response is invalid json", taskId);
                                    }
                                    response.close();
                                } else {
                                    // 响应内容为空
                                    deliverUploadError(-995, "response is empty", taskId);
                                }
                            } catch (Exception e) {
                                //解析出错
                                deliverUploadError(-994, "exception: " + e.getMessage(), taskId);
                            } finally {
                                // Closes the body stream on every path, including the empty-body
                                // and exception ones.
                                IOUtils.closeQuietly((Closeable) in);
                            }
                        } else {
                            //http请求结果失败
                            response.close();
                            // Non-2xx statuses become the error code, e.g. 404 gives onError(404,
                            // "http error"); the status is still readable after close.
                            deliverUploadError(response.code(), "http error", taskId);
                        }
                    }
                });

        return null;
    }

    /**
     * Removal gives the listener at most one final callback and ignores ids already cancelled or
     * finished.
     */
    private static void deliverUploadError(int errorCode, String errorMsg, long taskId) {
        TaskListener listener = uploadListeners.remove(taskId);
        if (listener != null) {
            mainHandler.post(() -> notifyUploadError(listener, errorCode, errorMsg));
        }
    }

    private static void notifyUploadError(TaskListener listener, int errorCode, String errorMsg) {
        listener.onError(errorCode, errorMsg);
    }

    private static void notifyUploadFailure(TaskListener listener, int errorCode, String errorMsg) {
        listener.onError(errorCode, errorMsg);
    }

    /**
     * Posts to the given listener without touching the map, for the cancelled case where its entry
     * is already gone.
     */
    private static void postUploadError( int errorCode, String errorMsg,TaskListener listener) {
        mainHandler.post(() -> notifyUploadFailure(listener, errorCode, errorMsg));
    }

    /**
     * Removal marks the upload finished, so later error reports for this id are dropped.
     */
    private static void notifyUploadComplete(long taskId) {
        TaskListener listener = uploadListeners.remove(taskId);
        if (listener != null) {
            mainHandler.post(listener::onComplete);
        }
    }

    /**
     * get, not remove: progress leaves the listener registered, and posts queued before a cancel
     * still run.
     */
    private static void deliverUploadProgress(long total, long currentSize, long taskId) {
        TaskListener listener = uploadListeners.get(taskId);
        if (listener != null) {
            mainHandler.post(() -> notifyUploadProgress(listener, total, currentSize));
        }
    }

    private static void notifyUploadProgress(TaskListener listener, long total, long currentSize) {
        listener.onProgress(total, currentSize);
    }


    /**
     * Extends IOException so writeTo may throw it and onFailure can tell user cancellation from
     * network failure.
     */
    private static class CancelledException extends IOException {
        CancelledException(String message) {
            super(message);
        }
    }


    /**
     * Fills the object that is stored as base_info in each query body.
     */
    public interface HeaderProvider {
        void getCommonNetHeader(JSONObject baseInfo) throws JSONException;
    }

    /**
     * volatile so a provider set on one thread is seen by background tasks.
     */
    private static volatile HeaderProvider commonHeaderProvider = null;

    private static volatile SessionProvider sessionProvider = null;

    public static void setCommonHeaderProvider(HeaderProvider provider) {
        commonHeaderProvider = provider;
    }

    public static void setSessionProvider(SessionProvider sessionProvider2) {
        sessionProvider = sessionProvider2;
    }


    /**
     * 添加基础头
     */
    private static void attachBaseInfo(JSONObject json) throws JSONException {
        // No provider means no base_info key at all; a provider exception ends the query with
        // -999.
        HeaderProvider provider = commonHeaderProvider;
        if (provider != null) {
            JSONObject header = new JSONObject();
            provider.getCommonNetHeader(header);
            json.put("base_info", header);
        }
    }
}
