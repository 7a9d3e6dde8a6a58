package renmera;

public final class UnsplashPaths {

    /**
     * Returns the host unchanged when it already ends with "/"; otherwise passes it to dbm.a with
     * "/".
     */
    private static final String getBasePath() {
        String host = HostConfig2.getUnsplashHost();
        return !StringUtils.endsWith(host, "/", false, 2, null) ? dbm.a(host, (Object)"/") : host;
    }

    private static final String getUnsplashProp(String key, String defaultValue) {
        String value = CloudConfig.Companion.getStringOr("unsplash.prop", key, defaultValue);
        // A null from the config falls back to the default path.
        return value != null ? value : defaultValue;
    }


    public static final String getSearchPhotosUrl() {
        return dbm.a(getBasePath(), (Object)getUnsplashProp("unsplash_path_search", "unsplash/search/photos"));
    }

    public static final String getCategoryUrl() {
        return dbm.a(getBasePath(), (Object)getUnsplashProp("path_unsplash_category", "unsplash/collections"));
    }

    public static final String getResourceUrl() {
        return dbm.a(getBasePath(), (Object)getUnsplashProp("path_unsplash_resource", "unsplash/collection/photos"));
    }

    public static final String getDownloadedUrl() {
        return dbm.a(getBasePath(), (Object)getUnsplashProp("path_unsplash_downloaded", "unsplash/photos"));
    }
}
