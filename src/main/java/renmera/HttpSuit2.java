/*
 * Runs HTTP requests synchronously on the caller's thread through the shared HttpUtils client and
 * wraps the outcome in an HttpResult. A RequestTask takes the method, the body encoding and the
 * response decoding from its requestType. status is 0 only for a 2xx reply with a non-empty
 * decoded body. Otherwise -2 means no response, -3 a read failure, -5 a non-2xx code and -6 an
 * empty body. errorCode holds the HTTP code or an exception category.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.didiglobal.booster.instrument.ShadowExecutors;

import java.io.Closeable;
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
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.io.IOUtils;

public class HttpSuit2 {

    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Published through a volatile field with double-checked locking, so the context is set before
     * other threads can see the instance.
     */
    private static volatile HttpSuit2 instance;
    private final ExecutorService executor = ShadowExecutors.newFixedThreadPool(8, "\u200bcom.xpro.camera.lite.net.HttpSuit");
    /**
     * Holds listeners keyed by URL. call() notifies the one registered for its URL, and
     * cancel(url) removes it.
     */
    private final HashMap<String, ResponseListener> requests = new HashMap<>();
    private Context context;

    private HttpSuit2() {
    }

    public static HttpSuit2 getInstance() {
        if (instance == null) {
            synchronized (HttpSuit2.class) {
                if (instance == null) {
                    HttpSuit2 created = new HttpSuit2();
                    created.context = SdkFacade.getContext();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * The header map is copied when the task is built, so later changes to headMap do not affect
     * this request.
     */
    public HttpResult postWithHeaders(String url, byte[] buf, int requestType, ArrayMap<String, String> headMap) {
        return new HttpSuit2.RequestTask(url, buf, requestType, headMap).execute();
    }

    public HttpResult post(String url, byte[] buf, int requestType) {
        return new HttpSuit2.RequestTask(url, buf, requestType).execute();
    }

    public void cancel(String url) {
        synchronized (this.requests) {
            this.requests.remove(url);
        }
    }

    /**
     * Exceptions outside these types leave errorCode at -1. Subclasses match their parent type, so
     * a ConnectException, which is a SocketException, gives -14.
     */
    private void classifyError(HttpResult result, Exception e) {
        if (e instanceof SocketTimeoutException) {
            result.errorCode = -10;
        } else if (e instanceof UnknownHostException) {
            result.errorCode = -11;
        } else if (e instanceof UnknownServiceException) {
            result.errorCode = -12;
        } else if (e instanceof ProtocolException) {
            result.errorCode = -13;
        } else if (e instanceof SocketException) {
            result.errorCode = -14;
        } else if (e instanceof SSLException) {
            result.errorCode = -15;
        } else if (e instanceof RouteException) {
            result.errorCode = -16;
        } else if (e instanceof StreamResetException) {
            result.errorCode = -17;
        }

    }

    public interface ResponseListener {
        void onResult(HttpResult result);
    }

    /**
     * status is this class's own outcome code, and errorCode is the HTTP code or a negative
     * exception category. Both start at -1.
     */
    public static class HttpResult {
        public byte[] data;
        public int status = -1;
        public int errorCode = -1;
        public String message;

        public HttpResult() {
        }
    }

    private class RequestTask implements Callable<HttpResult> {
        private String url;
        private byte[] body;
        private int requestType;
        private ArrayMap<String, String> headers;

        RequestTask(String url, byte[] buf, int type) {
            this.url = url;
            this.body = buf;
            this.requestType = type;
        }

        RequestTask(String url, byte[] buf, int type, ArrayMap<String, String> headMap) {
            this.url = url;
            this.body = buf;
            this.requestType = type;
            if (headMap != null) {
                this.headers = new ArrayMap<>(headMap);
            }

        }

        private HttpResult execute() {
            HttpResult ret = new HttpResult();
            OkHttpClient client = HttpUtils.getClient();
            Request.Builder reqBuilder = new Request.Builder();
            org.zeus.d.a(HttpSuit2.this.context, reqBuilder);
            if (this.headers != null) {

                // addHeader appends, so a header set earlier on the builder is kept alongside a
                // caller header of the same name.
                for (int i = 0; i < this.headers.size(); ++i) {
                    reqBuilder.addHeader(this.headers.keyAt(i), this.headers.valueAt(i));
                }
            }

            // Types 4 and 5 send a GET with no body. All other types POST the encoded body as
            // application/octet-stream; a null body is posted empty.
            if (this.getMethodType() == 1) {
                reqBuilder.url(this.url);
            } else {
                byte[] encryptedBytes = this.encodeBody(this.body);
                RequestBody requestBody = RequestBody.create(HttpSuit2.OCTET_STREAM, encryptedBytes == null ? new byte[0] : encryptedBytes);
                reqBuilder.url(this.url).post(requestBody);
            }

            Request request = reqBuilder.build();
            Response resp = null;

            // Any failure of the call is caught. resp then stays null, and the method returns
            // status -2 with the classified errorCode.
            try {
                resp = HttpUtils.execute(client, request);
            } catch (Exception e) {
                ret.message = e.toString();
                HttpSuit2.this.classifyError(ret, e);
            }

            if (resp == null) {
                ret.status = -2;
                return ret;
            } else {
                this.onResponse(resp);
                int code = resp.code();
                // An HTTP code of -1 is stored as errorCode -2. Any other code, such as 404, is
                // stored as it is, and a non-2xx code gives status -5 with no data.
                if (code == -1) {
                    ret.errorCode = -2;
                } else {
                    ret.errorCode = code;
                }

                ret.status = code >= 200 && code < 300 ? 0 : -5;
                if (ret.status == 0) {
                    InputStream is = null;

                    try {
                        ResponseBody body = resp.body();
                        InputStream wrapped = new ByteStreamWrapper(body.byteStream());
                        // Content-Encoding gzip is undone here first. A type 2 response then also
                        // goes through readGzip, so its body is gunzipped a second time.
                        if (HttpUtils.isGzip(resp)) {
                            is = new GZIPInputStream(wrapped);
                        } else {
                            is = wrapped;
                        }

                        byte[] responseBytes = this.readBody(is);
                        ret.data = responseBytes;
                        // The readers return null when decoding fails, so a decode error also ends
                        // as -6, as does a 2xx reply with no body.
                        if (responseBytes != null && responseBytes.length > 0) {
                            ret.status = 0;
                        } else {
                            ret.status = -6;
                        }

                        resp.close();
                    } catch (Exception e) {
                        // A read failure gives status -3, and both the stream and the response are
                        // still closed in finally.
                        ret.status = -3;
                    } finally {
                        IOUtils.closeQuietly((Closeable) is);
                        resp.close();
                    }
                } else {
                    resp.close();
                }

                return ret;
            }
        }

        private void onResponse(Response resp) {
        }

        /**
         * Like execute(), but any unexpected exception becomes status -3, and the result is handed
         * to the listener registered for this URL, if there is one.
         */
        @Override
        public HttpResult call() throws Exception {
            HttpResult ret;
            try {
                ret = this.execute();
            } catch (Exception e) {
                ret = new HttpResult();
                ret.status = -3;
            }

            ResponseListener listener = null;
            if (!TextUtils.isEmpty(this.url)) {
                listener = HttpSuit2.this.requests.get(this.url);
            }

            if (listener != null) {
                listener.onResult(ret);
            }

            return ret;
        }

        private int getMethodType() {
            switch (this.requestType) {
                case 4:
                case 5:
                    return 1;
                default:
                    return 0;
            }
        }

        private byte[] readBody(InputStream is) {
            // Type 1 is read as raw deflate text, type 2 as gzip, and every other type byte for
            // byte.
            if (is == null) {
                return null;
            } else {
                switch (this.requestType) {
                    case 1:
                        return StreamUtils2.readInflated(is);
                    case 2:
                        return StreamUtils2.readGzip(is);
                    case 3:
                    default:
                        return StreamUtils2.readAll(is);
                }
            }
        }

        /**
         * A null body stays null. Types 3, 4 and unknown types are sent unchanged.
         */
        private byte[] encodeBody(byte[] buf) {
            if (buf == null) {
                return null;
            } else {
                ByteEncoder encoder = new ByteEncoder(buf);
                switch (this.requestType) {
                    case 1:
                        // Type 1 runs the encoder's deflate step before prefixLength.
                        return encoder.deflate().prefixLength().getData();
                    case 2:
                        return encoder.encrypt(5, 94).getData();
                    case 3:
                    case 4:
                    default:
                        return encoder.getData();
                }
            }
        }
    }
}
