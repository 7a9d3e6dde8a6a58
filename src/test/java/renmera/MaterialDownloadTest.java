/*
 * Downloads store stickers from a local AppServer through MaterialDownloader and checks the file,
 * the database row and the store_res deep link. Each download appends a done or failed line to
 * events and waits for the first one. Rows are written in the background, so tests poll
 * StoreRepository before reading. The link tests resolve the link through the package manager to
 * its activity and build it. They then take the started StoreDetailActivity intent from the
 * application's shadow and check the page text. setUp initializes the app, grants storage
 * permission and binds the shared download service before starting the server.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import appserver.AppServer;

import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;
import com.fennomex.camera.lite.store.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store sticker is downloaded into its type's folder and recorded in the store database, where its store_res link finds it; a missing one fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDownloadTest {
    /**
     * Type id for every sticker here. It picks the type folder and fills the type parameter of the
     * store_res link.
     */
    private static final int STICKER = 900000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback outcomes in arrival order. JUnit makes a fresh instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the app starts: the store's settings among them
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download service runs in this process: one instance for the whole run (its downloader
        // keeps static state), the one FilterPackDownloadTest keeps, made there if that has not run.
        FilterPackDownloadTest.bindDownloadService(app);
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times. Each pass advances the main looper 20 ms and sleeps 10 ms of real
     * time, which allows up to 10 s of looper time and at least 5 s of real time. On timeout it
     * returns without failing, and the assertions that follow report the problem.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Topic Cats, author Rui and title "Cat " plus the id. The file URL is the given path on the
     * local server, and the thumbnail is files/img/thumb_<id>.png there.
     */
    private ResourceItem sticker(String id, String file) {
        return new ResourceItem(id, 17, "Cats", STICKER, "Rui", "Cat " + id, "", server.getBaseUrl() + file,
                server.getBaseUrl() + "files/img/thumb_" + id + ".png", false, "", MaterialType.NORMAL, 0, 0, "", null);
    }

    private void download(ResourceItem item) throws InterruptedException {
        // The callback only records which outcome arrived, with the id; the test checks the file
        // and the row itself.
        MaterialDownloader.INSTANCE.download(app, item, "store", new DownloadProgressCallback() {
            @Override
            public void onCompleted(BaseDownloadTask task) {
                events.add("done " + item.getId());
            }

            @Override
            public void onFailed(BaseDownloadTask task) {
                events.add("failed " + item.getId());
            }
        });
        // Returns once the first outcome is recorded.
        waitFor(() -> !events.isEmpty());
    }

    @Test
    public void stickerLandsInItsFolderAndIsRecorded() throws Exception {
        download(sticker("m9", "files/img/sticker_m9.png?w=64&h=64"));
        assertEquals(List.of("done m9"), events);
        // The file is named after the material id with an .img extension, inside the folder
        // StorePathUtils gives for the type.
        File file = new File(StorePathUtils.getTypeDirectory(app, STICKER), "m9.img");
        assertTrue(file.length() > 0);
        waitFor(() -> StoreRepository.getMaterial(app, "m9") != null); // stored in the background
        MaterialEntity stored = StoreRepository.getMaterial(app, "m9");
        assertNotNull(stored);
        // The stored local path must match the downloaded file's path exactly.
        assertEquals(file.getPath(), stored.getLocalPath());
        assertEquals("Cats", stored.getTopicName());
    }

    @Test
    public void storeResLinkShowsTheDownloadedMaterial() throws Exception {
        download(sticker("7301", "files/img/sticker_7301.png?w=64&h=64"));
        waitFor(() -> StoreRepository.getMaterial(app, "7301") != null);
        // the material's link as Android hands it to the app
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.renmera.photo.editor/store_res?materialId=7301&type="
                + STICKER)).setPackage(app.getPackageName());
        // The package manager picks the activity the manifest registers for this link. Naming it
        // explicitly then lets Robolectric build that activity.
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(DeepLinkLauncherActivity.class, link).setup();
        Intent page = shadowOf(app).getNextStartedActivity(); // over the home screen
        assertEquals(StoreDetailActivity.class.getName(), page.getComponent().getClassName());
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, page).setup().get();
        TextView title = detail.findViewById(R.id.store_detail_desc);
        // The description fills in asynchronously, so the wait runs until it reads "Cat 7301".
        waitFor(() -> "Cat 7301".equals(title.getText().toString()));
        assertEquals("Cat 7301", title.getText().toString());
        // The author line is the at_tag format string filled with Rui.
        assertEquals(detail.getString(R.string.at_tag, "Rui"), ((TextView) detail.findViewById(R.id.store_detail_name)).getText().toString());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void storeResLinkOffersToDownloadAMaterialNotOnTheDevice() throws Exception {
        // Only a database record is written for 7302; no file is downloaded for it.
        DatabaseWriter.INSTANCE.saveStoreBean(app, "", new StoreMaterial(new JSONObject(
                "{\"materialId\":\"7302\",\"materialTypeId\":" + STICKER + ",\"title\":\"Cat 7302\"}")));
        waitFor(() -> StoreRepository.getMaterial(app, "7302") != null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.renmera.photo.editor/store_res?materialId=7302&type="
                + STICKER)).setPackage(app.getPackageName());
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(DeepLinkLauncherActivity.class, link).setup();
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView label = detail.findViewById(R.id.store_detail_download_progress).findViewById(R.id.apply);
        waitFor(() -> "Cat 7302".equals(((TextView) detail.findViewById(R.id.store_detail_desc)).getText().toString()));
        // A further 200 ms lets the download button's label settle after the title shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With no download for 7302, the button offers album_download.
        assertEquals(detail.getString(R.string.album_download), label.getText().toString());
    }

    @Test
    public void missingStickerFailsAndRecordsNothing() throws Exception {
        download(sticker("m404", "files/sticker/m404.png")); // the server has no such file
        assertEquals(List.of("failed m404"), events);
        // A failed download leaves no file at the path a successful one would use, and no database
        // row.
        assertFalse(new File(StorePathUtils.getTypeDirectory(app, STICKER), "m404.img").exists());
        assertNull(StoreRepository.getMaterial(app, "m404"));
    }
}
