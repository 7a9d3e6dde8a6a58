package renmera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import appserver.AppServer;

import com.fennomex.camera.lite.EditorAppHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The community server stand-in on 127.0.0.1 with the app's hosts pointed at it, for the community tests. */
final class CommunityServer {
    private CommunityServer() {
    }

    static AppServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.initSdkWithContext(app);
        EditorAppHelper.init(app);
        AppInitializer.initAll(app);
        AppServer server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
        return server;
    }

    /** Lets the main looper run, its clock moving, with short real sleeps while the HTTP call runs on a background thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
