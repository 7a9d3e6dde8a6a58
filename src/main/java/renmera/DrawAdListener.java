package renmera;

import org.lorvaria.mediation.openapi.DrawAd;

public interface DrawAdListener extends DrawLoadListener {

    @Override
    void onAdLoaded(DrawAd wrapper, boolean isCache);

    /**
     * Adds a failure callback taking AdError2 to the draw load callbacks.
     */
    void onAdFailLast(AdError2 adError2);

}
