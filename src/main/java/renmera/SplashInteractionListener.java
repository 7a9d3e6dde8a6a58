/*
 * Splash ad callbacks for impression, skip, time over and click.
 */
package renmera;

public interface SplashInteractionListener {
    void onAdImpressed();
    void onAdSkip();
    void onAdTimeOver();
    void onAdClicked();
}
