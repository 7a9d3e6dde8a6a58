/*
 * Exercises the settings update check end to end, with a loopback HttpServer serving as the update
 * address. setUp clears the update manager's static instance by reflection, initialises the SDK,
 * ad loader and config, points base_host.prop's official_url at the server, and turns updates on.
 * Every request URI is logged in asked, and the body returned is whatever answer holds at that
 * moment. tapCheckUpdate clicks the settings row and waits for the request and the checker's
 * background work. Reported events are captured into events, which event() searches by name.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.belsaren.picku.free.AppSdkInit2;
import com.nox.update.PackageUpdateStore;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "Check for updates" in settings asks the configured update address and keeps a newer version; its
 * notice's button reaches the install, and the installed version completes the pending record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request URIs are appended on the server's handler thread and read on the test thread, hence
     * the thread-safe list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Declared volatile so the handler thread sees the JSON the test sets before tapping.
     */
    private volatile String answer = "";
    private final List<Bundle> events = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Field checker = com.nox.update.UpdateManager.class.getDeclaredField("instance"); // this test's app
        checker.setAccessible(true);
        checker.set(null, null);
        SdkFacade.initSdkWithContext(app);
        AdInitializer.initAdLoader(app);
        ConfigStore.reload();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // An empty answer is sent with length -1, which HttpServer treats as a response with
            // no body. A non-empty answer gets its exact byte length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The server binds port 0, so the system picks a free port. The real port is read back
        // into the update URL after start.
        ConfigStore.setFileValue("base_host.prop", "official_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/update");
        new AppSdkInit2().initNox(app); // as the app starts: NoxSdk gets its UpdateConfig
        UpdateConfig.enabled = true; // the home screen turns updates on once no promotion shows
        TradeInit.setEventReporter((tag, id, bundle) -> events.add(bundle)); // the app sets none: the update events SdkFacade.logEvent hands on
    }

    @After
    public void tearDown() {
        UpdateConfig.enabled = false;
        TradeInit.setEventReporter(null);
        server.stop(0);
    }

    private void tapCheckUpdate() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int before = asked.size();
        screen.findViewById(com.fennomex.camera.lite.R.id.preference_update).performClick();
        // Polls up to 40 times at 50 ms, about two seconds, for a new request. If none comes, the
        // loop simply ends and the assertions report it.
        for (int i = 0; i < 40 && asked.size() == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the answer is stored on the checker's thread
        // Idling the main looper after the wait runs anything the checker posted back to the main
        // thread, such as the notice read in the tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionFromTheUpdateAddressIsKept() throws Exception {
        String pkg = app.getPackageName();
        answer = "{\"versionCode\":99999,\"versionText\":\"9.9\"}";
        tapCheckUpdate();

        assertEquals(1, asked.size());
        Uri request = Uri.parse(asked.get(0));
        assertEquals("/update", request.getPath());
        // The query carries the app's own package as pkg and the entry point as src, which is
        // settings for this row.
        assertEquals(pkg, request.getQueryParameter("pkg"));
        assertEquals("settings", request.getQueryParameter("src"));

        UpdateInfo info = UpdateController.getInstance(app).getUpdateInfo(app, pkg);
        assertNotNull(info);
        // The installed app's version is below 99999, so the stored info reports an update.
        assertTrue(info.isUpdatable());
        assertEquals("9.9", info.versionText);
    }

    private Bundle event(String name) {
        for (Bundle e : events) {
            if (name.equals(e.getString("name_s"))) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void theNoticeButtonReachesTheInstall() throws Exception {
        answer = "{\"versionCode\":99998,\"versionText\":\"9.8\"}";
        tapCheckUpdate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("9.8", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // actions[0] is the notice's first action. Sending its PendingIntent fires the broadcast,
        // and the idle below lets the receiver handle it.
        notice.actions[0].actionIntent.send(); // its install button
        shadowOf(Looper.getMainLooper()).idle();
        Bundle tapped = event("update_action");
        assertNotNull("the button's broadcast reaches the update's install", tapped);
        assertEquals("install", tapped.getString("action_s"));
        assertEquals("0", tapped.getString("result_code_s")); // an offer without a package address: nothing to install yet
    }

    @Test
    public void anInstalledUpdateIsRecorded() throws Exception {
        String pkg = app.getPackageName();
        answer = "{\"versionCode\":99997}";
        tapCheckUpdate();
        // The check leaves a pending record keyed by package, holding the request's src, settings,
        // as its user id.
        assertEquals("settings", PackageUpdateStore.getUserId(app, pkg));

        // Raising the shadow's installed version to the offered 99997 makes the app look upgraded
        // before the package-added broadcast arrives.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 99997; // installed
        app.getPackageManager().setInstallerPackageName(pkg, "com.android.vending"); // by the store
        // The broadcast names the app's own package as a package: URI, the form the system uses
        // for package-added events.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle upgrade = event("user_upgrade");
        assertNotNull(upgrade);
        assertEquals(99997, upgrade.getInt("version_code_i"));
        assertEquals("com.android.vending", upgrade.getString("installer_s"));
        assertNull("the pending record is gone", PackageUpdateStore.getUserId(app, pkg));
    }

    @Test
    public void nothingIsAskedWhileUpdatesAreOff() throws Exception {
        UpdateConfig.enabled = false; // as the home screen leaves it while a promotion shows
        answer = "{\"versionCode\":99999}";
        tapCheckUpdate();
        // With updates off, the tap makes no request and stores no info, even though the server
        // would offer 99999.
        assertTrue(asked.isEmpty());
        assertNull(UpdateController.getInstance(app).getUpdateInfo(app, app.getPackageName()));
    }
}
