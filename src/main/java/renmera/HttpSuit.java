/*
 * Runs HTTP requests through OkHttp and reduces each outcome to an HttpResponse. That holds a
 * result code, the HTTP status or a negative error status, an error message and the decoded body.
 * A per-request mode decides the method (GET for 4 and 5, POST otherwise), how the POST body is
 * encoded and how the reply body is decoded. The public execute runs a RequestTask's request on
 * the caller's thread, while RequestTask.call adds exception handling and a callback lookup by
 * URL. The single instance is created lazily and keeps the context from SdkFacade for every
 * request.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.didiglobal.booster.instrument.ShadowExecutors;

import java.io.InputStream;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.io.IOUtils;

public class HttpSuit {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpSuit instance;
    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final ExecutorService executor = ShadowExecutors.newFixedThreadPool(8,"\u200bcom.belsaren.picku.free.wallpaper.net.HttpSuit");

    private final HashMap<String, ResultCallback> callbacks;
    private Context appContext;

    public static class HttpResponse {
        /**
         * Both codes start at -1, and performRequest overwrites them depending on how far the
         * request got.
         */
        public int resultCode = -1;
        public int httpStatus = -1;
        public String errorMessage;
        public byte[] body;
    }

    private HttpSuit() {
        callbacks = new HashMap<>();
    }

    public static HttpSuit getInstance() {
        if (instance == null) {
            synchronized (HttpSuit.class) {
                if (instance == null) {
                    // The context is assigned before the instance is published, so no thread sees
                    // an instance whose appContext is still unset.
                    HttpSuit suit = new HttpSuit();
                    //设置全局变量
                    suit.appContext = SdkFacade.getContext();
                    instance = suit;
                }
            }
        }
        return instance;
    }

    public interface ResultCallback {
        void onResult(HttpResponse r);
    }

    /**
     * One request with its inputs fixed at construction. The header map is copied, so later edits
     * by the caller do not reach the request.
     */
    private class RequestTask implements Callable<HttpResponse> {

        private String url;
        private byte[] postBody;
        private int mode;
        private ArrayMap<String, String> headers;

        RequestTask(String url, byte[] postBody, int mode, ArrayMap<String, String> headers) {
            this.url = url;
            this.postBody = postBody;
            this.mode = mode;
            if (headers != null) {
                this.headers = new ArrayMap<>(headers);
            }
        }

        @Override
        public HttpResponse call() throws Exception {
            HttpResponse result;
            try {
                result = performRequest();
            } catch (Exception e) {
                result = new HttpResponse();
                result.resultCode = -3;
            }

            // 获取回调
            ResultCallback callback = null;
            if (!TextUtils.isEmpty(url)) {
                // Callbacks are keyed by URL, so two requests to the same URL share one callback.
                callback = callbacks.get(url);
            }
            if (callback != null) {
                callback.onResult(result);
            }
            return result;
        }

        private HttpResponse performRequest() {
            HttpResponse result = new HttpResponse();

            OkHttpClient client = RequestHelper.newHttpClient();

            Request.Builder builder = new Request.Builder();
            org.zeus.d.a(appContext,builder);

            // Iterates the ArrayMap by index. addHeader keeps any value of the same name already
            // on the builder rather than replacing it.
            if (headers != null) {
                for (int i = 0, size = headers.size(); i < size; ++i) {
                    builder.addHeader(headers.keyAt(i), headers.valueAt(i));
                }
            }

            // Mode 4 or 5 only sets the URL, leaving the builder's default GET. Every other mode
            // posts the encoded body as application/octet-stream.
            if (methodCode() == 1) {
                builder.url(url);
            } else {
                byte[] modifiedPostBody = encodeBody(postBody);
                RequestBody requestBody = RequestBody.create(OCTET_STREAM, modifiedPostBody);
                builder.url(url).post(requestBody);
            }

            Request request = builder.build();
            Response response = null;
            try {
                response = RequestHelper.execute(client, request);
            } catch (Exception e) {
                result.errorMessage = e.toString();
                classifyError(result, e);
            }
            // A thrown exception leaves response null. resultCode then becomes -2, and httpStatus
            // is either the value classifyError chose or stays -1 for an exception type it does
            // not list.
            if (response == null) {
                result.resultCode = -2;
                return result;
            }

            logResponse(response);
            int code = response.code();
            if (code == -1) {
                result.httpStatus = -2;
            } else {
                result.httpStatus = code;
            }

            // Only 2xx counts as success. For example, a 404 gives httpStatus 404 and resultCode
            // -5, with no body read.
            result.resultCode = code >= 200 && code < 300 ? 0 : -5;
            if (result.resultCode == 0) {
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    // Transport gzip is removed first, and the mode-specific decoding in readBody
                    // then runs on the result.
                    if (RequestHelper.isGzipped(response)) {
                        is = new GZIPInputStream(is);
                    }

                    byte[] body = readBody(is);
                    result.body = body;
                    // A 2xx reply whose decoded body is null or empty is reported as -6, so
                    // callers see 0 only with a non-empty body.
                    if (body != null && body.length > 0) {
                        result.resultCode = 0;
                    } else {
                        result.resultCode = -6;
                    }
                    response.close();
                } catch (Exception e) {
                    // A failure while reading or decoding gives -3, while httpStatus keeps the
                    // real status code.
                    result.resultCode = -3;
                }finally {
                    IOUtils.closeQuietly(is);
                }
            } else {
                response.close();
            }

            return result;
        }

        private void logResponse(Response response) {
        }

        private byte[] readBody(InputStream in) {
            if (in == null){
                return null;
            }

            // Mode 1 expects raw deflate data and mode 2 expects gzip. Any other mode is read
            // unchanged.
            switch (mode) {
                case 1:
                    return StreamUtils.inflate(in);
                case 2:
                    return StreamUtils.gunzip(in);
                default:
                    return StreamUtils.readPlain(in);
            }
        }

        private byte[] encodeBody(byte[] body) {
            if (body == null) {
                return null;
            }

            ByteEncoder encoder = new ByteEncoder(body);
            switch (mode) {
                case 1:
                    // Mode 1 deflates and then prefixes a length, and mode 2 calls encrypt with 5
                    // and 94. Other modes send the bytes as given.
                    encoder = encoder.deflate().prefixLength();
                    break;
                case 2:
                    encoder = encoder.encrypt(5,94);
                    break;
                default:
                    break;
            }

            return encoder.getData();
        }

        private int methodCode() {
            switch (mode) {
                case 4:
                case 5:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    public HttpResponse execute(String url, byte[] postBody, int mode, ArrayMap<String, String> headers) {
        // Uses no executor and no callback lookup, so the request blocks the calling thread.
        // Exceptions not caught inside performRequest, such as an invalid URL passed to the
        // builder, reach the caller.
        return new RequestTask(url, postBody, mode, headers).performRequest();
    }

    private void classifyError(HttpResponse result, Exception e) {
        // Maps the exception type to a fixed httpStatus from -10 to -17. The checks run in order,
        // so an exception matching an earlier check gets that earlier code.
        if (e instanceof SocketTimeoutException) {
            result.httpStatus = -10;
        } else if (e instanceof UnknownHostException) {
            result.httpStatus = -11;
        } else if (e instanceof UnknownServiceException) {
            result.httpStatus = -12;
        } else if (e instanceof ProtocolException) {
            result.httpStatus = -13;
        } else if (e instanceof SocketException) {
            result.httpStatus = -14;
        } else if (e instanceof SSLException) {
            result.httpStatus = -15;
        } else if (e instanceof RouteException) {
            result.httpStatus = -16;
        } else if (e instanceof StreamResetException) {
            result.httpStatus = -17;
        }
    }
}
