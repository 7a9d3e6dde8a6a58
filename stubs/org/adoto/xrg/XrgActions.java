// Stand-in for the device-registration SDK's broadcast names (org.adoto.xrg, not served by any registry).
package org.adoto.xrg;

public final class XrgActions {
    /** Sent (inside the app) when registration or the info request finished. */
    public static final String ACTION = "org.adoto.xrg.action.REGISTERED";

    private XrgActions() {
    }
}
