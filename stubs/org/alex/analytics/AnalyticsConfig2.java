// Stand-in for the analytics collector's upload settings (org.alex.analytics, not served by any
// registry): what an upload request names about the app and where it sends to.
package org.alex.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsConfig2 {
    private final AnalyticsOptions options;
    private final String packageName;

    public AnalyticsConfig2(AnalyticsOptions options, String packageName) {
        this.options = options;
        this.packageName = packageName;
    }

    public List<String> getPackageList() {
        List<String> list = new ArrayList<>();
        if (packageName != null) {
            list.add(packageName);
        }
        return list;
    }

    public String getChannel() {
        return options == null ? null : options.getChannel();
    }

    public String getAppKey() {
        return options == null ? null : options.getAppKey();
    }

    public String getAppId() {
        return options == null ? null : options.getAppKey();
    }

    public String getDeviceId() {
        return options == null ? null : options.getDeviceId();
    }

    public String getUserId() {
        return options == null ? null : options.getUserId();
    }

    /** The options keep the event address in getSessionId and the business address in getUserId. */
    public String getServerUrl() {
        return options == null ? null : options.getSessionId();
    }

    public String getBackupServerUrl() {
        return options == null ? null : options.getUserId();
    }

    public String getBaseUrl() {
        return options == null ? null : options.getRegion();
    }
}
