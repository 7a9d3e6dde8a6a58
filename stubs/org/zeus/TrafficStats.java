// Stand-in for the HTTP request layer's traffic counter (org.zeus, not served by any registry).
package org.zeus;

import java.util.HashMap;
import java.util.Map;

/** Adds up the bytes sent to each address. */
public class TrafficStats {
    private final Map<String, Long> bytesByUrl = new HashMap<>();

    public synchronized void record(String url, long bytes) {
        String key = url == null ? "" : url;
        Long old = bytesByUrl.get(key);
        bytesByUrl.put(key, (old == null ? 0L : old) + bytes);
    }

    public synchronized long get(String url) {
        Long v = bytesByUrl.get(url == null ? "" : url);
        return v == null ? 0L : v;
    }

    public synchronized long total() {
        long sum = 0;
        for (Long v : bytesByUrl.values()) {
            sum += v;
        }
        return sum;
    }
}
