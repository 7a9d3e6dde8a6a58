package renmera;

import com.fennomex.camera.base.BaseModule;

public final class CallbackHolder extends BaseModule {

    public static final CallbackHolder INSTANCE = new CallbackHolder();

    private static SquareEventSink watcher;

    private static EventReporter2 reporter;

    private CallbackHolder() {
    }

    /**
     * Both getters read static fields, so every caller shares one watcher and one reporter.
     */
    public static final SquareEventSink getWatcher() {
        return watcher;
    }

    public final EventReporter2 getReporter() {
        return reporter;
    }
}
