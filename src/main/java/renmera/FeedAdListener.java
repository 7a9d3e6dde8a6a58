/*
 * Feed listener that redeclares the loaded callback and adds onAdFailLast taking AdError2.
 */
package renmera;

import org.lorvaria.mediation.openapi.NativeWrapper;

public interface FeedAdListener extends FeedLoadListener {

    @Override
    void onAdLoaded(NativeWrapper wrapper, boolean isCache);

    void onAdFailLast(AdError2 adError2);

}
