/*
 * One shared AdCache of MultiAdWrapper used by NativeAdManager, created lazily under the class
 * lock.
 */
package renmera;

public class NativeAdCache extends AdCache<MultiAdWrapper> {
    private static NativeAdCache instance;

    public static synchronized NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }
        return instance;
    }

    private NativeAdCache() {
    }
}
