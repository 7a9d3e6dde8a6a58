package com.belsaren.picku.free;

import android.os.Bundle;

import org.alex.analytics.Analytics;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import renmera.TradeTracker;
import kotlin.jvm.internal.Intrinsics;

public final class ProxyLoggerReporter implements ProxyAlexLogger.ProxyAlexReporter {
    ProxyLoggerReporter() {
    }

    @Override
    public void logEvent(int eventId, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        TradeTracker.logBundle(eventId, bundle);
    }

    @Override
    public void logEvent(String tag, int eventId, Bundle bundle) {
        Intrinsics.checkNotNullParameter(tag, "s");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        TradeTracker.logBundle(eventId, bundle);
    }

    @Override
    public void logEventThenFlush(int eventId, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // Routed to logBundleAlt rather than logBundle.
        TradeTracker.logBundleAlt(eventId, bundle);
    }

    @Override
    public void logEventStateBoolean(String key, boolean value, boolean global) {
        Intrinsics.checkNotNullParameter(key, "s");
        TradeTracker.logFlags(key, value, global);
    }

    @Override
    public void logEventStateString(String s, String s1, String s2) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(s1, "s1");
        Intrinsics.checkNotNullParameter(s2, "s2");
        TradeTracker.logStrings(s, s1, s2);
    }

    @Override
    public void onFloatingViewVisible(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Floating-view events go straight to Analytics, not TradeTracker.
        Analytics.onFloatingViewVisible(s);
    }

    @Override
    public void onFloatingViewGone(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        Analytics.onFloatingViewGone(s);
    }

    @Override
    public void onFloatingViewShownAtDuration(String floatingViewName, long duration) {
        Intrinsics.checkNotNullParameter(floatingViewName, "floatingViewName");
        Analytics.onFloatingViewShownAtDuration(floatingViewName, duration);
    }

}
