package org.lorvaria.mediation.bidding;

import com.google.common.base.Optional;

/**
 * An ad that may take part in bidding: whether its network bids, and the price it bid (its real
 * eCPM, absent when the network gave none). Waterfall ads are priced by eCPM() instead.
 */
public interface BiddingAd {

    boolean isBiddingSupported();

    Optional<Integer> getBiddingECPM();
}
