/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

/** What a loaded ad of the stand-in shares: its placement, its price level, and the bid's outcome. */
abstract class BiddingAd {
    protected final String adPlaceId;
    protected boolean loaded;
    private String secondPrice;
    private String lossReason;

    protected BiddingAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /** The price level the ad bids; empty until it has loaded. */
    public String getECPMLevel() {
        return loaded ? BaiduStandIn.PLAIN_ECPM_LEVEL : "";
    }

    /** Told the ad won the bid, with the price it pays. */
    public void biddingSuccess(String secondPrice) {
        this.secondPrice = secondPrice;
        this.lossReason = null;
    }

    /** Told the ad lost the bid, and why. */
    public void biddingFail(String reason) {
        this.lossReason = reason;
        this.secondPrice = null;
    }

    public String getBiddingSecondPrice() {
        return secondPrice;
    }

    public String getBiddingLossReason() {
        return lossReason;
    }
}
