package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.NativeWrapper;

/**
 * Narrows AdLoadListener to NativeWrapper (a feed ad is a native ad) and adds a loaded callback with a boolean.
 */
public interface FeedLoadListener extends AdLoadListener<NativeWrapper> {
    void onAdLoaded(NativeWrapper wrapper, boolean isCache);
}
