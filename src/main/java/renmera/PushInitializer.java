/*
 * Sets up push delivery: the push layer is initialized with fixed numeric ids and a server
 * endpoint, then given a PushListener for links and a DefaultPushHandler for incoming pushes.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PushInitializer {
    public static final PushCompanion COMPANION = new PushCompanion((DefaultConstructorMarker) null);

    public static final class PushCompanion {

        private PushCompanion() {
        }

        public final void registerPush() {
            PushLayer.init(100298, 33101, 306, "https://push.app-host.example/v1/");
            PushBridgeRegistry.setLinkHandler(new PushListener());
            PushLayer.setPushHandler(new DefaultPushHandler());
        }

        public PushCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
