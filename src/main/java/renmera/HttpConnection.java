package renmera;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * One connection of a download: request headers and method, connect, response code and headers,
 * and the body stream.
 */
public interface HttpConnection {

    /** Whether the length the server reported for the etag can be trusted as the whole file. */
    boolean isExpectedLength(String etag, long totalLength);

    void addRequestProperty(String field, String newValue);

    InputStream getInputStream() throws IOException;

    Map<String, List<String>> getRequestProperties();

    Map<String, List<String>> getHeaderFields();

    String getHeaderField(String name);

    /** Sets the request method; false where the connection is not HTTP. */
    boolean setRequestMethod(String method) throws ProtocolException;

    void connect() throws IOException;

    /** The HTTP status, or 0 where the connection is not HTTP. */
    int getResponseCode() throws IOException;

    void closeInputStream();
}
