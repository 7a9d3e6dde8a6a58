/*
 * Maps an AdType2 to its activity resolver and returns the class that resolver picks for a given
 * superclass, creating each resolver on first use.
 */
package renmera;

public class ActivityResolverRegistry {
    /**
     * One lazily built resolver per ad type, kept for the life of the process in static fields.
     */
    private static NativeActivityResolver nativeResolver;
    private static SplashActivityResolver splashResolver;
    private static InterstitialActivityResolver interstitialResolver;

    public static Class getActivity(AdType2 adType, Class superClz) {
        ActivityResolver resolver = null;
        switch (adType) {
            case TYPE_NATIVE:
                if (nativeResolver == null) {
                    nativeResolver = new NativeActivityResolver();
                }
                resolver = nativeResolver;
                break;
            case TYPE_SPLASH:
                if (splashResolver == null) {
                    splashResolver = new SplashActivityResolver();
                }
                resolver = splashResolver;
                break;
            case TYPE_INTERSTITIAL:
                if (interstitialResolver == null) {
                    interstitialResolver = new InterstitialActivityResolver();
                }
                resolver = interstitialResolver;
                break;
            default:
                break;
        }
        // Reached only when the switch matched no case, so no resolver applies and null is
        // returned rather than the superclass.
        if (resolver == null) {
            return null;
        }
        return resolver.resolveActivity(superClz);
    }
}
