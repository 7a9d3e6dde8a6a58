package renmera;

import org.lorvaria.mediation.core.base.AdLoader;

/**
 * Native ad load callbacks: the network's native ad once loaded, or why it failed.
 */
public interface NativeAdListener extends AdLoader<NativeAd> {
    void onAdLoaded(NativeAd nativeAd, boolean fromCache);

    void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo);
}
