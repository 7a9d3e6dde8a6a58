/*
 * Stand-in for com.danikula.videocache.HttpProxyCacheServerClients of the video cache library
 * (com.danikula:videocache), which no registry serves. Serves the player's requests for one url:
 * from the cache file once it is complete; otherwise from the origin, writing a request that starts
 * at byte 0 into the cache as it streams. shutdown closes every request still running.
 */
package com.danikula.videocache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners are called on the thread that serves the request, while the library posts
 * onCacheAvailable to the main thread. A download that stops early is deleted here, while the
 * library keeps its .download file so that later requests go on filling it.
 */
final class HttpProxyCacheServerClients {
    private final String url;
    private final File cacheFile;
    private final HttpProxyCacheServer server;
    private final Set<Socket> sockets = new CopyOnWriteArraySet<>();
    final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean shutdown;

    HttpProxyCacheServerClients(String url, File cacheFile, HttpProxyCacheServer server) {
        this.url = url;
        this.cacheFile = cacheFile;
        this.server = server;
    }

    void processRequest(Socket socket, long rangeStart) throws IOException {
        shutdown = false;
        sockets.add(socket);
        try {
            if (cacheFile.isFile()) {
                serveFile(socket.getOutputStream(), rangeStart);
            } else {
                serveOrigin(socket.getOutputStream(), rangeStart);
            }
        } finally {
            sockets.remove(socket);
            socket.close();
        }
    }

    private void serveFile(OutputStream out, long rangeStart) throws IOException {
        long length = cacheFile.length();
        long start = Math.min(Math.max(rangeStart, 0), length);
        writeHeaders(out, start > 0, start, length);
        try (RandomAccessFile in = new RandomAccessFile(cacheFile, "r")) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            int read;
            while (!shutdown && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.flush();
        notifyListeners(100);
    }

    private void serveOrigin(OutputStream out, long rangeStart) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        File partFile = new File(cacheFile.getPath() + ".download");
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                out.write(("HTTP/1.1 " + code + " Error\r\nContent-Length: 0\r\n\r\n").getBytes("US-ASCII"));
                out.flush();
                return;
            }
            long contentLength = connection.getContentLengthLong();
            boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
            long total = partial && contentLength >= 0 ? rangeStart + contentLength : contentLength;
            writeHeaders(out, partial, partial ? rangeStart : 0, total);
            // Only a whole download (from byte 0) goes to the cache.
            OutputStream cacheOut = partial ? null : new FileOutputStream(partFile);
            long written = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while (!shutdown && (read = in.read(buffer)) != -1) {
                    if (cacheOut != null) {
                        cacheOut.write(buffer, 0, read);
                        written += read;
                        if (total > 0) {
                            int percent = (int) (written * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                notifyListeners(percent);
                            }
                        }
                    }
                    out.write(buffer, 0, read);
                }
                out.flush();
            } finally {
                if (cacheOut != null) {
                    cacheOut.close();
                }
            }
            if (cacheOut != null && !shutdown && (total < 0 || written == total)
                    && partFile.renameTo(cacheFile)) {
                server.onFileCached(cacheFile);
                notifyListeners(100);
            }
        } finally {
            connection.disconnect();
            if (partFile.exists()) {
                partFile.delete();
            }
        }
    }

    private static void writeHeaders(OutputStream out, boolean partial, long start, long total) throws IOException {
        StringBuilder headers = new StringBuilder();
        headers.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (total >= 0) {
            headers.append("Content-Length: ").append(total - start).append("\r\n");
            if (partial) {
                headers.append("Content-Range: bytes ").append(start).append('-').append(total - 1)
                        .append('/').append(total).append("\r\n");
            }
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes("US-ASCII"));
    }

    private void notifyListeners(int percent) {
        for (CacheListener listener : listeners) {
            listener.onCacheAvailable(cacheFile, url, percent);
        }
    }

    public void shutdown() {
        shutdown = true;
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        sockets.clear();
    }
}
