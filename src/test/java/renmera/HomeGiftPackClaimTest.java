/*
 * Checks the gift-pack path on the home screen. setUp initializes the SDK and app and clears the
 * static click time. The test launches MainActivity with form_source gift_pack and advances the
 * main looper in steps until the gift dialog fragment is showing. It then taps the claim button
 * and waits for the claimable day to move from 0 to 1. tearDown releases the reward ad manager and
 * nulls the share-target lists held on the process-wide ShareTargets singleton.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import cn.renmera.MainActivity;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.GiftPackPrefs;
import com.fennomex.camera.lite.utils.ShareTargets;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gift-pack notification opens the home screen, which shows the gift pack; claiming the first
 * day's gift plays a rewarded video and then marks that day claimed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeGiftPackClaimTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        // ClickUtils keeps the last click time in a static field. Setting it to -1 keeps a tap
        // from an earlier test from counting against this test's first tap.
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    /** The home screen caches the share targets of this test's device; later tests need their own. */
    @After
    public void tearDown() throws Exception {
        RewardAdManager.getInstance(app).destroy();
        for (String list : new String[]{"imageTargets", "multiImageTargets", "textTargets"}) {
            java.lang.reflect.Field field = ShareTargets.class.getDeclaredField(list);
            field.setAccessible(true);
            field.set(ShareTargets.getInstance(), null);
        }
    }

    /**
     * Advances looper time in 100 ms steps and sleeps 10 ms of real time after each step, so
     * background work can post back. For example, run(2000) makes 20 steps, about 200 ms of real
     * sleep.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void firstDaysGiftIsClaimedAfterTheVideo() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("form_source", "gift_pack");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        run(2000);
        // The dialog is looked up by its fragment tag, so this lookup depends on the tag the home
        // screen uses.
        DialogFragment gift = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("GiftPackDialogFragment");
        assertNotNull("the home screen shows the gift pack", gift);
        assertTrue(gift.getDialog().isShowing());
        // Day 0 is the state before any claim. The same preference read after the tap must give 1.
        assertEquals(0, GiftPackPrefs.INSTANCE.getClaimableDay(app));

        gift.requireView().findViewById(R.id.rlGet).performClick();
        // One second of stepped time is allowed for the video and the claim before the day is read
        // again.
        run(1000);
        assertEquals("day 1 is claimed", 1, GiftPackPrefs.INSTANCE.getClaimableDay(app));
    }
}
