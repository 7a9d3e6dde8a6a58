// Stand-in for the device-registration SDK's early init (org.adoto.xrg, not served by any registry).
package org.adoto.xrg;

public final class XrgUtil {
    private XrgUtil() {
    }

    /** Makes the install id early so later requests carry it; safe to call more than once. */
    public static void init() {
        XrgSdk.installId();
    }
}
