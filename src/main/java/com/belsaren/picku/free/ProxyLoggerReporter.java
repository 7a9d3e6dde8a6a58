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
    public void logEvent(int i, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        TradeTracker.logBundle(i, bundle);
    }

    @Override
    public void logEvent(String s, int i, Bundle bundle) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        TradeTracker.logBundle(i, bundle);
    }

    @Override
    public void logEventThenFlush(int i, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // Routed to logBundleAlt rather than logBundle.
        TradeTracker.logBundleAlt(i, bundle);
    }

    @Override
    public void logEventStateBoolean(String s, boolean z, boolean z1) {
        Intrinsics.checkNotNullParameter(s, "s");
        TradeTracker.logFlags(s, z, z1);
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
