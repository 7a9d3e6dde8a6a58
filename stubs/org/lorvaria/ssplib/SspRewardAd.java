/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

/**
 * A plain rewarded ad: show() reports the display and, the video being watched through at once,
 * the reward.
 */
public class SspRewardAd implements Bidder {
    private final SspAdOffer offer;
    private IRewardAdEventListener listener;
    private boolean shown;

    SspRewardAd(String placementId) {
        offer = new SspAdOffer(placementId);
    }

    public SspAdOffer getSspAdOffer() {
        return offer;
    }

    public long getExpireTimeMills() {
        return SspStandIn.EXPIRE_MILLIS;
    }

    public void setEventListener(IRewardAdEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdDisplay();
            listener.onAdReward();
        }
    }

    @Override
    public Integer eCPM() {
        return SspStandIn.PLAIN_ECPM;
    }
}
