/*
 * Drives the app under Robolectric from a fresh launch to MainActivity, then checks what it does
 * outside its own screens. Cloud files are written through FileStore to set up scene groups and an
 * overlay, and system broadcasts for unlock and power connection then start activities; the lock
 * screen's callback is also routed into the camera. Setup resets the once-per-process SDK flag and
 * reloads ConfigStore before the local AppServer starts and the launch is walked. Teardown stops
 * the server and clears the receiver flags and SceneManager's static module and last-event time.
 * Each helper that reads a started intent removes it from the shadow application's queue.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.AppServerSetup.settle;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import appserver.AppServer;

import cn.renmera.AppStartTest;
import cn.renmera.MainActivity;
import cn.renmera.scenes.TemplateRouterActivity;

import com.belsaren.picku.free.AppSdkInit;
import com.telbetec.newera.SceneManager;
import com.telbetec.newera.activity.SceneSettingActivity;
import com.telbetec.newera.feed.HawkeyeActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.natural.api.HawkEyeSDK;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the app does outside itself once a new user has agreed to the privacy terms and reached the
 * home screen: the cloud's scenes open on unlock and on charging, the lock screen's entries lead
 * into the app, and the cloud's overlay shows after an unlock. Broadcasts are sent as Android sends
 * them; the cloud's files arrive as received copies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class, instrumentedPackages = {"cn.renmera.SplashHulkActivity"})
public class OutOfAppScenesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Started in setup and stopped in tearDown; its backend records the request paths the scenes
    // send, which the unlock test checks.
    private AppServer server;
    // Left holding MainActivity by startToHome; the lock-screen test delivers its new intent to
    // this controller.
    private ActivityController<?> home;

    // The reset comes before the server starts and before startToHome walks the agreement, because
    // that walk is what runs the SDK set-up.
    @Before
    public void startAsANewUser() throws Exception {
        // the SDK set-up after the agreement runs once per process: an earlier test's application may have run it
        Field initialized = AppSdkInit.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Static field, so the target is null; false lets this test's agreement run the set-up
        // again.
        initialized.setBoolean(null, false);
        ConfigStore.reload(); // cloud files an earlier test received (an overlay's, say) stay in memory
        server = AppServerSetup.start();
        home = startToHome();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both flags false, so the next test's isRegistered check reflects only its own receivers.
        ReceiverRegistry.setReceiversRegistered(false, false);
        SceneManager.currentModule = null;
        // Zero last-event time, so the next test's first broadcast is not dropped by the
        // one-event-a-second gap the scenes keep.
        SceneManager.lastEventTime = 0;
    }

    @Test
    public void unlockAndChargingOpenTheirScene() throws Exception {
        // The unlock entity and the charge entity both have zero new-user protection and zero
        // display intervals, so they may show at once; this group file is written before the
        // module file that names it by prop_name.
        receive("scene_group_daily.json", "{\"group_name\":\"daily\",\"new_user_protect\":0,\"group_display_interval\":0,"
                + "\"entity_new_user_protect\":0,\"entity_display_interval\":0,\"entity\":["
                + "{\"id\":\"11\",\"name\":\"rec_template\",\"trigger\":[\"unlock\"]},"
                + "{\"id\":\"12\",\"name\":\"bd_news_feed\",\"trigger\":[\"charge\"]}]}");
        receive("new_era_module.json", "{\"module_name\":\"out_scenes\",\"new_user_protect\":0,"
                + "\"groups\":[{\"prop_name\":\"scene_group_daily.json\",\"priority\":1}]}");
        // Looper time for the received files to be read and the receivers registered before the
        // check below.
        settle(500);
        assertTrue("the scenes listen for unlock and charging", ReceiverRegistry.isRegistered());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent unlockScene = awaitStarted(3000);
        assertNotNull("an unlock opens the scene", unlockScene);
        assertEquals(TemplateRouterActivity.class.getName(), unlockScene.getComponent().getClassName());
        assertEquals("template_router", unlockScene.getScheme());
        // Building the router runs its create and resume; with no cached templates its list
        // request must reach the backend within the next 1.5 s.
        Robolectric.buildActivity(TemplateRouterActivity.class, unlockScene).setup(); // nothing cached yet: it fetches
        settle(1500);
        assertTrue(server.backend().requests().contains("cut/v4/cutout/template/classify/list"));

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent chargeScene = awaitStarted(3000);
        assertNotNull("charging opens the scene", chargeScene);
        assertEquals(HawkeyeActivity.class.getName(), chargeScene.getComponent().getClassName());
        HawkeyeActivity feed = Robolectric.buildActivity(HawkeyeActivity.class, chargeScene).setup().get();
        assertFalse("the news feed scene shows", feed.isFinishing());
        settle(300);
        // GONE placeholder means the feed content replaced it.
        assertEquals("its feed shows on the manifest's feed id", View.GONE, feed.placeHolder.getVisibility());

        feed.findViewById(com.telbetec.newera.R.id.feed_setting).performClick(); // the scene's settings: switch it off
        // The settings screen is the next intent queued by the click and is built from it.
        SceneSettingActivity setting = (SceneSettingActivity) start(shadowOf(app).getNextStartedActivity()).get();
        setting.findViewById(com.telbetec.newera.R.id.iv_setting_features_enable).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("switching off asks first", setting.closeDialog.isShowing());
        setting.closeDialog.sureButton.performClick();
        Thread.sleep(1100); // the scenes take one event a second
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Null after 3 s means no activity was started for this charge broadcast once the scene
        // was switched off.
        assertNull("a scene switched off stays off", awaitStarted(3000));
    }

    @Test
    public void theChargingScenesHeaderShowsTheAppsNameAndIcon() throws Exception {
        receive("scene_group_daily.json", "{\"group_name\":\"daily\",\"new_user_protect\":0,\"group_display_interval\":0,"
                + "\"entity_new_user_protect\":0,\"entity_display_interval\":0,\"entity\":["
                + "{\"id\":\"12\",\"name\":\"bd_news_feed\",\"trigger\":[\"charge\"]}]}");
        receive("new_era_module.json", "{\"module_name\":\"out_scenes\",\"new_user_protect\":0,"
                + "\"groups\":[{\"prop_name\":\"scene_group_daily.json\",\"priority\":1}]}");
        settle(500);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent chargeScene = awaitStarted(3000);
        assertNotNull("charging opens the scene", chargeScene);
        HawkeyeActivity feed = Robolectric.buildActivity(HawkeyeActivity.class, chargeScene).setup().get();
        assertEquals(View.VISIBLE, feed.appName.getVisibility());
        assertEquals(app.getString(com.renmera.photo.editor.R.string.app_name), feed.appName.getText().toString());
        assertNotNull("the app's icon beside it", feed.appIcon.getDrawable());
    }

    @Test
    public void lockScreenCameraEntryOpensTheCamera() throws Exception {
        assertTrue("the lock screen shows the app's entries", HawkEyeSDK.getUiProvider() instanceof UiElementProvider);
        HawkEyeSDK.getAppCallBack().gotoNavigationTwo(app); // the lock screen's camera entry, tapped
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("camera_lock", main.getStringExtra("extra_tag"));

        home.newIntent(main); // MainActivity is single-task and already open
        Intent camera = shadowOf((Activity) home.get()).getNextStartedActivity();
        assertEquals(CameraHostActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void unlockShowsTheCloudOverlayAndPostsIt() throws Exception {
        // A properties text; showTime 00:00-23:59 keeps the entry showable whatever the clock
        // reads, and notification 1 is the setting whose title and content the notification checks
        // below expect.
        receive("overlay.prop", "o_e=1\no_delay=1\no_j=[{\"title\":\"Spring frames\",\"content\":\"Ten new frames\","
                + "\"imgUrl\":\"\",\"deeplink\":\"\",\"showTime\":\"00:00-23:59\",\"notification\":1}]\n");

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent overlay = awaitStarted(3000); // after the overlay's 1 s delay
        assertNotNull("an unlock opens the overlay", overlay);
        assertEquals(OverlayActivity.class.getName(), overlay.getComponent().getClassName());
        OverlayActivity shown = Robolectric.buildActivity(OverlayActivity.class, overlay).setup().get();
        assertFalse(shown.isFinishing());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the first notification posted; the overlay's title and text are expected
        // there.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Spring frames", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new frames", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void receive(String fileName, String text) {
        // UTF-8 bytes of the text, saved under the given name; the test fails if save returns
        // false.
        assertTrue(FileStore.save(app, fileName, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The next activity the app starts within this time, the ones started before it dropped. */
    private Intent awaitStarted(long millis) throws Exception {
        // Wall-clock deadline. Each pass moves the looper 100 ms forward, so a 3000 ms wait covers
        // delayed posts such as the overlay's 1 s delay after about ten passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Takes the oldest queued intent off the queue; it is returned as soon as one exists,
            // and null is returned at the deadline.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Real time for background threads to post their work before the next pass.
            Thread.sleep(50);
        }
        return null;
    }

    /** From the launcher through the privacy agreement to the home screen, as AppStartTest walks it. */
    private ActivityController<?> startToHome() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<?> controller = start(launch);
        // At most 40 steps of 500 ms looper time; each step clicks the agreement if it shows, then
        // follows whatever activity the current one started, and the loop stops once the
        // controller holds MainActivity.
        for (int step = 0; step < 40 && !(controller.get() instanceof MainActivity); step++) {
            Activity activity = (Activity) controller.get();
            View agree = activity.findViewById(com.renmera.photo.editor.R.id.bbj);
            if (agree != null && agree.isShown()) {
                agree.performClick();
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                controller = start(next);
            }
        }
        assertTrue("the start reaches the home screen", controller.get() instanceof MainActivity);
        settle(300);
        // Each call removes one queued intent; the loop ends when the queue is empty, so later
        // waits see only what the tests trigger.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen opened on its own is not this test's
        }
        return controller;
    }

    private ActivityController<?> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent must name its component explicitly, since the class is loaded from that name;
        // setup runs create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
