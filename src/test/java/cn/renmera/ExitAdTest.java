/*
 * Drives the app from its launcher activity to MainActivity with ads let through. It then presses
 * back twice and checks three things: the second press opens the interstitial activity instead of
 * finishing, the ad fills its slot over most of the screen, and the ad's close mark finishes both
 * the ad and the home screen. setUp starts the app server, points every host key at it, resets the
 * ad SDK and swaps in settings that open the ad gate. tearDown hands back the saved settings,
 * clears the ad cache and stops the server.
 */
package cn.renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.AdSettings;
import com.fennomex.camera.lite.ad.AdTestSetup;

import java.util.concurrent.TimeUnit;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import renmera.ConfigStore;

/** Leaving the home screen with ads let through: the exit interstitial shows full screen and its close mark ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class, instrumentedPackages = {"cn.renmera.SplashHulkActivity"})
public class ExitAdTest {
    // The application Robolectric built for this test from the Config annotation, an instance of
    // AppStartTest.MainProcessApp.
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    // The ad settings in force before setUp changed them, kept so tearDown can give them back to
    // AdConfig.
    private AdSettings appSettings;

    @Before
    public void setUp() throws Exception {
        // The server is started before the host values are written, since its base URL is only
        // known once it runs.
        server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
        // The SDK is reset before the settings are read, so tearDown restores what was in force
        // after the reset.
        AdTestSetup.freshSdk(app);
        appSettings = AdConfig.getSettings();
        AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> false)); // the app's ad gate opened
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so a failed run still puts the earlier ad
        // settings back before the cache is cleared and the server stopped.
        AdConfig.getInstance(app).setSettings(appSettings);
        AvengersSDK.clearCache();
        server.stop();
    }

    // Moves the main looper's clock forward by ms and runs what falls due, so the splash's timers
    // fire without real waiting.
    private static void run(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    // Builds the activity the intent names and takes it through setup. The class comes from the
    // intent's component, so the intent must be explicit, or getComponent gives null and this
    // throws.
    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void secondBackShowsTheExitAdAndItsCloseMarkEndsTheApp() throws Exception {
        // The launcher activity is looked up from the manifest and the first match taken; an empty
        // result would throw here.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch.setClassName(app, app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        Activity activity = start(launch);
        // At most 40 steps of 500 ms, 20 s of looper time. If MainActivity is not reached by then,
        // the cast below throws ClassCastException.
        for (int step = 0; step < 40 && !(activity instanceof MainActivity); step++) {
            View agree = activity.findViewById(activity.getResources().getIdentifier("bbj", "id", app.getPackageName()));
            if (agree != null && agree.isShown()) {
                agree.performClick(); // the privacy agreement
            }
            run(500);
            // Robolectric records started activities without launching them, so each one is taken
            // off the queue and built here.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
        }
        MainActivity home = (MainActivity) activity;
        // Two seconds for the home screen's start work. The application's queue is then emptied,
        // so the checks below see only what the back presses start.
        run(2000);
        shadowOf(app).clearNextStartedActivities();

        home.onBackPressed(); // the first back only tells how to leave
        run(500);
        assertFalse(home.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        home.onBackPressed();
        run(100);
        // Read from the application's queue, which was cleared above, so any intent here came from
        // the second back press.
        Intent adScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(AvengersInterstitialActivity.class.getName(), adScreen.getComponent().getClassName());
        assertFalse(home.isFinishing()); // the app waits for the ad

        // The interstitial is built from the recorded intent so its slot and close view exist for
        // the checks.
        Activity ad = start(adScreen);
        ViewGroup slot = ad.findViewById(com.fennomex.camera.lite.R.id.splash_container);
        View screen = ad.getWindow().getDecorView();
        assertEquals(1, slot.getChildCount()); // the plain ad, over the whole screen
        // Full screen is checked loosely: the slot is as wide as the window and taller than half
        // its height.
        assertTrue(slot.getWidth() == screen.getWidth() && slot.getHeight() > screen.getHeight() / 2);
        TextView close = findClose(slot);
        close.performClick();
        run(100);
        assertTrue(ad.isFinishing());
        assertTrue(home.isFinishing()); // closing the ad ends the app
    }

    // Depth-first search for the first TextView whose text is exactly the multiplication sign. It
    // returns null when there is none, and the click above would then throw NullPointerException.
    private static TextView findClose(View v) {
        if (v instanceof TextView && "\u00d7".contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findClose(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
