/*
 * Sends signed requests to the server and turns its JSON replies into typed results. postJson and
 * postJsonDirect serialize a body built from the optional shared base info plus caller fields, tag
 * the URL with an MD5 of that body, post it through HttpSuit2 and hand the reply's data member to
 * a parser. uploadFile instead sends a multipart form whose fields are signed by buildSignature,
 * optionally with a file and progress reporting, over a fresh OkHttp client. All three expect
 * reply code 1 with a non-null data member and report most failures as ApiException. The providers
 * set by the two static setters are read anew on every call.
 */
package renmera;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

import android.util.ArrayMap;

import com.fennomex.camera.common.util.Md5Utils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class SyncApiClient {
    /**
     * Supplies the object placed under base_info in each request; when unset, or when it returns
     * null, the key is left out.
     */
    private static Function0<? extends JSONObject> baseInfoProvider;

    public static final void setBaseInfoProvider(Function0<? extends JSONObject> function0) {
        baseInfoProvider = function0;
    }

    /**
     * Receives the same tag that is appended to the URL and returns the Cookie header value; an
     * unset signer or a null result sends no Cookie.
     */
    private static Function1<? super String, String> cookieSigner;

    public static final void setCookieSigner(Function1<? super String, String> function1) {
        cookieSigner = function1;
    }

    private static final HashMap<String, Call> activeCalls = new HashMap<>();

    /**
     * Concatenates key=value pairs in sorted key order with no separator between pairs, appends a
     * fixed salt and returns the MD5 of the UTF-8 bytes. Example: {b=2, a=1} gives a=1b=2 followed
     * by the salt, so the digest does not depend on map iteration order.
     */
    private static final String buildSignature(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        Iterator iter = SequencesKt.sorted(CollectionsKt.asSequence((Iterable) map.keySet())).iterator();
        while (iter.hasNext()) {
            String it = (String) iter.next();
            sb.append(it);
            sb.append("=");
            sb.append(map.get(it));
        }
        sb.append("YOUR_SIGNATURE_SALT");
        String builderStr = sb.toString();
        byte[] bytes = builderStr.getBytes(Charsets.UTF_8);
        return Md5Utils.getDataMd5(bytes);
    }

    /**
     * Error codes: -992 no network, -998 an IllegalArgumentException from the post, -996 a null
     * result, -993 a non-200 status with the status as message, -997 no body bytes, -995 a
     * JSONException anywhere in reply handling including the parser, -994 missing data or a null
     * parse result; any server code other than 1 is thrown as is with the reply's message.
     */
    public static final <T> T postJson(String url, Function1<? super JSONObject, Unit> requestDataFill, Function1<Object, ? extends T> responseParser) throws ApiException {
        try {
            if (!NetworkUtils.isNetworkConnected(SdkFacade.getContext())) {
                throw new ApiException(-992, "net not connect .");
            }
            JSONObject jsonObj2 = new JSONObject();
            Function0<? extends JSONObject> function0 = baseInfoProvider;
            if (function0 != null) {
                JSONObject jsonObj = function0.invoke();
                if (jsonObj != null) {
                    jsonObj2.put("base_info", jsonObj);
                }
            }
            // Caller fields are written after base_info, so a caller can overwrite that key.
            requestDataFill.invoke(jsonObj2);
            String str = jsonObj2.toString();
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            // The digest covers the bytes actually sent, since the body is serialized again from
            // the same unchanged object at the post.
            final String filedata = Md5Utils.getDataMd5(bytes);
            String sign = "tuctucaremac=" + filedata;
            ArrayMap<String, String> headers3 = new ArrayMap<>();
            Function1<? super String, String> function12 = cookieSigner;
            if (function12 != null) {
                String cookie = function12.invoke(sign);
                if (cookie != null) {
                    headers3.put("Cookie", cookie);
                }
            }
            String url2 = url + "?tuctucaremac=" + filedata;
            HttpSuit2.HttpResult result;
            try {
                System.currentTimeMillis();
                HttpSuit2 instance = HttpSuit2.getInstance();
                byte[] bytes2 = jsonObj2.toString().getBytes(Charsets.UTF_8);
                result = instance.postWithHeaders(url2, bytes2, 1, headers3);
                if (result == null) {
                    String errMessage2 = "exception on requestSync get null";
                    throw new ApiException(-996, errMessage2);
                }
            } catch (IllegalArgumentException e) {
                String errorMessage = "exception on requestSync: " + e.getMessage();
                throw new ApiException(-998, errorMessage);
            }
            // Only exactly 200 passes; for example a 204 gives ApiException(-993, "204").
            if (result.errorCode != 200) {
                String errMessage = String.valueOf(result.errorCode);
                throw new ApiException(-993, errMessage);
            }
            String responseText;
            try {
                // never taken; keeps the encoding handler below legal for the compiler
                if (false) {
                    throw (UnsupportedEncodingException) null;
                }
                byte[] dataRawBytes2 = result.data;
                if (dataRawBytes2 == null) {
                    responseText = null;
                } else {
                    responseText = new String(dataRawBytes2, Charsets.UTF_8);
                }
                if (responseText == null) {
                    String errMessage = "dataRawBytes is null";
                    throw new ApiException(-997, errMessage);
                }
            } catch (UnsupportedEncodingException e2) {
                String errMessage4 = "exception on convert response stream to utf-8 string";
                throw new ApiException(-995, errMessage4);
            }
            try {
                JSONObject responseJson = new JSONObject(responseText);
                // A missing or non-numeric code reads as 0 and is then thrown as a server error
                // with code 0.
                int code = responseJson.optInt("code");
                String sessionId = responseJson.optString("logId");
                if (code != 1) {
                    // 44007 also posts true to the shared SessionExpiredLiveData before throwing,
                    // so observers learn of it even if the caller ignores the exception.
                    if (code == 44007) {
                        SessionExpiredLiveData.INSTANCE.postValue(true);
                    }
                    String errMessage3 = responseJson.optString("message");
                    throw new ApiException(code, errMessage3);
                }
                Object res = responseJson.opt("data");
                if (res == null) {
                    throw new ApiException(-994, "return data not contains data");
                }
                // Only object payloads get the reply's logId copied in as session_id; arrays and
                // primitives reach the parser unchanged.
                if (res instanceof JSONObject) {
                    ((JSONObject) res).put("session_id", sessionId);
                }
                T invoke = responseParser.invoke(res);
                if (invoke == null) {
                    throw new ApiException(-994, "return parse result is null");
                }
                return invoke;
            } catch (JSONException e3) {
                String message2 = "exception on parse response json";
                throw new ApiException(-995, message2);
            }
        } catch (Throwable throwable) {
            // ApiException thrown above also lands here and is rethrown unchanged, so callers see
            // the original code rather than a wrapper.
            throw sneakyThrow(throwable);
        }
    }

    // Applies the default arguments selected by the mask: 8 drops the listener, 0x20 forces a file upload.
    public static Object uploadFile(String url, String filePath, Function1 requestDataFill, UploadProgressListener progressListener, Function1 responseParser, boolean isFileUpload, int defaultsMask, Object marker) throws ApiException {
        // marker is ignored. Example: mask 0x28 sends a null listener and forces isFileUpload to
        // true regardless of the passed values.
        return uploadFile(url, filePath, requestDataFill, (defaultsMask & 8) != 0 ? null : progressListener, responseParser, (defaultsMask & 0x20) != 0 ? true : isFileUpload);
    }

    /**
     * With isFileUpload false the path is not checked and no file part is sent, though filePath
     * still selects the media type string and is passed to the listener. The path checks throw
     * with the message-only ApiException constructor.
     */
    public static final <T> T uploadFile(String url, final String filePath, Function1<? super JSONObject, Unit> requestDataFill, final UploadProgressListener progressListener, Function1<Object, ? extends T> responseParser, boolean isFileUpload) throws ApiException {
        try {
            File savedFile;
            String responseString;
            boolean isFileUpload2 = isFileUpload;
            if (isFileUpload2 && StringsKt.isBlank(filePath)) {
                String errMessage = "filePath illegal";
                throw new ApiException(errMessage);
            }
            // A non-upload gets an empty File so savedFile is never null; it is read only when
            // isFileUpload is true.
            if (!isFileUpload2 || StringsKt.isBlank(filePath)) {
                File file = new File("");
                savedFile = file;
            } else {
                File file2 = new File(filePath);
                savedFile = file2;
            }
            if (isFileUpload2 && !savedFile.exists()) {
                String errMessage2 = "file not exist ";
                throw new ApiException(errMessage2);
            }
            // exists alone would also accept a directory.
            if (isFileUpload2 && !savedFile.isFile()) {
                String errMessage3 = "filePath is not File ";
                throw new ApiException(errMessage3);
            }
            if (!NetworkUtils.isNetworkConnected(SdkFacade.getContext())) {
                String errMessage4 = "net not connect .";
                throw new ApiException(-992, errMessage4);
            }
            // Matched case-sensitively on the end of the path: .zip, .mp4 and .png map to their
            // own types, .webp to image/webp, and anything else, including .jpg, to image/jpeg.
            // Example: clip.WEBP does not match .webp and is sent as image/jpeg.
            String mediaType2 = StringsKt.endsWith(filePath, ".zip", false) ? "application/zip" : StringsKt.endsWith(filePath, ".mp4", false) ? "video/mpeg4" : StringsKt.endsWith(filePath, ".png", false) ? "image/png" : (StringsKt.endsWith(filePath, ".jpg", false) || !StringsKt.endsWith(filePath, ".webp", false)) ? "image/jpeg" : "image/webp";
            MultipartBody.Builder mbBuilder = new MultipartBody.Builder();
            mbBuilder.setType(MultipartBody.FORM);
            JSONObject reqData = new JSONObject();
            Function0<? extends JSONObject> provider = SyncApiClient.baseInfoProvider;
            if (provider != null) {
                JSONObject jsonObj = provider.invoke();
                if (jsonObj != null) {
                    reqData.put("base_info", jsonObj);
                }
            }
            requestDataFill.invoke(reqData);
            HashMap<String, String> params = new HashMap<>();
            // Each top-level value is sent as a text field through toString, so nested objects
            // such as base_info travel as JSON text; the same strings feed the signature.
            Iterator<String> iter = reqData.keys();
            while (iter.hasNext()) {
                String next = iter.next();
                Object opt = reqData.opt(next);
                String value = opt == null ? null : opt.toString();
                if (value == null) {
                    value = "";
                }
                params.put(next, value);
                mbBuilder.addFormDataPart(next, value);
            }
            // The signature covers only the text fields, not the file, and is added after them.
            mbBuilder.addFormDataPart("signature", buildSignature(params));
            RequestBody requestBody;
            if (isFileUpload2) {
                MultipartBody build = mbBuilder.addFormDataPart("file", savedFile.getName(), RequestBody.Companion.create(savedFile, MediaType.Companion.get(mediaType2))).build();
                // Adapts the body's progress callback to the listener, passing both counts through
                // in the order received together with filePath.
                Function2<Long, Long, Unit> p2 = new Function2<Long, Long, Unit>() {
                    @Override
                    public Unit invoke(Long itemsTotal, Long itemsRunning) {
                        reportProgress(itemsTotal.longValue(), itemsRunning.longValue());
                        return Unit.INSTANCE;
                    }

                    public void reportProgress(long itemsTotal, long itemsRunning) {
                        if (progressListener != null) {
                            progressListener.onProgress(filePath, itemsTotal, itemsRunning);
                        }
                    }
                };
                requestBody = new ProgressRequestBody(build, p2);
            } else {
                RequestBody build2 = mbBuilder.build();
                requestBody = build2;
            }
            Request request = new Request.Builder().url(url).post(requestBody).build();
            // A new client is built per upload but shares HttpUtils' dispatcher; each timeout is
            // 30 seconds and connection failures are retried.
            Call call = new OkHttpClient.Builder().dispatcher(HttpUtils.getDispatcher()).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true).build().newCall(request);
            Response response;
            try {
                // Reports 0/0 before the blocking call, so listeners see the start even for a
                // plain form post.
                if (progressListener != null) {
                    progressListener.onProgress(filePath, 0L, 0L);
                }
                response = call.execute();
            } catch (Exception e2) {
                String errMessage5 = "upload exception";
                throw new ApiException(-999, errMessage5);
            }
            byte[] bytes;
            try {
                // isSuccessful accepts any 2xx status, unlike the strict 200 check in postJson.
                if (!response.isSuccessful()) {
                    String errMessage6 = String.valueOf(response.code());
                    throw new ApiException(-993, errMessage6);
                }
                ResponseBody bodyData = response.body();
                if (bodyData == null) {
                    String errMessage7 = String.valueOf(response.code());
                    throw new ApiException(-993, errMessage7);
                }
                ByteStreamWrapper wrapper = new ByteStreamWrapper(bodyData.byteStream());
                InputStream inputStream;
                // HttpUtils.isGzip decides on decompression; the stream is read fully before the
                // finally block closes the response.
                if (HttpUtils.isGzip(response)) {
                    inputStream = new GZIPInputStream(wrapper);
                } else {
                    inputStream = wrapper;
                }
                bytes = StreamUtils2.readInflated(inputStream);
            } finally {
                response.close();
            }
            if (bytes == null) {
                responseString = null;
            } else {
                Charset forName = Charset.forName("UTF-8");
                responseString = new String(bytes, forName);
            }
            if (responseString == null) {
                String errMessage8 = "responseBody is null";
                throw new ApiException(-997, errMessage8);
            }
            // Unlike postJson, a JSONException here or in the parser is not mapped to -995 but
            // propagates unchanged through sneakyThrow.
            JSONObject responseJson = new JSONObject(responseString);
            int code = responseJson.optInt("code");
            responseJson.optLong("logId");
            if (code != 1) {
                String errMessage9 = responseJson.optString("message");
                throw new ApiException(code, errMessage9);
            }
            // Only a JSON object counts as data; an array or primitive reads as missing and gives
            // -994.
            JSONObject res = responseJson.optJSONObject("data");
            if (res == null) {
                throw new ApiException(-994, "return data not contains data");
            }
            T invoke = responseParser.invoke(res);
            if (invoke == null) {
                throw new ApiException(-994, "return parse result is null");
            }
            return invoke;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same request path and error codes as postJson, except that only building the reply
     * JSONObject is mapped to -995, so a JSONException from adding session_id or from
     * responseParser escapes unwrapped.
     */
    public static final <T> T postJsonDirect(String url, Function1<? super JSONObject, Unit> requestDataFill, Function1<Object, ? extends T> responseParser) throws ApiException {
        try {
            if (!NetworkUtils.isNetworkConnected(SdkFacade.getContext())) {
                throw new ApiException(-992, "net not connect .");
            }
            JSONObject jsonObj2 = new JSONObject();
            Function0<? extends JSONObject> function0 = baseInfoProvider;
            if (function0 != null) {
                JSONObject jsonObj = function0.invoke();
                if (jsonObj != null) {
                    jsonObj2.put("base_info", jsonObj);
                }
            }
            requestDataFill.invoke(jsonObj2);
            String str = jsonObj2.toString();
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            final String filedata = Md5Utils.getDataMd5(bytes);
            String sign = "tuctucaremac=" + filedata;
            ArrayMap<String, String> headers3 = new ArrayMap<>();
            Function1<? super String, String> function12 = cookieSigner;
            if (function12 != null) {
                String cookie = function12.invoke(sign);
                if (cookie != null) {
                    headers3.put("Cookie", cookie);
                }
            }
            String url2 = url + "?tuctucaremac=" + filedata;
            HttpSuit2.HttpResult result;
            try {
                System.currentTimeMillis();
                HttpSuit2 instance = HttpSuit2.getInstance();
                byte[] bytes2 = jsonObj2.toString().getBytes(Charsets.UTF_8);
                result = instance.postWithHeaders(url2, bytes2, 1, headers3);
                if (result == null) {
                    String errMessage2 = "exception on requestSync get null";
                    throw new ApiException(-996, errMessage2);
                }
            } catch (IllegalArgumentException e) {
                String errorMessage = "exception on requestSync: " + e.getMessage();
                throw new ApiException(-998, errorMessage);
            }
            if (result.errorCode != 200) {
                String errMessage = String.valueOf(result.errorCode);
                throw new ApiException(-993, errMessage);
            }
            String responseText;
            try {
                // never taken; keeps the encoding handler below legal for the compiler
                if (false) {
                    throw (UnsupportedEncodingException) null;
                }
                byte[] dataRawBytes2 = result.data;
                if (dataRawBytes2 == null) {
                    responseText = null;
                } else {
                    responseText = new String(dataRawBytes2, Charsets.UTF_8);
                }
                if (responseText == null) {
                    String errMessage = "dataRawBytes is null";
                    throw new ApiException(-997, errMessage);
                }
            } catch (UnsupportedEncodingException e2) {
                String errMessage4 = "exception on convert response stream to utf-8 string";
                throw new ApiException(-995, errMessage4);
            }
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(responseText);
            } catch (JSONException e3) {
                String message = "exception on parse response json";
                throw new ApiException(-995, message);
            }
            int code = responseJson.optInt("code");
            String sessionId = responseJson.optString("logId");
            if (code != 1) {
                if (code == 44007) {
                    SessionExpiredLiveData.INSTANCE.postValue(true);
                }
                String errMessage3 = responseJson.optString("message");
                throw new ApiException(code, errMessage3);
            }
            Object res = responseJson.opt("data");
            if (res == null) {
                throw new ApiException(-994, "return data not contains data");
            }
            if (res instanceof JSONObject) {
                ((JSONObject) res).put("session_id", sessionId);
            }
            T invoke = responseParser.invoke(res);
            if (invoke == null) {
                throw new ApiException(-994, "return parse result is null");
            }
            return invoke;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable leaves as is whatever
        // its type; the declared return type lets callers write throw sneakyThrow(e) to satisfy
        // the compiler.
        throw (T) thrown;
    }
}
