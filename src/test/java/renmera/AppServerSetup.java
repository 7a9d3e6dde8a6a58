package renmera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import appserver.AppServer;

import com.fennomex.camera.lite.utils.ClickUtils;

import java.lang.reflect.Field;

/** The server stand-in on 127.0.0.1 with the app's hosts pointed at it, and the looper and tap state the screen tests share. */
public final class AppServerSetup {
    private AppServerSetup() {
    }

    /** Starts the server stand-in and points every host setting of the app at it. */
    public static AppServer start() throws Exception {
        AppServer server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
        return server;
    }

    /** Initialises the app as it does at start, then starts the server stand-in with the hosts pointed at it. */
    public static AppServer startApp(Application app) throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        return start();
    }

    /** Lets the main looper and the background threads run for this long in real time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The store's database is process-wide: a sticker an earlier test downloaded stays recorded as on
     * the device, with its file, and would be put on the photo without asking the server. Both go first.
     */
    public static void forgetDownloadedSticker(android.content.Context context, String materialId) {
        com.belsaren.picku.free.store.database.StoreRepository.deleteMaterial(context, materialId);
        new java.io.File(StorePathUtils.getTypeDirectory(context, 900000), StorePathUtils.appendExtension(materialId, 900000)).delete();
    }

    /**
     * The share targets are cached process-wide with the context they were read from: this test's
     * device's apps must not reach later tests, whose own device lists them again.
     */
    public static void forgetShareTargets() throws Exception {
        for (String field : new String[]{"imageTargets", "multiImageTargets", "textTargets"}) {
            Field cached = com.fennomex.camera.lite.utils.ShareTargets.class.getDeclaredField(field);
            cached.setAccessible(true);
            cached.set(com.fennomex.camera.lite.utils.ShareTargets.getInstance(), null);
        }
        Field context = com.fennomex.camera.lite.utils.ShareTargets.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    /**
     * The filter list is process-wide and reads the packs on disk (under the files of the context
     * it was started with): a filter pack an earlier test downloaded would count as on the device.
     * Its pack and its recorded path go.
     */
    public static void forgetDownloadedFilter(int filterId) {
        android.content.Context context = com.belsaren.picku.free.CameraApp.getGlobalContext();
        com.camera.lite.business.filter.Filter filter = com.camera.lite.business.filter.FilterManager.getFilter(filterId);
        if (filter != null) {
            filter.path = null;
        }
        if (context == null) {
            return;
        }
        java.io.File pack = new java.io.File(new java.io.File(context.getFilesDir(), "filter"), String.valueOf(filterId));
        java.io.File[] files = pack.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        pack.delete();
    }

    /** The click throttle is static: an earlier test's last tap would eat this test's taps. */
    public static void resetClickThrottle() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
    }
}
