// Stand-in for the analytics collector (org.alex.analytics, not served by any registry): keeps the
// last events in memory (readable through getRecentEvents) and writes them to logcat; it uploads
// nothing.
package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class Analytics {
    private static final int MAX_EVENTS = 500;
    private static final LinkedList<Event> EVENTS = new LinkedList<>();
    private static final Map<String, AlexLogger> LOGGERS = new HashMap<>();
    private static final Map<Setting, Boolean> SETTINGS = new EnumMap<>(Setting.class);
    private static final List<Class<?>> WHITE_LIST = new ArrayList<>();
    private static final Map<String, Long> FLOATING_SHOWN_AT = new HashMap<>();
    private static volatile BundleCollector bundleCollector;
    private static volatile AnalyticsOptions options;
    private static volatile AnalyticsConfig2 config;
    private static volatile Application application;

    private Analytics() {
    }

    /** One recorded event: the logger's tag, the event name and its values. */
    public static final class Event {
        public final String tag;
        public final String name;
        public final Bundle values;
        public final long time;

        Event(String tag, String name, Bundle values) {
            this.tag = tag;
            this.name = name;
            this.values = values;
            this.time = System.currentTimeMillis();
        }
    }

    /** Adds the app's common values to every event. */
    public abstract static class BundleCollector {
        public abstract void populate(Bundle properties);
    }

    public static final class Builder {
        private final String tag;
        private boolean debug;

        Builder(String tag) {
            this.tag = tag;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AlexLogger build() {
            return new AlexLogger(tag, debug);
        }
    }

    public static void init(Application app, Class<? extends AnalyticsOptions> optionsClass) {
        application = app;
        try {
            options = optionsClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + optionsClass, e);
        }
        config = new AnalyticsConfig2(options, app.getPackageName());
    }

    public static AnalyticsOptions getOptions() {
        return options;
    }

    public static AnalyticsConfig2 getConfig() {
        return config;
    }

    public static synchronized void setSetting(Setting setting, boolean on) {
        SETTINGS.put(setting, on);
    }

    public static synchronized boolean getSetting(Setting setting) {
        Boolean v = SETTINGS.get(setting);
        return v != null && v;
    }

    public static void setBundleCollector(BundleCollector collector) {
        bundleCollector = collector;
    }

    public static synchronized void addActivityTrackerWhiteList(Class<?> activity) {
        if (!WHITE_LIST.contains(activity)) {
            WHITE_LIST.add(activity);
        }
    }

    public static synchronized boolean isTracked(Class<?> activity) {
        return !getSetting(Setting.ENABLE_ACTIVITY_TRACKER_WHITE_LIST) || WHITE_LIST.contains(activity);
    }

    public static synchronized AlexLogger getLogger(String tag) {
        AlexLogger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = new AlexLogger(tag, false);
            LOGGERS.put(tag, logger);
        }
        return logger;
    }

    public static AlexLogger createLogger(String tag) {
        return new AlexLogger(tag, false);
    }

    public static Builder createBuilder(String tag) {
        return new Builder(tag);
    }

    public static void onFloatingViewVisible(String name) {
        synchronized (FLOATING_SHOWN_AT) {
            FLOATING_SHOWN_AT.put(name, System.currentTimeMillis());
        }
        record(getLogger("floating_view"), "floating_view_visible", named(name));
    }

    public static void onFloatingViewGone(String name) {
        Long shownAt;
        synchronized (FLOATING_SHOWN_AT) {
            shownAt = FLOATING_SHOWN_AT.remove(name);
        }
        Bundle b = named(name);
        if (shownAt != null) {
            b.putLong("duration_l", System.currentTimeMillis() - shownAt);
        }
        record(getLogger("floating_view"), "floating_view_gone", b);
    }

    public static void onFloatingViewShownAtDuration(String name, long duration) {
        Bundle b = named(name);
        b.putLong("duration_l", duration);
        record(getLogger("floating_view"), "floating_view_shown", b);
    }

    private static Bundle named(String name) {
        Bundle b = new Bundle();
        b.putString("name_s", name);
        return b;
    }

    static void record(AlexLogger logger, String name, Bundle values) {
        BundleCollector collector = bundleCollector;
        if (collector != null) {
            try {
                collector.populate(values);
            } catch (RuntimeException ignored) {
            }
        }
        Event event = new Event(logger.getTag(), name, values);
        synchronized (EVENTS) {
            EVENTS.addLast(event);
            while (EVENTS.size() > MAX_EVENTS) {
                EVENTS.removeFirst();
            }
        }
        if (logger.isDebug() || Log.isLoggable("Analytics", Log.DEBUG)) {
            Log.d("Analytics", logger.getTag() + " " + name + " " + values);
        }
    }

    public static List<Event> getRecentEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
