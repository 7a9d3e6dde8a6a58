/*
 * Exercises one filter group's list screen against a local app server. The download service runs
 * in-process, and its binder is reused across tests. setUp grants storage permission, binds that
 * service, starts the server and preloads the filters; the screen then lists the group's filters.
 * One tap downloads every pack, and the test checks the stored filters and their intensity. After
 * that, a second tap opens the camera with the group. When the server is stopped before the first
 * tap, the downloads fail, the button unlocks, and a later tap retries once a new server runs.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.filter.ImageFilter;
import com.fennomex.camera.lite.R;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The filter list of one group: its filters come from the server and the button downloads their packs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPackDownloadTest {
    /**
     * Built once and kept across all tests in the class, because the downloader keeps static state
     * that a second service instance would not share.
     */
    private static IBinder binder;
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkFacade.initSdkWithContext(app);
        // The download service writes its files to storage, which this permission allows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bindDownloadService(app);
        server = AppServerSetup.start();
        FilterManager.preload(); // as the home screen does on start
    }

    /**
     * The download service runs in this process (one for the whole run, as its downloader keeps
     * static state): binding to it hands over its real binder.
     */
    static void bindDownloadService(Application app) {
        // Only the first call builds the service; later calls reuse its binder.
        if (binder == null) {
            Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
            binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service)
                    .create().get().onBind(service);
        }
        // Registered on every call, because Robolectric resets the application shadow between
        // tests; bindService for this component then receives the binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 rounds of 20 ms looper time plus 10 ms of real sleep: about 10 s of simulated time
     * and at least 5 s of real time. It returns quietly on timeout, so the caller's next assertion
     * reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // download messages reach the screen in batches on a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets the download threads make progress between looper steps.
            Thread.sleep(10);
        }
    }

    private FilterListActivity open(int groupId) {
        Intent intent = new Intent(app, FilterListActivity.class).putExtra("extra_id", groupId);
        return Robolectric.buildActivity(FilterListActivity.class, intent).setup().get();
    }

    /** A tap a moment after the last one (taps in quick succession are dropped). */
    private static void tap(FilterListActivity activity) {
        // Moves the clock on one second first, so the tap is not dropped as too close to the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_download_or_apply).performClick();
    }

    private static String text(FilterListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadAllFetchesEveryPackThenOpensTheCameraWithTheGroup() throws Exception {
        FilterListActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.rv_filter_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // A height above zero means the button was laid out, not just inflated.
        assertTrue("the filters and the button show", list.getChildCount() == 3 && activity.findViewById(R.id.rl_download_or_apply).getHeight() > 0);
        assertEquals("Portrait", text(activity, R.id.tv_category_title));
        assertEquals(app.getString(R.string.download_all), text(activity, R.id.tv_download_or_apply));

        tap(activity);
        waitFor(() -> app.getString(R.string.use_now).equals(text(activity, R.id.tv_download_or_apply)));
        assertEquals(app.getString(R.string.use_now), text(activity, R.id.tv_download_or_apply));
        assertTrue(activity.findViewById(R.id.rl_download_or_apply).isEnabled());
        // Passes when the pack was requested at least once; the request count itself is not
        // checked.
        assertEquals(1, Collections.frequency(server.backend().requests(), "files/filter/203.zip") > 0 ? 1 : 0);
        Filter warm = FilterManager.getFilter(201);
        assertNotNull(FilterManager.findDownloaded(warm));
        // The intensity is read from the downloaded pack, not from the list.
        assertEquals(0.8f, warm.intensity, 0f); // the pack's percent
        ImageFilter look = FilterManager.createImageFilter(app, warm); // the pack's lookup image, at its strength
        assertNotNull(look);
        assertEquals(0.8f, look.getIntensity(), 0f);

        // With every pack downloaded, the same button now opens the camera instead of downloading.
        tap(activity);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("filter_list", camera.getStringExtra("form_source"));
        assertEquals(1, camera.getIntExtra("extra_id", 0));
    }

    @Test
    public void failedDownloadsUnlockTheButtonAndAreTriedAgain() throws Exception {
        FilterListActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.rv_filter_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        server.stop(); // the network goes away

        tap(activity);
        // The button locks as soon as the tap starts the downloads.
        assertFalse(activity.findViewById(R.id.rl_download_or_apply).isEnabled());
        waitFor(() -> activity.findViewById(R.id.rl_download_or_apply).isEnabled());
        assertTrue(activity.findViewById(R.id.rl_download_or_apply).isEnabled());
        assertEquals(app.getString(R.string.download_all), text(activity, R.id.tv_download_or_apply));
        Filter cool = FilterManager.getFilter(204);
        assertNull(FilterManager.findDownloaded(cool));
        // With no downloaded pack, no image filter can be built, so null comes back.
        assertNull(FilterManager.createImageFilter(app, cool)); // nothing to apply

        // A new server is started and each host key in the host file is pointed at its base URL,
        // so the app's requests reach it.
        server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
        // Filters are preloaded again against the new server before the retry.
        FilterManager.preload();
        tap(activity); // the failed ones again
        waitFor(() -> app.getString(R.string.use_now).equals(text(activity, R.id.tv_download_or_apply)));
        assertEquals(app.getString(R.string.use_now), text(activity, R.id.tv_download_or_apply));
        assertNotNull(FilterManager.findDownloaded(cool));
    }
}
