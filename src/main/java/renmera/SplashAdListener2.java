package renmera;

/**
 * Four argument-free splash callbacks. This interface is not tied to AdInteractionListener.
 */
public interface SplashAdListener2 {
    void onAdImpressed();
    void onAdSkip();
    void onAdTimeOver();
    void onAdClicked();
}
