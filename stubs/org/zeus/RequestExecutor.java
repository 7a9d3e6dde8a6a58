// Stand-in for the HTTP request layer's executor (org.zeus, not served by any registry): posts the
// request's body to its server address with OkHttp 3 and hands the response to the parser.
package org.zeus;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

public class RequestExecutor<T> {
    /** No server address. */
    public static final int ERROR_NO_URL = -1;
    /** The request could not be sent (no network, refused, timed out). */
    public static final int ERROR_NETWORK = -2;
    /** The server answered with a status outside 2xx. */
    public static final int ERROR_HTTP = -5;
    /** The parser failed on the answer. */
    public static final int ERROR_PARSE = -3;

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    protected final Context context;
    protected final ZeusRequest request;
    protected final ZeusParser<T> parser;

    public RequestExecutor(Context context, ZeusRequest request, ZeusParser<T> parser) {
        this.context = context;
        this.request = request;
        this.parser = parser;
    }

    /** Runs the request on a worker thread and reports to the callback there. */
    public void submit(final RequestCallback<T> callback) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                RequestResult<T> result;
                try {
                    result = executeOrThrow();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFinished(result);
                }
            }
        });
    }

    /** Runs the request on the calling thread; failures come back as a negative errorCode. */
    public RequestResult<T> execute() {
        try {
            return executeOrThrow();
        } catch (IOException e) {
            return new RequestResult<>(ERROR_NETWORK);
        }
    }

    protected RequestResult<T> executeOrThrow() throws IOException {
        String url = request.getServerUrl();
        if (url == null || url.isEmpty()) {
            return new RequestResult<>(ERROR_NO_URL);
        }
        NetworkLayer layer = NetworkLayer.getInstance();
        request.setNetworkLayer(layer);
        Request.Builder builder = new Request.Builder().url(url).post(request);
        d.a(context, builder);
        request.configRequest(builder);
        Response response = layer.getClient().newCall(builder.build()).execute();
        try {
            int code = response.code();
            if (code < 200 || code >= 300) {
                return new RequestResult<>(ERROR_HTTP, code);
            }
            RequestResult<T> result = new RequestResult<>(0, code);
            if (parser != null) {
                try {
                    ParseResult<T> parsed = parser.parser(response);
                    if (parsed == null) {
                        result.errorCode = ERROR_PARSE;
                    } else {
                        result.errorCode = parsed.errorCode;
                        result.data = parsed.data;
                    }
                } catch (RuntimeException e) {
                    result.errorCode = ERROR_PARSE;
                }
            }
            return result;
        } finally {
            response.close();
        }
    }
}
