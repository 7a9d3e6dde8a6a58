/*
 * Adapts a java.net URLConnection to the HttpConnection interface, opening it through an optional
 * proxy with optional read and connect timeouts. HTTP-only calls get neutral answers when the
 * connection is not an HttpURLConnection. HttpConnectionFactory builds one wrapper per URL,
 * sharing a single options object across all of them.
 */
package renmera;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class UrlConnectionWrapper implements HttpConnection {

    protected URLConnection connection;

    public UrlConnectionWrapper(String url, ConnectionOptions options) throws IOException {
        // new URL throws MalformedURLException, which is an IOException, for a string it cannot
        // parse.
        this(new URL(url), options);
    }

    public UrlConnectionWrapper(URL url, ConnectionOptions options) throws IOException {
        // A null options object or null fields leave the platform defaults in place; each timeout
        // is set only when given.
        if (options != null && options.proxy != null) {
            connection = url.openConnection(options.proxy);
        } else {
            connection = url.openConnection();
        }
        if (options != null) {
            if (options.readTimeout != null) {
                connection.setReadTimeout(options.readTimeout);
            }
            if (options.connectTimeout != null) {
                connection.setConnectTimeout(options.connectTimeout);
            }
        }
    }

    @Override
    public boolean isExpectedLength(String etag, long totalLength) {
        // Always false, so callers never get a length match from this wrapper.
        return false;
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // Returns false instead of throwing for a non-HTTP connection, leaving the method
        // unchanged.
        if (connection instanceof HttpURLConnection) {
            final HttpURLConnection conn = (HttpURLConnection) connection;
            conn.setRequestMethod(method);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }

        // Non-HTTP connections report 0, which RedirectHandler does not treat as a redirect.
        return 0;
    }

    @Override
    public void closeInputStream() {
        try {
            // Getting the input stream may itself open the connection and read the response. Any
            // IOException, such as one for an error status, is swallowed so closing never fails.
            connection.getInputStream().close();
        } catch (IOException ignored) {

        }
    }

    /**
     * A null field means that setting is not applied.
     */
    public static class ConnectionOptions {
        private Proxy proxy;
        private Integer readTimeout;
        private Integer connectTimeout;
    }

    public static class HttpConnectionFactory implements ConnectionSettings.ConnectionCreator {
        private final ConnectionOptions options;
        /**
         * The no-arg form passes null options, so its connections use platform defaults.
         */
        public  HttpConnectionFactory(){this(null);}

        public HttpConnectionFactory(ConnectionOptions connectionOptions) {
            options = connectionOptions;
        }

        @Override
        public HttpConnection openConnection(String url) throws IOException {
            // Creates a fresh wrapper on each call; only the options object is shared.
            return new UrlConnectionWrapper(url, options);
        }

    }
}
