/*
 * Builds Unsplash request URLs from the host in HostConfig2, with a trailing slash added if it
 * lacks one, followed by a path read from unsplash.prop with a built-in default.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UnsplashPaths {

    /**
     * Returns the host unchanged when it already ends with "/"; otherwise passes it to Intrinsics.stringPlus with
     * "/".
     */
    private static final String getBasePath() {
        String host = HostConfig2.getUnsplashHost();
        return !StringsKt.endsWith(host, "/", false) ? Intrinsics.stringPlus(host, "/") : host;
    }

    private static final String getUnsplashProp(String key, String defaultValue) {
        String value = CloudConfig.Companion.getStringOr("unsplash.prop", key, defaultValue);
        // Returns the default if getStringOr gives null.
        return value != null ? value : defaultValue;
    }


    /**
     * Example: host "api" with no stored path gives "api/unsplash/search/photos".
     */
    public static final String getSearchPhotosUrl() {
        return Intrinsics.stringPlus(getBasePath(), getUnsplashProp("unsplash_path_search", "unsplash/search/photos"));
    }

    public static final String getCategoryUrl() {
        return Intrinsics.stringPlus(getBasePath(), getUnsplashProp("path_unsplash_category", "unsplash/collections"));
    }

    public static final String getResourceUrl() {
        return Intrinsics.stringPlus(getBasePath(), getUnsplashProp("path_unsplash_resource", "unsplash/collection/photos"));
    }

    public static final String getDownloadedUrl() {
        return Intrinsics.stringPlus(getBasePath(), getUnsplashProp("path_unsplash_downloaded", "unsplash/photos"));
    }
}
