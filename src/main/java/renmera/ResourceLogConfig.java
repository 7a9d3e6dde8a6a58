/*
 * Compile-time logging switch: debugEnabled is false, so isDebug returns false and getTag returns
 * an empty prefix.
 */
package renmera;

public final class ResourceLogConfig {
    private static final boolean debugEnabled = false;
    private static final String tagPrefix;

    static {
        tagPrefix = debugEnabled ? "ResourceInfo_" : "";
    }

    public static final boolean isDebug() {
        return debugEnabled;
    }

    public static final String getTag() {
        return tagPrefix;
    }
}
