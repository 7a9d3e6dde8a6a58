package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.NativeAd;

/**
 * Narrows AdLoadListener to NativeAd and adds a loaded callback with a boolean.
 */
public interface NativeLoadListener extends AdLoadListener<NativeAd> {
    void onAdLoaded(NativeAd wrapper, boolean isCache);
}
