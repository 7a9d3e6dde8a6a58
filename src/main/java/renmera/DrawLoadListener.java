package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.DrawAd;

/**
 * Narrows AdLoadListener to DrawAd and adds a loaded callback with a boolean.
 */
public interface DrawLoadListener extends AdLoadListener<DrawAd> {
    void onAdLoaded(DrawAd wrapper, boolean isCache);
}
