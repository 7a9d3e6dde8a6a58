package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.SplashAd;

/**
 * Narrows AdLoadListener to SplashAd (a splash is loaded as a native-type ad) and adds a loaded callback with a boolean.
 */
public interface NativeLoadListener extends AdLoadListener<SplashAd> {
    void onAdLoaded(SplashAd wrapper, boolean isCache);
}
