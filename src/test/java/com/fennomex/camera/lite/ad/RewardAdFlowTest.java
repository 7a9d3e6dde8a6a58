/*
 * Runs RewardAdManager against the mediation SDK, recording every callback as a step and every
 * message the editor host receives. Each watch call sets a new callback on the manager from
 * getInstance, shows the position and drains the main looper, so steps holds the whole flow. The
 * daily show count in AdRecordPrefs is checked after a watch to see how much a reward added;
 * tearDown destroys the manager so the next test does not inherit its state.
 */
package com.fennomex.camera.lite.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fennomex.camera.lite.EditorAppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import renmera.AdRecordPrefs;
import renmera.ConfigStore;

/** Watching a rewarded video: the reward counts only once the video is both rewarded and closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardAdFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> steps = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        AdTestSetup.freshSdk(app);
        EditorAppHelper.init(app);
        AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> false));
        EditorAppHelper.setCallback(AdTestSetup.host((id, bundle) -> { }, messages::add));
    }

    @After
    public void tearDown() {
        RewardAdManager.getInstance(app).destroy();
        AvengersSDK.noFill = false;
        EditorAppHelper.setCallback(null);
    }

    private void watch(String position) {
        RewardAdManager manager = RewardAdManager.getInstance(app);
        manager.setCallback(new RewardAdManager.RewardAdCallback() {
            @Override
            public void onAdLoaded() {
                steps.add("loaded");
            }

            @Override
            public void onAdShown() {
                steps.add("shown");
            }

            @Override
            public void onAdClosed() {
                steps.add("closed");
            }

            @Override
            public void onRewardEarned() {
                steps.add("earned");
            }

            @Override
            public void onError(ErrorMessage message) {
                steps.add("error " + message.code);
            }

            @Override
            public void onLoadFailed(ErrorMessage message) {
                steps.add("failed " + message.code);
            }
        });
        manager.showAd(position);
        // idle runs everything already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchedVideoEarnsItsRewardAndAddsToTheDailyAllowance() {
        watch("PICKU2_1DayPremiumStore_Reward_VC117");
        // earned comes after closed, and the host receives the request message and then the done
        // message.
        assertEquals(List.of("loaded", "shown", "closed", "earned"), steps);
        assertEquals(List.of("p_ads_reward", "p_ads_reward_done"), messages);
        // From a count of 0, the 1-day premium store position adds 20.
        assertEquals(20, AdRecordPrefs.getDailyShowCount(app));

        // From here the resave position adds 30, so the count goes from 20 to 50.
        ConfigStore.putAll("main", Map.of("SGbSLUq", "30")); // other positions add the cloud batch size
        steps.clear();
        watch(AdPlacementConfig.PickU2_ResSave_Rewarded);
        assertEquals("earned", steps.get(steps.size() - 1));
        assertEquals(50, AdRecordPrefs.getDailyShowCount(app));
    }

    @Test
    public void noFillOrNoNetworkEarnsNothing() {
        AvengersSDK.noFill = true;
        watch(AdPlacementConfig.PickU2_ResSave_Rewarded);
        // No fill reports only through onLoadFailed with the no-fill code: nothing is shown and no
        // reward step follows.
        assertEquals(List.of("failed " + ErrorMessage.CODE_NO_FILL), steps);

        AvengersSDK.noFill = false;
        steps.clear();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the manager then answers through
        // onError with code 1002 rather than through a load failure.
        shadowOf(network).setActiveNetworkInfo(null);
        watch(AdPlacementConfig.PickU2_ResSave_Rewarded);
        assertEquals(List.of("error 1002"), steps);
        // Neither failure changes the daily count, which stays at its starting value of 0 in this
        // test.
        assertEquals(0, AdRecordPrefs.getDailyShowCount(app));
    }
}
