/*
 * Holds one lazily created OkHttp client and dispatcher shared by every request, plus helpers to
 * run a call and check the response encoding. The client is built on the first getClient() call
 * and then reused, so the connect timeout read at that moment stays fixed afterwards.
 */
package renmera;

import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpUtils {

    private static OkHttpClient client;
    public static Dispatcher dispatcher;

    public static Dispatcher getDispatcher() {
        if (dispatcher == null) {
            // The pool keeps no core threads and uses a SynchronousQueue, so it runs at most 3
            // threads that end after 10 idle seconds. The dispatcher limits govern calls made with
            // enqueue, while execute() here runs on the caller's thread.
            dispatcher = new Dispatcher(new ShadowThreadPoolExecutor(0, 3, 10, TimeUnit.SECONDS, new SynchronousQueue(), Util.threadFactory("okHttp disk", false), "\u200bcom.xpro.camera.lite.net.HttpUtils", false));
        }
        dispatcher.setMaxRequests(3);
        dispatcher.setMaxRequestsPerHost(3);
        return dispatcher;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = (new OkHttpClient.Builder()).dispatcher(getDispatcher())
                    .connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    public static boolean isGzip(Response response) {
        String encoding = response.header("Content-Encoding");
        // Matches only a header that is exactly gzip in any case. A missing header, or a list such
        // as "gzip, br", returns false.
        return encoding != null && "gzip".equalsIgnoreCase(encoding);
    }

    public static Response execute(OkHttpClient client, Request request) throws Exception {
        return client.newCall(request).execute();
    }

    public static int getConnectTimeout() {
        int timeout = CloudConfig.getInt("DwrJ4s", 15);
        // Values below 10 fall back to 15 seconds, and there is no upper bound: 5 becomes 15,
        // while 12 stays 12.
        if (timeout < 10) {
            timeout = 15;
        }
        return timeout;
    }

}
