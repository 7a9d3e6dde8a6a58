// Stand-in for the JS bridge's handler (com.chaos.library, not served by any registry).
package com.chaos.library;

import org.json.JSONObject;

/** Runs one action for the page: returns its synchronous answer and may answer the callback later. */
public interface JsHandler {
    String a(String action, JSONObject args, b callback);
}
