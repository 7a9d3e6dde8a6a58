/*
 * Follows HTTP redirects starting from an already opened connection. While the response code is a
 * redirect, it closes the current stream, opens a new connection to the Location target through
 * ConnectionManager with the same request headers, connects, and checks again. The final
 * connection goes back to the caller, and the visited URLs are appended to the caller's list only
 * if the whole chain succeeds.
 */
package renmera;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedirectHandler {

    public static HttpConnection followRedirects(Map<String, List<String>> headers,
                                                 HttpConnection connection, List<String> redirectedUrlList)
            throws IOException, IllegalAccessException {

        final int redirectMaxCount = 10;

        int responseCode = connection.getResponseCode();
        String nextUrl = connection.getHeaderField("Location");

        int redirectCount = 0;

        List<String> redirectedUrlListRecord = new ArrayList<>();

        while (isRedirectCode(responseCode)) {
            // A redirect without a Location header closes the stream and throws
            // IllegalAccessException, with the response headers in the message.
            if (nextUrl == null) {
                final String message = StringFormatter.format(
                        "receive %d (redirect) but the location is null with response [%s]",
                        responseCode, connection.getHeaderFields());
                connection.closeInputStream();
                throw new IllegalAccessException(message);
            }

            if (FileLogger.enabled) {
                FileLogger.log(RedirectHandler.class, "redirect to %s with %d, %s", nextUrl, responseCode, redirectedUrlListRecord);
            }

            // The previous response is closed before the connection variable is replaced.
            connection.closeInputStream();

            connection = openWithHeaders(headers, nextUrl);
            redirectedUrlListRecord.add(nextUrl);

            connection.connect();

            responseCode = connection.getResponseCode();
            nextUrl = connection.getHeaderField("Location");

            redirectCount++;
            // The count rises after each hop and the check runs even when the new response is
            // final. The tenth hop therefore throws, and at most nine redirects return normally.
            if (redirectCount >= redirectMaxCount) {
                connection.closeInputStream();
                throw new IllegalAccessException(StringFormatter.format("redirect too many times! %s", redirectedUrlListRecord));
            }
        }

        // A null list is allowed, in which case the record is discarded.
        if (redirectedUrlList != null) {
            redirectedUrlList.addAll(redirectedUrlListRecord);
        }

        return connection;
    }

    private static HttpConnection openWithHeaders(Map<String, List<String>> headers, String url) throws IOException {
        final HttpConnection connection = ConnectionManager.getInstance().openConnection(url);
        // headers must not be null. Every value of each field is added, so a field with several
        // values is sent once per value.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String field = entry.getKey();
            List<String> list = entry.getValue();
            if (list != null) {
                for (String value : list)
                    connection.addRequestProperty(field, value);
            }
        }
        return connection;
    }

    private static boolean isRedirectCode(int code) {
        // Treats 300, 301, 302, 303, 307 and 308 as redirects. The 0 returned for a non-HTTP
        // connection is not one, so such a connection comes back unchanged.
        return code == HttpURLConnection.HTTP_MOVED_PERM ||
                code == HttpURLConnection.HTTP_MOVED_TEMP ||
                code == HttpURLConnection.HTTP_SEE_OTHER ||
                code == HttpURLConnection.HTTP_MULT_CHOICE
                || code == 307
                || code == 308;
    }
}
