/*
 * Stand-in for com.danikula.videocache.HttpProxyCacheServer of the video cache library
 * (com.danikula:videocache), which no registry serves. A small HTTP server on 127.0.0.1 that a
 * player reads a url through: getProxyUrl hands out http://127.0.0.1:port/<encoded url>, and each
 * request is answered by that url's HttpProxyCacheServerClients from the cache directory or the
 * origin. The directory keeps at most maxCacheFilesCount files; the oldest go first.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Players read a url through a local server much as with the library, but two defaults differ:
 * with no maxCacheFilesCount set, nothing is ever evicted here, while the library's default caps
 * the cache at 512 MB; and the default file name is the url's hashCode, while the library names
 * files by an MD5 of the url.
 */
public class HttpProxyCacheServer {
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");

    private final File cacheDirectory;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;
    private final Map<String, HttpProxyCacheServerClients> clientsMap = new ConcurrentHashMap<>();
    private final ExecutorService requests = Executors.newCachedThreadPool();
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDirectory = builder.cacheDirectory;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
        cacheDirectory.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(this::acceptLoop, "VideoCacheProxy");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            // Without a server every url is handed back unchanged.
            serverSocket = null;
        }
    }

    /**
     * The url a player should open: the cached file itself when allowCachedFileUri is set and the
     * file is complete, the proxy url while the server runs, else url unchanged.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (allowCachedFileUri && file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // Here the url comes back unchanged only when the socket failed to open, while the library
        // pings its server on each call and hands back the url unchanged whenever that ping fails.
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        getClients(url).listeners.add(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener, String url) {
        HttpProxyCacheServerClients clients = clientsMap.get(url);
        if (clients != null) {
            clients.listeners.remove(cacheListener);
        }
    }

    private HttpProxyCacheServerClients getClients(String url) {
        HttpProxyCacheServerClients clients = clientsMap.get(url);
        if (clients == null) {
            clients = new HttpProxyCacheServerClients(url, cacheFile(url), this);
            clientsMap.put(url, clients);
        }
        return clients;
    }

    private File cacheFile(String url) {
        String name = fileNameGenerator.generate(url).replace('/', '_');
        return new File(cacheDirectory, name.isEmpty() ? String.valueOf(url.hashCode()) : name);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                requests.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            long rangeStart = 0;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher m = RANGE.matcher(line);
                if (m.find()) {
                    rangeStart = Long.parseLong(m.group(1));
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                socket.close();
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            getClients(url).processRequest(socket, rangeStart);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A file just completed: drops the oldest files beyond the allowed count. */
    void onFileCached(File file) {
        File[] files = cacheDirectory.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null || files.length <= maxCacheFilesCount) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - maxCacheFilesCount; i++) {
            if (!files[i].equals(file)) {
                files[i].delete();
            }
        }
    }

    public static final class Builder {
        private File cacheDirectory;
        private FileNameGenerator fileNameGenerator = url -> String.valueOf(url.hashCode());
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheDirectory = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
