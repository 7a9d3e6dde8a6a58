/*
 * Joins a relative API path onto one of two configured hosts, adding a slash only when the host
 * lacks a trailing one. For example, host "h" or "h/" with path "a" both give "h/a"; buildAltUrl
 * does the same against the upload host.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Helpers for building API URLs.
 */
public final class ApiUrls {
    public static final String buildUrl(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        String host = HostConfig2.getSquareQueryHost();
        String suffix = StringsKt.endsWith(host, "/", false) ? "" : "/";
        return host + suffix + path;
    }

    public static final String buildAltUrl(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        String host = HostConfig2.getSquareUploadHost();
        String suffix = StringsKt.endsWith(host, "/", false) ? "" : "/";
        return host + suffix + path;
    }
}
