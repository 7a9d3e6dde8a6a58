package renmera;

/**
 * Helpers for building API URLs.
 */
public final class ApiUrls {
    /**
     * Inserts at most one "/" between the query host and the path.
     */
    public static final String buildUrl(String path) {
        dbm.d(path, "path");
        String host = HostConfig2.getSquareQueryHost();
        String suffix = dej.b(host, "/", false, 2, null) ? "" : "/";
        return host + suffix + path;
    }

    /**
     * Same joining rule as buildUrl, but on the upload host.
     */
    public static final String buildAltUrl(String path) {
        dbm.d(path, "path");
        String host = HostConfig2.getSquareUploadHost();
        String suffix = dej.b(host, "/", false, 2, null) ? "" : "/";
        return host + suffix + path;
    }
}
