/*
 * Receives the outcome of a splash load: onSucceed with the ad, or onFailed with an error.
 */
package renmera;

import org.lorvaria.mediation.core.base.AdLoader;

/**
 * Splash ad listener.
 *
 */
public interface SplashAdListener extends AdLoader<BaseSplashAd> {

    void onSucceed(BaseSplashAd baseSplashAd, boolean isAddCache);

    void onFailed(AdError2 error, AdSourceInfo adSourceInfo);
}
