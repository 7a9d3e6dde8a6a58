// Stand-in for the crash collector's settings (org.hera.crash, not served by any registry).
package org.hera.crash;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class CrashConfig {
    private final Application application;
    private final String appName;
    private final String version;
    private final int maxReports;
    private final boolean enabled;
    private CrashInterceptor interceptor;
    private CrashCallback crashListener;
    private final List<a> collectors = new ArrayList<>();

    /** maxReports: how many stored crash folders are kept; enabled: whether the handler is installed. */
    public CrashConfig(Application application, String appName, String version, int maxReports, boolean enabled) {
        this.application = application;
        this.appName = appName;
        this.version = version;
        this.maxReports = maxReports;
        this.enabled = enabled;
    }

    /** Address reports would be sent to; this stand-in keeps them on the device. */
    public String getServerUrl() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public int getMaxReports() {
        return maxReports;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setInterceptor(CrashInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public CrashInterceptor getInterceptor() {
        return interceptor;
    }

    public void setCrashListener(CrashCallback listener) {
        this.crashListener = listener;
    }

    public CrashCallback getCrashListener() {
        return crashListener;
    }

    public void addCollector(a collector) {
        collectors.add(collector);
    }

    public List<a> getCollectors() {
        return collectors;
    }
}
