// Stand-in for the JS bridge's plugin (com.chaos.library, not served by any registry): one named
// interface of the page, a table of action name to handler.
package com.chaos.library;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsPlugin {
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private Context context;

    public void addHandler(String action, JsHandler handler) {
        handlers.put(action, handler);
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasAction(String action) {
        return handlers.containsKey(action);
    }

    /** Runs the action's handler; an unknown action fails the callback and answers null. */
    public String execute(String action, JSONObject args, b callback) {
        JsHandler h = handlers.get(action);
        if (h == null) {
            callback.error("no such action: " + action);
            return null;
        }
        return h.a(action, args == null ? new JSONObject() : args, callback);
    }

    public void onDestroy() {
    }
}
