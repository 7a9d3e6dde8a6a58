// Stand-in for the JS bridge's call callback (com.chaos.library.b, not served by any registry; the
// app uses it by this short name): answers one page call, once, through the bridge.
package com.chaos.library;

public class b {
    private final JsBridge bridge;
    private final String callbackId;
    private boolean finished;

    public b(JsBridge bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public void success(String message) {
        send(true, message);
    }

    public void error(String message) {
        send(false, message);
    }

    private void send(boolean ok, String message) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        if (bridge != null && callbackId != null) {
            bridge.sendResult(new JsCommand(callbackId, ok, message));
        }
    }
}
