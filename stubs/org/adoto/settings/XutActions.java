// Stand-in for the settings-sync SDK's broadcast names (org.adoto.settings, not served by any registry).
package org.adoto.settings;

public final class XutActions {
    /** Sent (inside the app) when the synced settings changed. */
    public static final String ACTION = "org.adoto.settings.action.UPDATED";

    private XutActions() {
    }
}
