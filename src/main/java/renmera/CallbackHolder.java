package renmera;

import com.fennomex.camera.base.BaseModule;

public final class CallbackHolder extends BaseModule {

    public static final CallbackHolder INSTANCE = new CallbackHolder();

    private static SquareEventSink watcher;

    private static EventReporter2 reporter;

    private static GuideLinkHandler linkHandler;

    private CallbackHolder() {
    }

    /**
     * Both getters read static fields, so every caller shares one watcher and one reporter.
     */
    public static final SquareEventSink getWatcher() {
        return watcher;
    }

    /**
     * Opens the links of the guide banners; null until the host registers one.
     */
    public static final GuideLinkHandler getLinkHandler() {
        return linkHandler;
    }

    /**
     * Sets the watcher and the link handler the guide screens read; each call replaces both.
     */
    public static final void register(SquareEventSink watcher, GuideLinkHandler linkHandler) {
        CallbackHolder.watcher = watcher;
        CallbackHolder.linkHandler = linkHandler;
    }

    public final EventReporter2 getReporter() {
        return reporter;
    }
}
