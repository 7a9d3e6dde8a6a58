/*
 * Singleton front for download connections. Each call reads the creator or count strategy that
 * ConnectionSettings holds at that moment, so one set there later applies to the next call without
 * changing this object.
 */
package renmera;

import java.io.IOException;

/**
 * Opens download connections through the creator that ConnectionSettings holds.
 */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public HttpConnection openConnection(String url) throws IOException {
        return ConnectionSettings.getConnectionCreator().openConnection(url);
    }

    public int resolveConnectionCount(int downloadId, String url, String path, long totalBytes) {
        return ConnectionSettings.getConnectionCountStrategy().resolveConnectionCount(downloadId, url, path, totalBytes);
    }
}
