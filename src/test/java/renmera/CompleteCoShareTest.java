/*
 * Checks that the result page's share row lists an app able to receive images and that tapping it
 * sends the picture there. Setup registers one such activity in the shadow package manager and
 * clears the process-wide caches before ShareTargets.init reads the device. The same cleanup runs
 * again after the test. The test writes a JPEG and opens the result page through
 * PuzzleResultLauncher. It finds the chat icon by its ShareAppInfo tag, taps it with real touch
 * events, and polls for the ACTION_SEND intent started at that component.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ShareTargets;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The result page after the cutout editor saves: its share row holds the apps that take images, and a tap shares the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompleteCoShareTest {

    /**
     * This component exists only in the shadow package manager. The share row is searched for its
     * package name, and the started intent is compared with it.
     */
    private static final ComponentName CHAT = new ComponentName("com.example.chat", "com.example.chat.SendActivity");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        ShadowPackageManager pm = shadowOf(app.getPackageManager()); // an app on the device that takes images
        pm.addActivityIfNotPresent(CHAT);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(CHAT, filter);
        // This must run before ShareTargets.init, so that init reads this test's package manager
        // rather than a list cached by an earlier test.
        forgetDeviceCaches(); // an earlier test's
        ShareTargets.init(app); // as the home screen does
        AppServerSetup.resetClickThrottle();
    }

    /**
     * Kept process-wide, from the device of the test that filled them: the share targets, and the
     * folders the share provider serves (each test's app has folders of its own).
     */
    @After
    public void forgetDeviceCaches() throws Exception {
        AppServerSetup.forgetShareTargets();
        // Reflection into FileProvider's private static cache. The cast relies on the field
        // holding a Map.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A finger taps the screen at the middle of this view, once the user has looked (taps within the throttle are dropped). */
    private static void touch(Activity activity, View view) {
        // Moves the looper clock two seconds before the tap, so the tap lands outside the throttle
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2];
        // Converts the view's window position to its centre. For example, a 100 x 80 view at (40,
        // 900) is tapped at (90, 940).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Both events go through the decor view, so normal hit-testing routes them to whatever
        // view lies under that point. The up event comes 50 ms after the down at the same spot, so
        // it reads as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShareRowShowsTheAppsAndATapSharesThePicture() throws Exception {
        File saved = new File(app.getExternalFilesDir(null), "cutout_result.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // A blank 200 x 300 picture, since only the share path is checked, not the picture's
            // content.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StatisticInfo statistic = new StatisticInfo();
        statistic.fromSource = "cutout_edit_page";
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the launcher, so the result page's intent is read from that
        // activity's shadow.
        PuzzleResultLauncher.launch(editor, saved.getPath(), saved.getPath(), statistic, null); // as the cutout editor's save does
        CompleteCoActivity page = Robolectric.buildActivity(CompleteCoActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView feed = page.findViewById(R.id.rv_content);
        assertNotNull(feed.getLayoutManager());
        RecyclerView row = page.findViewById(R.id.rv_co_share);
        assertTrue(row.getHeight() > 0);
        View chat = null;
        // Scans the row's laid-out children; if several icons match the package, the last one
        // wins. The chat variable stays null if none matches.
        for (int i = 0; i < row.getChildCount(); i++) {
            View icon = row.getChildAt(i).findViewById(R.id.share_app_icon_view);
            if (icon.getTag() instanceof ShareAppInfo && CHAT.getPackageName().equals(((ShareAppInfo) icon.getTag()).getPackageName())) {
                chat = icon;
            }
        }
        assertNotNull("the chat app is in the share row", chat);
        touch(page, chat);

        Intent sent = null;
        // Polls up to 100 times with 20 ms real sleeps, about two seconds in total, running the
        // main looper each time in case the share intent is started from work posted back to it.
        for (int i = 0; i < 100 && (sent = shadowOf(page).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the tap shares", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(CHAT, sent.getComponent());
    }
}
