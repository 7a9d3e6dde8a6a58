package renmera;

import org.avengers.bridge.openapi.ErrorMessage;

/**
 * 生命周期回调
 */
public interface AdLifecycleCallback {
    /**
     * A rewarded ad's life: the reward earned, a failure to load or show, shown, closed.
     */
    void onRewarded();
    void onAdFailed(ErrorMessage error);
    void onAdShown();
    void onAdClosed();
}
