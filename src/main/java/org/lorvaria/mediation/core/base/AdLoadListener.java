/*
 * Callbacks for one ad load: the start of a real request, success with a cache flag, and failure.
 */
package org.lorvaria.mediation.core.base;

import renmera.AdError2;
import renmera.AdSourceInfo;

public interface AdLoadListener<T extends BaseWrapperAd> {

    void onRealRequest(AdSourceInfo adInfo);

    void onAdLoaded(T ad, boolean fromCache);

    void onAdFail(AdError2 error, AdSourceInfo adInfo);
}
