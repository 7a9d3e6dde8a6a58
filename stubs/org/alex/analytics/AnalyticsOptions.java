// Stand-in for the analytics collector's options (org.alex.analytics, not served by any registry):
// the app subclasses it and Analytics.init makes one.
package org.alex.analytics;

import java.util.List;

public abstract class AnalyticsOptions {
    public abstract String getAppKey();

    public abstract String getDeviceId();

    public List<String> getTags() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public String getRegion() {
        return null;
    }
}
