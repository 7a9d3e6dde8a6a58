/*
 * Launches SplashHulkActivity directly with config values that enable a splash ad, then checks
 * both outcomes of the ad request. With a fill, a Skip view appears in the splash container, and
 * clicking it starts MainActivity and finishes the splash. With GMStandIn.noFill set, no Skip view
 * appears and MainActivity starts once the splash stops waiting. setUp writes the config, opens
 * the ad gate, clears the privacy key and any leftover splash ads, and registers the mediation
 * layer with this application when needed. tearDown resets the no-fill flag and the saved ad
 * settings.
 */
package cn.renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsaren.picku.free.activity.SplashAdManager;
import com.bytedance.msdk.api.v2.GMStandIn;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.AdSettings;
import com.fennomex.camera.lite.ad.AdTestSetup;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.core.ActivityLifecycleRegistrar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.CurrentActivityHolder;
import renmera.ConfigStore;
import renmera.PrivacyPrefs;

/** The splash screen's ad slot: a filled ad shows in the slot, then (or on no-fill) the home screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class)
public class SplashAdShownTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdSettings appSettings;

    @Before
    public void setUp() {
        // These three values give the ad SDK an app id, enable the splash ad and set its strategy;
        // they are written before any splash is built.
        ConfigStore.setFileValue("hulk_ad_config.prop", "com.bytedance.msdk.appId", "test-app");
        ConfigStore.setFileValue("splash_ads_config.prop", "splash_enable", "1");
        ConfigStore.setFileValue("splash_ads_config.prop", "splash_ad_strategy", "gms:887");
        appSettings = AdConfig.getSettings();
        AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> false));
        // Clears the privacy key, the same call SplashVideoTest makes for a start whose terms were
        // agreed earlier.
        PrivacyPrefs.Companion.clearKeyPrivacy(app);
        SplashAdManager.splashAd = null; // an ad another splash loaded and left unshown
        SplashAdManager.secondSplashAd = null;
        // Skipped when the holder already tracks this application, so each application is
        // registered at most once.
        if (CurrentActivityHolder.getInstance().getApplication() != app) {
            // the mediation layer follows the activities of the first application it was started with
            ActivityLifecycleRegistrar.register(app);
        }
    }

    @After
    public void tearDown() {
        // noFill is static, so it is put back after every test, whatever the test's outcome.
        GMStandIn.noFill = false;
        AdConfig.getInstance(app).setSettings(appSettings);
    }

    /**
     * Moves the paused main looper forward by ms and runs what falls due, so the test sets the
     * splash's timing exactly.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent launcher() {
        // Names SplashHulkActivity by class instead of resolving the launcher, but keeps the
        // launcher action and category.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashHulkActivity.class);
    }

    @Test
    public void filledAdShowsInTheSlotAndSkipOpensHome() {
        SplashHulkActivity splash = Robolectric.buildActivity(SplashHulkActivity.class, launcher()).setup().get();
        // One second for the ad request to answer and fill the slot; nothing is started yet,
        // because the splash holds for the ad.
        run(1000);
        ViewGroup slot = splash.findViewById(R.id.splash_container);
        TextView skip = findSkip(slot);
        assertNotNull("the stand-in ad is in the splash slot", skip);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The skip click must lead to MainActivity within 500 ms of looper time, read from the
        // application's queue.
        skip.performClick();
        run(500);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noFillGoesHomeOnceTheAdWaitIsOver() {
        GMStandIn.noFill = true;
        SplashHulkActivity splash = Robolectric.buildActivity(SplashHulkActivity.class, launcher()).setup().get();
        run(1000);
        assertNull(findSkip(splash.findViewById(R.id.splash_container)));
        // 1 s plus 2.5 s passes the wait with half a second to spare; checking earlier would find
        // no started activity and throw NullPointerException.
        run(2500); // the splash's ad wait: 3 s
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Depth-first search for the first TextView reading exactly "Skip". It returns null when there
     * is none, and also when given a null view.
     */
    private static TextView findSkip(View v) {
        if (v instanceof TextView && "Skip".contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findSkip(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
