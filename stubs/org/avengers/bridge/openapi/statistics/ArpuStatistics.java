// Stand-in for the ad bridge SDK's revenue statistics (org.avengers.bridge.openapi.statistics):
// counts the ads shown per network class and logs the counts when asked to report.
package org.avengers.bridge.openapi.statistics;

import android.util.Log;

import org.avengers.bridge.internal.AvengersBaseAd;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ArpuStatistics {
    private static final ArpuStatistics INSTANCE = new ArpuStatistics();
    private final Map<String, Integer> shows = new LinkedHashMap<>();

    private ArpuStatistics() {
    }

    public static ArpuStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void track(AvengersBaseAd ad) {
        if (ad == null) return;
        String key = ad.getSampleClassName();
        Integer n = shows.get(key);
        shows.put(key, n == null ? 1 : n + 1);
    }

    public synchronized int getCount(String sampleClassName) {
        Integer n = shows.get(sampleClassName);
        return n == null ? 0 : n;
    }

    public synchronized void report() {
        Log.i("ArpuStatistics", "ad shows " + shows);
    }
}
