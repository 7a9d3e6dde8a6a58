package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.FeedAd;

/**
 * Narrows AdLoadListener to FeedAd and adds a loaded callback with a boolean.
 */
public interface FeedLoadListener extends AdLoadListener<FeedAd> {
    void onAdLoaded(FeedAd wrapper, boolean isCache);
}
