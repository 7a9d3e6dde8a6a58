// Stand-in for the startup library's service registry (org.trade.gemini, not served by any registry).
package org.trade.gemini.startup.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XLoader {
    private final Map<Integer, XService> services = new ConcurrentHashMap<>();

    public void register(int id, XService service) {
        services.put(id, service);
    }

    public void unregister(int id) {
        services.remove(id);
    }

    /** The service under id; one that handles nothing (exec answers false) when none is there. */
    public XService load(int id) {
        XService s = services.get(id);
        if (s != null) {
            return s;
        }
        return new XService() {
            @Override
            public boolean exec(Object... args) {
                return false;
            }
        };
    }
}
