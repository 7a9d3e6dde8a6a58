/*
 * Drives RewardInterstitialManager while the device is offline, as set in setUp, so the rewarded
 * video fails and the manager turns to a backup interstitial. Each unlock initialises the shared
 * manager with a listener that records shown, failed and closed, loads the resave position and
 * advances the main looper twenty seconds so delayed steps can finish. The two tests compare the
 * recorded steps with and without fill; tearDown releases the manager so the next test starts from
 * a fresh init.
 */
package com.fennomex.camera.lite.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fennomex.camera.lite.EditorAppHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.AdPlacementConfig;
import renmera.AdInitializer;

/**
 * Unlocking by ad when no rewarded video can play: the backup interstitial is loaded, shown, and its
 * close unlocks; when it can't fill either, the unlock fails once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardInterstitialFallbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() {
        AdTestSetup.freshSdk(app);
        EditorAppHelper.init(app);
        AdInitializer.initAdLoader(app); // as the app starts; the test then lets ads through
        AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> false));
        EditorAppHelper.setCallback(AdTestSetup.host((id, bundle) -> { }, msg -> { }));
        // no network: the rewarded video fails at once and the backup interstitial takes over
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        RewardInterstitialManager.getInstance().release();
        AvengersSDK.noFill = false;
        EditorAppHelper.setCallback(null);
    }

    private void unlock() {
        RewardInterstitialManager manager = RewardInterstitialManager.getInstance();
        manager.init(app, new RewardInterstitialManager.InterstitialListener() {
            @Override
            public void onAdShown() {
                steps.add("shown");
            }

            @Override
            public void onAdFailed(ErrorMessage errorMessage) {
                steps.add("failed");
            }

            @Override
            public void onAdClosed() {
                steps.add("closed");
            }
        });
        manager.load(AdPlacementConfig.PickU2_ResSave_Rewarded);
        // Twenty seconds of looper time lets delayed callbacks from both the rewarded attempt and
        // the backup run before steps is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void backupInterstitialShowsAndItsCloseUnlocks() {
        unlock();
        // There is no failed step: the offline rewarded failure is handled by the fallback and
        // never reaches the listener.
        assertEquals(List.of("shown", "closed"), steps);
    }

    @Test
    public void noBackupFillFailsOnce() {
        AvengersSDK.noFill = true;
        unlock();
        // failed appears exactly once, even though neither the rewarded video nor the backup
        // interstitial could show.
        assertEquals(List.of("failed"), steps);
    }
}
