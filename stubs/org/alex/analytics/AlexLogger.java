// Stand-in for the analytics collector's logger (org.alex.analytics, not served by any registry):
// events go to Analytics' in-memory record and to logcat, nothing leaves the device.
package org.alex.analytics;

import android.os.Bundle;

public class AlexLogger {
    private final String tag;
    private final boolean debug;

    AlexLogger(String tag, boolean debug) {
        this.tag = tag;
        this.debug = debug;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDebug() {
        return debug;
    }

    public void logEvent(int eventId, Bundle extra) {
        Bundle b = extra == null ? new Bundle() : new Bundle(extra);
        Analytics.record(this, String.valueOf(eventId), b);
    }

    public void logEventWithParams(String id, String value, String info) {
        Bundle b = new Bundle();
        b.putString("value_s", value);
        b.putString("info_s", info);
        Analytics.record(this, id, b);
    }

    public void logCount(String key, int delta, int source) {
        Bundle b = new Bundle();
        b.putInt("delta_l", delta);
        b.putInt("source_l", source);
        Analytics.record(this, key, b);
    }

    public void logFlag(String key, boolean flag, boolean global) {
        Bundle b = new Bundle();
        b.putBoolean("flag_b", flag);
        b.putBoolean("global_b", global);
        Analytics.record(this, key, b);
    }

    public void logBundle(int eventId, Bundle extra) {
        logEvent(eventId, extra);
    }

    public void logFlags(String key, boolean flag, boolean global) {
        logFlag(key, flag, global);
    }

    public void logStrings(String key, String value, String info) {
        logEventWithParams(key, value, info);
    }
}
