// Stand-in for the JS bridge (com.chaos.library, not served by any registry): keeps the page's named
// plugins, runs their actions for page calls, and queues answers and events for the page, which the
// BridgeMode delivers (by default as javascript: URLs through the engine).
package com.chaos.library;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JsBridge {
    private final Map<String, JsPlugin> plugins = new LinkedHashMap<>();
    private CallContext callContext;
    private BridgeMode mode;
    private boolean destroyed;

    public void attach(CallContext callContext, BridgeMode mode) {
        this.callContext = callContext;
        this.mode = mode;
    }

    public void setBridgeMode(BridgeMode mode) {
        this.mode = mode;
    }

    /** Makes one plugin per entry (by its class name); a class that cannot be made is left out. */
    public void registerInterfaces(Context context, List<JsInterfaceEntry> entries) {
        if (entries == null) {
            return;
        }
        for (JsInterfaceEntry e : entries) {
            try {
                Object o = Class.forName(e.className).getDeclaredConstructor().newInstance();
                if (o instanceof JsPlugin) {
                    JsPlugin plugin = (JsPlugin) o;
                    plugin.initialize(context);
                    plugins.put(e.name, plugin);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public java.util.Set<String> getInterfaceNames() {
        return plugins.keySet();
    }

    /** A page call: runs service.action with the JSON arguments; answers go to callbackId. */
    public String exec(String service, String action, String argsJson, String callbackId) {
        b callback = new b(this, callbackId);
        if (destroyed) {
            callback.error("destroyed");
            return null;
        }
        JsPlugin plugin = plugins.get(service);
        if (plugin == null) {
            callback.error("no such interface: " + service);
            return null;
        }
        JSONObject args;
        try {
            args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : new JSONObject(argsJson);
        } catch (JSONException e) {
            callback.error("bad arguments");
            return null;
        }
        try {
            return plugin.execute(action, args, callback);
        } catch (RuntimeException e) {
            callback.error(String.valueOf(e.getMessage()));
            return null;
        }
    }

    void sendResult(JsCommand command) {
        if (destroyed || mode == null || callContext == null) {
            return;
        }
        LinkedList<JsCommand> list = new LinkedList<>();
        list.add(command);
        mode.flushCommands(callContext, list);
    }

    public void sendEvent(JsEvent event) {
        if (destroyed || mode == null || callContext == null) {
            return;
        }
        LinkedList<JsEvent> list = new LinkedList<>();
        list.add(event);
        mode.flushEvents(callContext, list);
    }

    public void destroy() {
        destroyed = true;
        for (JsPlugin p : plugins.values()) {
            p.onDestroy();
        }
        plugins.clear();
    }
}
