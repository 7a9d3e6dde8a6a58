package com.belsaren.picku.free;

import android.os.Bundle;

import org.alex.analytics.Analytics;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import renmera.TradeTracker;
import renmera.dbm;

public final class ProxyLoggerReporter implements ProxyAlexLogger.ProxyAlexReporter {
    ProxyLoggerReporter() {
    }

    @Override
    public void logEvent(int i, Bundle bundle) {
        dbm.d(bundle, "bundle");
        TradeTracker.logBundle(i, bundle);
    }

    @Override
    public void logEvent(String s, int i, Bundle bundle) {
        dbm.d(s, "s");
        dbm.d(bundle, "bundle");
        TradeTracker.logBundle(i, bundle);
    }

    @Override
    public void logEventThenFlush(int i, Bundle bundle) {
        dbm.d(bundle, "bundle");
        // Routed to logBundleAlt rather than logBundle.
        TradeTracker.logBundleAlt(i, bundle);
    }

    @Override
    public void logEventStateBoolean(String s, boolean z, boolean z1) {
        dbm.d(s, "s");
        TradeTracker.logFlags(s, z, z1);
    }

    @Override
    public void logEventStateString(String s, String s1, String s2) {
        dbm.d(s, "s");
        dbm.d(s1, "s1");
        dbm.d(s2, "s2");
        TradeTracker.logStrings(s, s1, s2);
    }

    @Override
    public void onFloatingViewVisible(String s) {
        dbm.d(s, "s");
        // Floating-view events go straight to Analytics, not TradeTracker.
        Analytics.onFloatingViewVisible(s);
    }

    @Override
    public void onFloatingViewGone(String s) {
        dbm.d(s, "s");
        Analytics.onFloatingViewGone(s);
    }

    @Override
    public void onFloatingViewShownAtDuration(String floatingViewName, long duration) {
        dbm.d(floatingViewName, "floatingViewName");
        Analytics.onFloatingViewShownAtDuration(floatingViewName, duration);
    }

}
