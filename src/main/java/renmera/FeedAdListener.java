package renmera;

import org.lorvaria.mediation.openapi.FeedAd;

public interface FeedAdListener extends FeedLoadListener {

    @Override
    void onAdLoaded(FeedAd wrapper, boolean isCache);

    /**
     * Adds a failure callback taking AdError2 to the feed load callbacks.
     */
    void onAdFailLast(AdError2 adError2);

}
