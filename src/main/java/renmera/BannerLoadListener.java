package renmera;

import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.openapi.BannerAd;

/**
 * Narrows AdLoadListener to BannerAd and adds a loaded callback with a boolean.
 */
public interface BannerLoadListener extends AdLoadListener<BannerAd> {
    void onAdLoaded(BannerAd wrapper, boolean isCache);
}
