/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

public interface IInterstitialAdEventListener {
    void onImpression();

    void onClick();

    void onClose();
}
