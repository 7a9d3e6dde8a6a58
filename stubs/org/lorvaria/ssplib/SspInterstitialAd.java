/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

/**
 * A plain interstitial: show() reports an impression at once; the host closes it, which is
 * reported as a close.
 */
public class SspInterstitialAd implements IInterstitialAd {
    private final SspAdOffer offer;
    private IInterstitialAdEventListener listener;
    private boolean shown;

    SspInterstitialAd(String placementId) {
        offer = new SspAdOffer(placementId);
    }

    public SspAdOffer getMSspAdOffer() {
        return offer;
    }

    public void setAdEventListener(IInterstitialAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onImpression();
        }
    }

    @Override
    public long getExpireTimeMills() {
        return SspStandIn.EXPIRE_MILLIS;
    }

    @Override
    public Integer eCPM() {
        return SspStandIn.PLAIN_ECPM;
    }
}
