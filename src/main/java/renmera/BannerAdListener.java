/*
 * Banner listener that redeclares the loaded callback and adds a failure callback taking AdError2.
 */
package renmera;

import org.lorvaria.mediation.openapi.NativeWrapper;

public interface BannerAdListener extends BannerLoadListener {

    @Override
    void onAdLoaded(NativeWrapper wrapper, boolean isCache);

    void onAdFailed(AdError2 adError2);
}
