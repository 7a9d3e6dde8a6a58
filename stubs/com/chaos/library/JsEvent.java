// Stand-in for the JS bridge's event (com.chaos.library, not served by any registry): something the
// app tells the page unasked, written as script that fires it.
package com.chaos.library;

import org.json.JSONObject;

public class JsEvent {
    private final String name;
    private final String data;

    public JsEvent(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public void appendScript(StringBuilder sb) {
        sb.append("window.ChaosBridge&&window.ChaosBridge.onEvent(")
                .append(JSONObject.quote(name)).append(',')
                .append(JSONObject.quote(data == null ? "" : data)).append(");");
    }
}
