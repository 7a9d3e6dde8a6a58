/* Stand-in for the Kuaishou ad and content SDK (com.kwad.sdk.api), which no registry serves: a load
 * answers on the main thread through the listener it is given with a plain ad or a plain content
 * page made from the request (its position id, a title, a plain image); KsStandIn.noFill makes
 * every ad load answer with an error. */
package com.kwad.sdk.api;

/** One loaded ad of the network (a rewarded video): the price it bids, and the price it won at. */
public interface KsRewardVideoAd {
    int getECPM();

    void setBidEcpm(int bidEcpm);
}
