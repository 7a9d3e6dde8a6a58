/*
 * Brings the app to its home screen through AppStartTest.reachHome, then sets off four things from
 * outside. These are the settings screen's update check against a small HTTP server, a screen-off
 * broadcast, a photo inserted into a media provider followed by a switch to Wi-Fi, and a config
 * value that schedules jobs. Each test checks the effect where Android records it: a posted
 * notification, a ready interstitial, pending jobs or a started service. setUp starts the app
 * server and resets process-wide statics and the notice scheduler so the start does its set-up
 * again. tearDown turns off the switches a start can leave on.
 */
package cn.renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import appserver.AppServer;

import com.belsaren.picku.free.AppSdkInit;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.AdSettings;
import com.fennomex.camera.lite.ad.AdTestSetup;
import com.fennomex.camera.lite.notification.NotifyScheduler;
import com.fennomex.camera.lite.utils.GiftPackPrefs;
import com.fetching.daemon.FetchingDaemon;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.avengers.bridge.openapi.AvengersSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import renmera.AppServerSetup;
import renmera.ConfigStore;
import renmera.DownloadServiceHelper;
import renmera.DownloadTaskHelper;
import renmera.FileStore;
import renmera.MediaSelectActivity;
import renmera.PlayingStimulateStore;
import renmera.ScreenOffReceiver;
import renmera.SecondaryJobService;
import renmera.SettingsActivity;
import renmera.UpdateConfig;

/**
 * What the start sets going once the user has agreed to the privacy terms, each reached as a user
 * or Android reaches it: the update found after "check for updates", the screen going off, a new
 * photo in the media store, the cloud turning keep-alive on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class, instrumentedPackages = {"cn.renmera.SplashHulkActivity"})
public class StartJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Uses AppServerSetup.start instead of AppServer.start with a host loop; it returns the
        // AppServer that tearDown stops.
        server = AppServerSetup.start();
        // the start's SDK set-up runs once per process: an earlier test's start has run it here
        setStatic(AppSdkInit.class, "initialized", false);
        // The screen-off receiver's registered flag is cleared as well, so this test's start
        // registers it with this application.
        setStatic(ScreenOffReceiver.class, "registered", false);
        // Done in setUp and again in tearDown, so neither an earlier test nor this one leaves the
        // scheduler holding an old application.
        forgetNewPhotoNotices();
    }

    @After
    public void tearDown() throws Exception {
        forgetNewPhotoNotices();
        // These switches are process-wide statics; resetting them keeps one test's start from
        // carrying into the next.
        FetchingDaemon.setEnabled(false);
        UpdateConfig.enabled = false;
        server.stop();
    }

    // Writes a static field by name, private or not. getDeclaredField sees only fields declared on
    // type itself, so an inherited field throws NoSuchFieldException.
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The new-photo notices' scheduler is process-wide: it keeps the app and the rules an earlier start gave it. */
    private static void forgetNewPhotoNotices() throws Exception {
        // Reached by reflection on the instance's runtime class: release is called first, then
        // appContext and config are set to null so the next start gives them afresh.
        Object notices = NotifyScheduler.getInstance();
        notices.getClass().getMethod("release").invoke(notices);
        for (String name : new String[]{"appContext", "config"}) {
            Field field = notices.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(notices, null);
        }
    }

    // Polls done up to 200 times. Each step sleeps 20 ms of real time for background threads and
    // moves the looper 50 ms, so the wait is at most about 4 s real and 10 s of looper time. It
    // returns without failing when done never holds, leaving the failure to the caller's
    // assertions. The final idle runs anything already due.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The notification posted under id on the app's NotificationManager, or null when none was
    // posted.
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void anUpdateFoundByTheSettingsCheckIsShown() throws Exception {
        // Port 0 lets the system pick a free loopback port; the URL below reads it back through
        // getAddress.
        HttpServer updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        updates.createContext("/update", exchange -> {
            // The label and description here are what the test expects as the notification's title
            // and text.
            byte[] body = "{\"versionCode\":99999,\"versionText\":\"9.9\",\"label\":\"Sharper filters\",\"description\":\"Ten new looks\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        updates.start();
        try {
            // Points official_url at this server before the app is started.
            ConfigStore.setFileValue("base_host.prop", "official_url", "http://127.0.0.1:" + updates.getAddress().getPort() + "/update");
            PlayingStimulateStore.setShowStimulateDialog(true); // an earlier start showed the play offer
            GiftPackPrefs.INSTANCE.markShown(app); // and today's gift pack
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE"); // and the phone permission prompt
            MainActivity home = AppStartTest.reachHome(app);
            waitFor(() -> UpdateConfig.enabled); // the home screen turns updates on once it shows no promotion
            home.findViewById(R.id.ll_tab_4).performClick(); // "Me", then its settings button
            // Waits until the Me tab shows its settings button; before that, findViewById can give
            // null.
            waitFor(() -> home.findViewById(R.id.iv_setting) != null && home.findViewById(R.id.iv_setting).isShown());
            AppServerSetup.resetClickThrottle();
            home.findViewById(R.id.iv_setting).performClick();
            // Read from home's own queue, because the settings button starts SettingsActivity from
            // the activity.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();

            settings.findViewById(R.id.preference_update).performClick();
            // The result arrives off the main thread, so the test polls for the notification
            // instead of reading it right after the click.
            waitFor(() -> notification(0x5550) != null);
            Notification shown = notification(0x5550);
            assertNotNull("the update found is shown", shown);
            assertEquals("Sharper filters", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Ten new looks", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            // stop(0) closes the server without waiting for open exchanges; being in finally, it
            // runs even when an assertion fails.
            updates.stop(0);
        }
    }

    @Test
    public void theScreenGoingOffPreloadsTheWallpaperInterstitial() throws Exception {
        // Saved before freshSdk and restored in finally, with the ad cache cleared, so this test
        // leaves ads as it found them.
        AdSettings appSettings = AdConfig.getSettings();
        AdTestSetup.freshSdk(app);
        // The placement id whose readiness is checked; it is written before reachHome.
        ConfigStore.setFileValue("hulk_ads_config.prop", "wallpaper_interstitial_ad_pid", "wallpaper-inter-7");
        try {
            AppStartTest.reachHome(app);
            AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> false)); // the app's ad gate let through
            // Nothing is ready before the broadcast, so readiness afterwards comes from the
            // screen-off handling.
            assertFalse(AvengersSDK.isInterstitialReady("wallpaper-inter-7"));

            // Robolectric delivers the broadcast through the main looper, so the idle is needed
            // before readiness is checked.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("an interstitial waits for the wallpaper screen", AvengersSDK.isInterstitialReady("wallpaper-inter-7"));
        } finally {
            AdConfig.getInstance(app).setSettings(appSettings);
            AvengersSDK.clearCache();
        }
    }

    /** The device's media store: keeps the photos put in and tells its observers of each, as Android's does. */
    public static final class Photos extends ContentProvider {
        /**
         * Inserted rows, static and shared. The test clears it before creating the provider. Row i
         * gets _ID i + 1, matching the id insert returns: the first insert makes the size 1, gives
         * id 1, and is row 0 in a query.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only paths containing "images" get rows; any other path gives an empty cursor with
            // the requested columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; uri.getPath().contains("images") && i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // _ID comes from the row's position; every other column is read from the
                    // stored values, and one never put there reads as null.
                    row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? Long.valueOf(i + 1) : rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // notifyChange on the inserted URI lets observers of the media store learn of the new
            // photo.
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newPhotosInTheMediaStorePostTheNoticeWhenWifiComes() throws Exception {
        // the cloud's rules for the notice: on any day, all day, for new pictures when the phone moves onto Wi-Fi
        String rules = "{\"enable\":1,\"global\":{\"day\":[0],\"continued\":1,\"limit\":3,\"interval\":60,"
                + "\"notify\":[{\"title\":\"New photos\",\"des\":\"Have a look\"}]},"
                + "\"picture\":[{\"period\":[[\"0:00\",\"24:00\"]],\"network\":[\"wifi\"],\"trigger\":[\"4g-wifi-picture\"],"
                + "\"notify\":[{\"title\":\"Your photos from the beach\",\"des\":\"Give them a filter\"}]}]}";
        // The rules file is written where FileStore places it before the app starts, so it is
        // there when the start looks for it.
        Files.write(FileStore.locate(app, "new_photo_notify_rule.json").toPath(), rules.getBytes(StandardCharsets.UTF_8));
        Photos.rows.clear();
        // Registers Photos under the media store's authority, "media", so the app's queries and
        // observers on MediaStore URIs reach it.
        Robolectric.buildContentProvider(Photos.class).create("media");
        // Granted before the start so the app may read the media store.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        AppStartTest.reachHome(app); // on mobile data, as Robolectric's device is

        File photo = new File(app.getExternalFilesDir(null), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 200, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues(); // as the camera adds its photo
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // No notice yet: the device is still on mobile data, and the rule's network list asks for
        // Wi-Fi.
        assertNull(notification(273));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network made active, then the connectivity broadcast: the move onto
        // Wi-Fi that the rule's trigger waits for.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> notification(273) != null);
        Notification notice = notification(273);
        assertNotNull("the new-photo notice is posted", notice);
        assertEquals("Your photos from the beach", notice.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the intent inside the notice's PendingIntent, which shows that a
        // tap opens MediaSelectActivity.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MediaSelectActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theCloudTurningKeepAliveOnSchedulesTheJobServices() throws Exception {
        AppStartTest.reachHome(app);
        ConfigStore.putAll("main", Map.of("ZGpEn2H", "1")); // the cloud turns keep-alive on

        List<String> jobs = new ArrayList<>();
        // Lists the jobs pending in JobScheduler after the config change; only service class names
        // are compared, so order and job ids do not matter.
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.add(job.getService().getClassName());
        }
        assertTrue(jobs.contains(DownloadServiceHelper.class.getName()));
        assertTrue(jobs.contains(SecondaryJobService.class.getName()));
        // getNextStartedService takes the next service off the application's queue, so
        // DownloadTaskHelper must be the first one started since the queue was last read.
        assertEquals(DownloadTaskHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
