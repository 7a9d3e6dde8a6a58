/*
 * Maps an ad type to its manager singleton. Only native and interstitial have one, every other
 * type gets null, and a null type throws from the switch.
 */
package renmera;

public class AdManagerFactory {

    public static AdManager getAdManager(AdType adType) {
        AdManager manager = null;
        switch (adType) {

            case TYPE_NATIVE:
            {
                manager = NativeAdManager.getInstance();
                break;
            }

            case TYPE_INTERSTITIAL://插屏
            {
                manager = InterstitialAdManager2.getInstance();
                break;
            }
        }
        return manager;
    }
}
