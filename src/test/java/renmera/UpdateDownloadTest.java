/*
 * Builds an UpdateInfo by hand from an offer JSON whose url points at an image served by the local
 * AppServer, then runs it through Downloader and waits on the configured DownloadUpdater. The test
 * checks four things: the file lands at the update manager's apk path for the offered package, its
 * bytes equal a direct fetch of the same URL, a download-success broadcast names that path, and a
 * second request for the same offer returns -1.
 */
package renmera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belsaren.picku.free.AppSdkInit2;
import com.nox.update.PackageUpdate;
import com.nox.update.UpdateActions;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** An offered update's package is downloaded by the app's downloader into the update folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Field checker = com.nox.update.UpdateManager.class.getDeclaredField("instance"); // this test's app
        checker.setAccessible(true);
        checker.set(null, null);
        SdkFacade.initSdkWithContext(app);
        new AppSdkInit2().initNox(app); // as the app starts: NoxSdk gets its UpdateConfig
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offeredPackageIsDownloadedAndAnnounced() throws Exception {
        // Any served bytes will do as the package; the w and h query asks the server for a 64 by
        // 64 image.
        String url = server.getBaseUrl() + "files/img/update.png?w=64&h=64";
        JSONObject offer = new JSONObject().put("packageName", "com.example.newer").put("versionCode", 99999)
                .put("url", url);
        UpdateInfo info = new UpdateInfo(PackageUpdate.fromJson(offer), null);

        long id = new Downloader.DownloaderBuilder(app).download(info);
        assertTrue(id > 0);
        DownloadUpdater updater = (DownloadUpdater) UpdateController.getInstance(app).getConfig().getUpdater();
        // Polls at most 100 times at 50 ms, about five seconds, until the updater reports its
        // finish status for this id.
        for (int i = 0; i < 100 && updater.queryDownloadStatus(app, id) != updater.statusFinish(); i++) {
            Thread.sleep(50);
        }
        // Idling lets main-thread work that follows the download run before the file and
        // broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();

        File apk = com.nox.update.UpdateManager.getInstance(app).getApkFile("com.example.newer");
        assertNotNull(apk);
        assertEquals(apk, updater.queryDownloadLocalFile(app, id));
        try (InputStream direct = new URL(url).openStream()) {
            assertArrayEquals(direct.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        Intent done = null;
        // If several broadcasts match, the last one wins. The expected action string is built from
        // the app's package name.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (UpdateActions.ACTION_DOWNLOAD_SUCCESS(app.getPackageName()).equals(sent.getAction())) {
                done = sent;
            }
        }
        assertNotNull(done);
        assertEquals(apk.getAbsolutePath(), done.getStringExtra(UpdateActions.EXTRA_PATH));
        assertEquals(-1, new Downloader.DownloaderBuilder(app).download(info)); // already there: not again
    }
}
