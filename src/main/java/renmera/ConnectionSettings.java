package renmera;

import java.io.IOException;

/**
 * How downloads connect: the factory that opens each connection and the rule that splits a
 * download into parallel connections. Defaults: URLConnection and ConnectionCountResolver.
 */
public final class ConnectionSettings {

    /** Opens a connection to a URL. */
    public interface ConnectionCreator {
        HttpConnection openConnection(String url) throws IOException;
    }

    /** Tells how many connections a download of the given length uses. */
    public interface ConnectionCountStrategy {
        int resolveConnectionCount(int downloadId, String url, String path, long totalBytes);
    }

    private static volatile ConnectionCreator connectionCreator = new UrlConnectionWrapper.HttpConnectionFactory();
    private static volatile ConnectionCountStrategy connectionCountStrategy = new ConnectionCountResolver();

    private ConnectionSettings() {
    }

    public static ConnectionCreator getConnectionCreator() {
        return connectionCreator;
    }

    /** A null creator restores the default. */
    public static void setConnectionCreator(ConnectionCreator creator) {
        connectionCreator = creator != null ? creator : new UrlConnectionWrapper.HttpConnectionFactory();
    }

    public static ConnectionCountStrategy getConnectionCountStrategy() {
        return connectionCountStrategy;
    }

    /** A null strategy restores the default. */
    public static void setConnectionCountStrategy(ConnectionCountStrategy strategy) {
        connectionCountStrategy = strategy != null ? strategy : new ConnectionCountResolver();
    }
}
