/*
 * One shared AdCache of MultiAdWrapper used by InterstitialAdManager2, created lazily under the
 * class lock.
 */
package renmera;

public class InterstitialAdCache extends AdCache<MultiAdWrapper> {
    private static InterstitialAdCache instance;

    public static synchronized InterstitialAdCache getInstance() {
        if (instance == null) {
            instance = new InterstitialAdCache();
        }
        return instance;
    }

    private InterstitialAdCache() {
    }
}
