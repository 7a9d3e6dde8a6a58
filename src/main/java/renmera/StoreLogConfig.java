/*
 * Logging switch for StoreMaterial; debugEnabled is false, so isDebug always returns false.
 */
package renmera;

public final class StoreLogConfig {
    private static final boolean debugEnabled = false;
    private static final String tagPrefix;

    static {
        tagPrefix = debugEnabled ? "SolidStoreInfo_" : "";
    }

    public static final boolean isDebug() {
        return debugEnabled;
    }
}
