/*
 * Loader callback for MultiAdWrapper results, adding success and wrapper-error notifications to
 * the inherited failure callback.
 */
package renmera;

import org.lorvaria.mediation.core.base.AdLoader;

public interface AdWrapperListener extends AdLoader<MultiAdWrapper> {
    @Override
    void onAdFailed(AdError2 adError2, AdSourceInfo adSourceInfo, boolean fromCache);

    void onWrapperLoaded(MultiAdWrapper wrapper, boolean fromCache);

    void onWrapperError(AdSourceInfo adSourceInfo);
}
