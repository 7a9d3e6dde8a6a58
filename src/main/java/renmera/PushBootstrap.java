package renmera;

/**
 * Starts the push channels once: the JPush channel, whose token arrives through JPushBridge's
 * callback and is bound by JPushTokenSync.
 */
public final class PushBootstrap {
    private static volatile boolean initialized;

    private PushBootstrap() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        JPushBridge.init();
    }
}
