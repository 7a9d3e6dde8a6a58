// Stand-in for the device-registration SDK's reporter (org.adoto.xrg, not served by any registry):
// the app hears through it what the info server asked for.
package org.adoto.xrg;

public interface FeatureFlags2 {
    /** The info server asked to show (true) or hide (false) the app's notification. */
    void showNotification(boolean show);
}
