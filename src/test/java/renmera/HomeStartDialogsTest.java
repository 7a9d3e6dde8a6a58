/*
 * Launches the home screen against a local AppServer and checks two start-up dialogs. One is a
 * type 4 promotion whose button opens an H5 page; the other is a recommended-feature dialog whose
 * button follows a deep link. setUp points every host key at the server and clears the cached
 * process name so the shadow's manifest process name is used. tearDown restores each piece of
 * process-wide state later tests share: share targets, click time, the server and config, the
 * process name, the recommendation file (back to a disabled default) and the GamelyPlayManager
 * blocking flag.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import androidx.fragment.app.DialogFragment;

import cn.renmera.MainActivity;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ShareTargets;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GiftPackPrefs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialogs the home screen shows as it opens, as the cloud and the server have them: the home
 * promotion (type 4) and the recommended features; each one's button opens what it offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeStartDialogsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Reflective handle on ProcessUtil's static name cache, plus the value it held before the
     * test. tearDown puts that value back.
     */
    private java.lang.reflect.Field processName;
    private Object cachedProcessName;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
        server = AppServer.start();
        // Every key in the host file gets the local server's base URL. tearDown stops the server
        // and then calls ConfigStore.reload.
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
        // the app runs in the process the manifest names (ads and promotions check that); the name is cached process-wide
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        processName = ProcessUtil.class.getDeclaredField("currentProcessName");
        processName.setAccessible(true);
        cachedProcessName = processName.get(null);
        // With the cache cleared, the name is looked up again after setProcessName above, rather
        // than reusing a value from an earlier test.
        processName.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        for (String list : new String[]{"imageTargets", "multiImageTargets", "textTargets"}) { // the share targets
            java.lang.reflect.Field cached = ShareTargets.class.getDeclaredField(list); // this device's, cached process-wide
            cached.setAccessible(true);
            cached.set(ShareTargets.getInstance(), null);
        }
        java.lang.reflect.Field tapped = ClickUtils.class.getDeclaredField("lastClickTime"); // this test's taps stay here
        tapped.setAccessible(true);
        tapped.setLong(null, -1L);
        server.stop();
        ConfigStore.reload();
        processName.set(null, cachedProcessName);
        // the recommendations are held process-wide: the cloud's defaults again for later tests
        deliverRecommendations("{\"home_page\":{\"enable\":0,\"interval_date\":3,\"max_count\":3}}");
        GamelyPlayManager.INSTANCE.setBlocking(false);
    }

    /** The cloud delivers its recommendation file; the app's cloud-file handler tells the manager. */
    private void deliverRecommendations(String json) {
        // The file is saved under the same name the change notice carries, and the manager is told
        // only after the save completes.
        FileStore.save(app, "gamely_play.json", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        GamelyPlayManager.INSTANCE.onConfigFileChanged("gamely_play.json");
    }

    /**
     * Same stepping as in the gift-pack test: 100 ms of looper time per step, with 10 ms of real
     * sleep, for background threads.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void homeShowsThePromotionAndItsButtonOpensThePage() throws Exception {
        ConfigStore.putAll("main", Map.of("gHZu599", "0")); // the cloud lets ads and promotions in
        ConfigStore.setFileValue("camera_promotion.prop", "d_cover_show", "1"); // the cloud shows the home promotion
        PlayingStimulateStore.setShowStimulateDialog(true); // an earlier start showed the play offer
        GiftPackPrefs.INSTANCE.markShown(app); // and today's gift pack
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE"); // and the phone permission prompt
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // the promotions are asked off the main thread as the home screen opens
        for (int i = 0; i < 100 && PromotionManager.INSTANCE.getPromotionsByType(4).isEmpty(); i++) {
            Thread.sleep(50);
        }
        run(1000);
        // getLatestDialog returns the most recently shown dialog, so the check relies on the
        // promotion being the last one opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the home screen shows the promotion", dialog instanceof PromotionDialog && dialog.isShowing());
        assertEquals("Summer event of the week", ((TextView) dialog.findViewById(org.natural.R.id.tv_content)).getText().toString());
        TextView button = dialog.findViewById(R.id.action_button);
        assertEquals("Join", button.getText().toString());

        button.performClick();
        run(300);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("the button opens the promotion's page", opened);
        assertEquals(H5Activity.class.getName(), opened.getComponent().getClassName());
        // The page URL sits on the local server's base URL, so the link came through the hosts set
        // in setUp.
        assertEquals(server.getBaseUrl() + "page/1020", opened.getStringExtra("extra_url"));
    }

    @Test
    public void homeRecommendsAFeatureAndItsButtonOpensIt() throws Exception {
        // enable is 1 here, against 0 in the default tearDown restores. The single data entry
        // supplies the title, the button text and a collage deep link carrying form_source
        // home_recommend.
        deliverRecommendations("{\"home_page\":{\"enable\":1,\"interval_date\":0,\"max_count\":3},\"data\":["
                + "{\"id\":\"collage\",\"deepLink\":\"xapplink://com.renmera.photo.editor/collage?form_source=home_recommend\","
                + "\"title\":\"Collage\",\"percent\":\"87%\",\"imgUrl\":\"" + server.getBaseUrl() + "files/img/collage.png?w=360&h=480\","
                + "\"buttonContent\":\"Make a collage\"}]}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        run(1000);
        // Found by its fragment tag, as with the gift pack.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("GameFirstPageRecommend");
        assertNotNull("the home screen recommends a feature", dialog);
        assertTrue(dialog.getDialog().isShowing());
        View page = dialog.requireView();
        assertEquals("Collage", ((TextView) page.findViewById(R.id.tvGiftTitle)).getText().toString());
        TextView button = page.findViewById(R.id.tvGet);
        assertEquals("Make a collage", button.getText().toString());

        button.performClick();
        run(300);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("the button opens the feature", opened);
        assertEquals("the collage link opens the photo picker", MediaSelectActivity.class.getName(), opened.getComponent().getClassName());
        // The form_source query parameter of the deep link arrives on the started intent as an
        // extra.
        assertEquals("home_recommend", opened.getStringExtra("form_source"));
    }
}
