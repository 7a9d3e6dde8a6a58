// Stand-in for the HTTP request layer's shared network state (org.zeus, not served by any registry).
package org.zeus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client all requests share, and the traffic counted through it. */
public final class NetworkLayer {
    private static final NetworkLayer INSTANCE = new NetworkLayer();
    private final TrafficStats trafficStats = new TrafficStats();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static NetworkLayer getInstance() {
        return INSTANCE;
    }

    public TrafficStats getTrafficStats() {
        return trafficStats;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
