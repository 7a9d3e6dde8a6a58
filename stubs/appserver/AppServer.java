// Stands in for the app's remote servers (content, community, face processing) on this
// machine: a small HTTP server on 127.0.0.1 that hands every request to Backend.
package appserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * How a test uses it (Robolectric, after the application is up so ConfigStore has a context):
 * <pre>
 *   AppServer server = AppServer.start();                 // 127.0.0.1, a free port
 *   for (String key : AppServer.HOST_KEYS) {
 *       ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
 *   }
 *   ConfigStore.setFileValue(AppServer.WALLPAPER_FILE, AppServer.WALLPAPER_KEY, server.getBaseUrl());
 *   server.backend().setSelf(supaNo);                    // optional: the signed-in user (else data's "self")
 *   ... drive the app; server.backend().requests() lists the paths it asked ...
 *   server.stop();
 * </pre>
 * HostConfig2 reads each host from the cloud file camera_common_host.prop (a value set with
 * ConfigStore.setFileValue comes first), so nothing in the code names this server. One server
 * answers for every host: the paths do not overlap. The data files are read from appserver/data
 * on the class path, else from the folder the system property appserver.data names (default
 * stubs/appserver/data under the working folder, which is the project folder under Maven).
 */
public final class AppServer {
    /** The cloud file the app reads its server hosts from (HostConfig2). */
    public static final String HOST_FILE = "camera_common_host.prop";

    /** The host keys of HOST_FILE whose servers this one answers for. */
    public static final String[] HOST_KEYS = {
            "tag.host", "promotion.host", "cut.store.host", "feed.host", "square.query.host",
            "square.upload.host", "ugc.query.host", "ugc.upload.host", "ai.host", "filter.host",
            "frame.host", "sticker.host", "template.host", "collect.host", "pose.host", "tricks.host",
            "unsplash.host",
    };

    /**
     * The cloud file and key of the wallpaper server's address (WallpaperPrefs): set it to
     * getBaseUrl() too (ConfigStore.setFileValue(WALLPAPER_FILE, WALLPAPER_KEY, url)); this server
     * answers its paths (api/category/getCategory, ...) as well.
     */
    public static final String WALLPAPER_FILE = "w_p_p.prop";
    public static final String WALLPAPER_KEY = "k_s_u";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;

    private AppServer(HttpServer server, ExecutorService executor, Backend backend) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts on a free port. */
    public static AppServer start() throws IOException {
        return start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0 for a free one). */
    public static AppServer start(int port) throws IOException {
        Backend backend = new Backend();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", exchange -> serve(backend, exchange));
        server.start();
        return new AppServer(server, executor, backend);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/": the value for each host setting (the app appends paths to it). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void serve(Backend backend, HttpExchange exchange) throws IOException {
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host) + "/";
            Backend.Reply reply = backend.handle(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body, base);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
