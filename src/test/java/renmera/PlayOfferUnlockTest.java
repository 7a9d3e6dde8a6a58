/*
 * Drives the app from its launcher intent through each screen it starts until the home screen is
 * reached, then turns ads on and idles until the play-offer dialog shows. It checks that all six
 * plays show the locked text, taps the play PlayingStimulateItem.nextTarget picks, lets the reward
 * flow settle, and checks that only that play turned unlocked and that the unlock count is one.
 * setUp starts a fresh app server and keeps the ad settings in force. tearDown stops the server,
 * destroys the reward-ad manager, clears the play manager's blocking flag and restores those
 * settings, so the next test starts from the same state.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import cn.renmera.AppStartTest;
import cn.renmera.MainActivity;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.AdSettings;
import com.fennomex.camera.lite.ad.AdTestSetup;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The play offer the home screen shows on a first start: every play stays locked until its reward video is watched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class, instrumentedPackages = {"cn.renmera.SplashHulkActivity"})
public class PlayOfferUnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    // The settings in force before the test, kept so tearDown can put them back after the test
    // swaps in ad-enabled ones.
    private AdSettings appSettings;

    @Before
    public void setUp() throws Exception {
        server = AppServerSetup.start();
        // Clears the throttle state AppServerSetup keeps, so each test begins from the same point.
        AppServerSetup.resetClickThrottle();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // the user allowed the phone prompt before
        appSettings = AdConfig.getSettings();
    }

    @After
    public void tearDown() {
        server.stop();
        RewardAdManager.getInstance(app).destroy();
        GamelyPlayManager.INSTANCE.setBlocking(false);
        AdConfig.getInstance(app).setSettings(appSettings);
    }

    // Builds and sets up whatever activity class the intent names, so the test can follow each
    // screen the app starts without knowing its class in advance; the intent must name a
    // component, or getComponent returns null and this throws.
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The text of the play at this position, scrolled into view as a user scrolls the list. */
    private static String state(RecyclerView feed, int position) {
        // Scrolling and then idling lets the list bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for an unbound position, and the cast
        // chain would then throw.
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_unlock_des)).getText().toString();
    }

    @Test
    public void playsStayLockedUntilTheRewardVideoIsWatched() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        int agree = app.getResources().getIdentifier("bbj", "id", app.getPackageName()); // the privacy agreement
        // At most 40 steps of 500 ms of main-looper time, so about 20 simulated seconds; it stops
        // as soon as the current screen is MainActivity.
        for (int step = 0; step < 40 && !(activity instanceof MainActivity); step++) {
            if (activity.findViewById(agree) != null && activity.findViewById(agree).isShown()) {
                activity.findViewById(agree).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity consumes the intent, so each started screen is followed once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
        }
        assertTrue(activity instanceof MainActivity);
        AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> false)); // the app's ad gate lets the video through
        // Thirty rounds of 100 ms of looper time, about 3 simulated seconds; the real 20 ms sleep
        // gives background threads time to post their work back.
        for (int i = 0; i < 30; i++) { // the home screen offers the plays a moment after it opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PlayingStimulateDialog && offer.isShowing());
        RecyclerView feed = offer.findViewById(R.id.rv_playing_stimulate_feed);
        // Six plays in all, and each of them is checked below.
        assertEquals(6, feed.getAdapter().getItemCount());
        String locked = app.getString(R.string.unlock_normal_des);
        for (int i = 0; i < 6; i++) {
            assertEquals(locked, state(feed, i));
        }

        int first = PlayingStimulateItem.nextTarget();
        // Scrolls the target into view first so its holder exists before the click.
        state(feed, first);
        feed.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.ll_playing_stimulate_root).performClick();
        AppServerSetup.settle(500); // the reward video plays to its end
        for (int i = 0; i < 6; i++) { // the watched play is unlocked, the other five stay locked
            assertEquals(i == first ? app.getString(R.string.unlock_success_des) : locked, state(feed, i));
        }
        // Exactly one unlock is recorded for the one video watched.
        assertEquals(1, PlayingStimulateStore.getAdUnlockCount());
    }
}
