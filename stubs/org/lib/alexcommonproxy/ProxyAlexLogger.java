// Stand-in for the analytics proxy (org.lib.alexcommonproxy, not served by any registry): libraries
// log through it and it hands each call on to the reporter the app set with init.
package org.lib.alexcommonproxy;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ProxyAlexLogger {
    private static volatile ProxyAlexReporter reporter;
    private static final List<Bundle> CALLBACK_BUNDLES = new ArrayList<>();
    private static volatile CommonParams commonParams;

    private ProxyAlexLogger() {
    }

    public interface ProxyAlexReporter {
        void logEvent(int eventId, Bundle bundle);

        void logEvent(String tag, int eventId, Bundle bundle);

        void logEventThenFlush(int eventId, Bundle bundle);

        void logEventStateBoolean(String key, boolean value, boolean global);

        void logEventStateString(String key, String value, String info);

        void onFloatingViewVisible(String name);

        void onFloatingViewGone(String name);

        void onFloatingViewShownAtDuration(String name, long duration);
    }

    /** Adds the proxy's own common values to a bundle the app is filling. */
    public interface CommonParams {
        void fill(Bundle bundle);
    }

    public static void init(ProxyAlexReporter r) {
        reporter = r;
    }

    public static void setCommonParams(CommonParams params) {
        commonParams = params;
    }

    /** Called with the app's common bundle; lets the registered common values join it. */
    public static void registerCallBack(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        CommonParams p = commonParams;
        if (p != null) {
            p.fill(bundle);
        }
        synchronized (CALLBACK_BUNDLES) {
            CALLBACK_BUNDLES.clear();
            CALLBACK_BUNDLES.add(new Bundle(bundle));
        }
    }

    public static void logEvent(int eventId, Bundle bundle) {
        ProxyAlexReporter r = reporter;
        if (r != null) {
            r.logEvent(eventId, bundle);
        }
    }

    public static void logEvent(String tag, int eventId, Bundle bundle) {
        ProxyAlexReporter r = reporter;
        if (r != null) {
            r.logEvent(tag, eventId, bundle);
        }
    }

    public static void logEventThenFlush(int eventId, Bundle bundle) {
        ProxyAlexReporter r = reporter;
        if (r != null) {
            r.logEventThenFlush(eventId, bundle);
        }
    }

    public static void logEventStateBoolean(String key, boolean value, boolean global) {
        ProxyAlexReporter r = reporter;
        if (r != null) {
            r.logEventStateBoolean(key, value, global);
        }
    }

    public static void logEventStateString(String key, String value, String info) {
        ProxyAlexReporter r = reporter;
        if (r != null) {
            r.logEventStateString(key, value, info);
        }
    }
}
