/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

/** An SSP ad's bid: its eCPM, or null when it gave none. */
public interface Bidder {
    Integer eCPM();
}
