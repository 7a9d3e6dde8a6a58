package renmera;

import android.os.Bundle;

/**
 * Entry of the push layer: init keeps its settings (the push app id that messages must carry,
 * the module, the state it reports, the built-in server address) and starts the receiver and the
 * token binding; handlers are registered here; report sends the layer's statistics events through
 * the app's event reporter (SdkFacade.logEvent, tag "push").
 */
public final class PushLayer {
    private static final PushLayer INSTANCE = new PushLayer();
    private static volatile Config config = new Config(0, 0, 0, null);
    private static volatile boolean started;

    private PushLayer() {
    }

    public static PushLayer getInstance() {
        return INSTANCE;
    }

    public static Config getConfig() {
        return config;
    }

    public static synchronized void init(int appId, int module, int state, String localHost) {
        config = new Config(appId, module, state, localHost);
        if (started) {
            return;
        }
        started = true;
        PushReceiverManager.getInstance().init();
        FcmTokenBinder.getInstance().start();
    }

    /** A handler for the types it names; one naming none becomes the fallback. */
    public static void setPushHandler(PushHandler handler) {
        if (handler == null) {
            return;
        }
        if (handler.isTypeSpecific()) {
            PushReceiverManager.getInstance().addCallback(handler);
        } else {
            PushReceiverManager.getInstance().setFallbackCallback(handler);
        }
    }

    /** The handler for messages no typed handler takes; the first one set stays. */
    public static void setDefaultHandler(PushHandler handler) {
        PushReceiverManager.getInstance().setFallbackCallback(handler);
    }

    public void report(int eventId, Bundle bundle) {
        SdkFacade.logEvent("push", eventId, bundle);
    }

    public static final class Config {
        private final int appId;
        private final int module;
        private final int state;
        private final String localHost;

        Config(int appId, int module, int state, String localHost) {
            this.appId = appId;
            this.module = module;
            this.state = state;
            this.localHost = localHost;
        }

        public int getAppId() {
            return appId;
        }

        public int getModule() {
            return module;
        }

        public int getState() {
            return state;
        }

        public String getLocalHost() {
            return localHost;
        }

        /** In debug builds the built-in server address wins over the cloud's. */
        public boolean isLocalHostEnabled() {
            return SdkFacade.isDebugMode();
        }
    }
}
