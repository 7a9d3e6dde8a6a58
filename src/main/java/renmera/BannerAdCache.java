/*
 * One shared AdCache of MultiAdWrapper, created lazily under the class lock; the private
 * constructor keeps it single.
 */
package renmera;

public class BannerAdCache extends AdCache<MultiAdWrapper> {
    private static BannerAdCache instance;

    public static synchronized BannerAdCache getInstance() {
        if (instance == null) {
            instance = new BannerAdCache();
        }
        return instance;
    }

    private BannerAdCache() {
    }
}
