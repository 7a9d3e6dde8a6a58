package renmera;

import org.avengers.bridge.openapi.ErrorMessage;

/**
 * 生命周期回调
 */
public interface AdLifecycleCallback {
    /**
     * The same events as InterstitialLoadCallback, without the ad-ready hook.
     */
    void onAdLoaded();
    void onAdFailed(ErrorMessage error);
    void onAdShown();
    void onAdClosed();
}
