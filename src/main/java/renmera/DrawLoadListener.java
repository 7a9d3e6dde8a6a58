package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.NativeWrapper;

/**
 * Narrows AdLoadListener to NativeWrapper (a draw ad is a native ad) and adds a loaded callback with a boolean.
 */
public interface DrawLoadListener extends AdLoadListener<NativeWrapper> {
    void onAdLoaded(NativeWrapper wrapper, boolean isCache);
}
