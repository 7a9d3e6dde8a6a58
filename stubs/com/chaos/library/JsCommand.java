// Stand-in for the JS bridge's result command (com.chaos.library, not served by any registry): a
// call's answer, written as script that hands it to the page's callback.
package com.chaos.library;

import org.json.JSONObject;

public class JsCommand {
    private final String callbackId;
    private final boolean success;
    private final String message;

    public JsCommand(String callbackId, boolean success, String message) {
        this.callbackId = callbackId;
        this.success = success;
        this.message = message;
    }

    public void appendScript(StringBuilder sb) {
        sb.append("window.ChaosBridge&&window.ChaosBridge.onResult(")
                .append(JSONObject.quote(callbackId)).append(',')
                .append(success).append(',')
                .append(JSONObject.quote(message == null ? "" : message)).append(");");
    }
}
