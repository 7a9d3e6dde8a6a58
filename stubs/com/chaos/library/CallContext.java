// Stand-in for the JS bridge's call context (com.chaos.library, not served by any registry).
package com.chaos.library;

public class CallContext {
    private final Object engine;

    public CallContext(Object engine) {
        this.engine = engine;
    }

    /** The engine (com.chaos.engine.js.JsEngine) that owns the page. */
    public Object getEngine() {
        return engine;
    }
}
