/*
 * Drives the saved-photo screen through its remove-watermark flow. setUp turns the aggregation
 * switch on and clears two process-wide caches, the cached process name and the ad layer's started
 * context, keeping their old values in fields so tearDown can put them back. The test launches the
 * result page from a bare host activity with two JPEGs, taps the head's close control, expects the
 * tagged tip dialog, taps its watch-video button, then checks the toast text and that the
 * watermark controls are gone. run() advances the main looper in small steps so posted and delayed
 * work gets to run.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ShareTargets;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.MediationSdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * With the cloud's ad aggregation on and its ad layer not started, closing the watermark on the
 * saved-photo screen offers to remove it by a video; watching it saves the photo without the mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoveWatermarkTipTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reflective handles and the values they held before setUp nulled them; tearDown restores
     * exactly these, so each value is read before its field is cleared.
     */
    private Field processName;
    private Object cachedProcessName;
    private Field mediationContext;
    private Object startedMediation;

    @Before
    public void setUp() throws Exception {
        // SDK facade first, then the app's initialisers, with the test application as context.
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        // A tap time left by an earlier test in this process is wiped, so the click throttle
        // starts from -1 here.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
        // Writing "1" into the config file turns on the aggregation switch the class comment
        // describes.
        ConfigStore.setFileValue("juhe_total_controll_switch_config.prop", "juhe_total_controll_switch", "1");
        // the app runs in the process the manifest names (the switch checks that); the name is cached process-wide
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        processName = ProcessUtil.class.getDeclaredField("currentProcessName");
        processName.setAccessible(true);
        // The old cached name is kept for tearDown, then nulled so no name from an earlier run
        // stays cached.
        cachedProcessName = processName.get(null);
        processName.set(null, null);
        // the ad layer has not started on this run (an earlier test's start is held process-wide)
        mediationContext = MediationSdk.class.getDeclaredField("sContext");
        mediationContext.setAccessible(true);
        // Same pattern: keep the held context, then null it so the ad layer counts as not started.
        startedMediation = mediationContext.get(null);
        mediationContext.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Nulls the singleton's three cached share-target lists so the next test builds them from
        // its own package manager.
        for (String list : new String[]{"imageTargets", "multiImageTargets", "textTargets"}) { // the share targets
            java.lang.reflect.Field cached = ShareTargets.class.getDeclaredField(list); // this device's, cached process-wide
            cached.setAccessible(true);
            cached.set(ShareTargets.getInstance(), null);
        }
        Field tapped = ClickUtils.class.getDeclaredField("lastClickTime"); // this test's taps stay here
        tapped.setAccessible(true);
        tapped.setLong(null, -1L);
        // Puts back the values setUp saved, leaving the process as the earlier tests had it.
        processName.set(null, cachedProcessName);
        mediationContext.set(null, startedMediation);
    }

    /**
     * Writes a 200x300 solid red JPEG at quality 90 and returns its path; the test uses it for
     * both the saved photo and the copy without the mark.
     */
    private static String photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Advances the main looper's clock in 100 ms steps with 10 ms of real sleep between them, so
     * background threads can post results. For 500 that is five steps; a value that is not a
     * multiple of 100 rounds up, so 250 gives three.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void closingTheWatermarkOffersAVideoThatRemovesIt() throws Exception {
        // The bare activity stands in as the editor; the intent that launch starts is caught by
        // its shadow and used to build the result page.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImageResultLauncher.launch(editor, photo(new File(app.getExternalFilesDir(null), "saved.jpg")),
                photo(new File(app.getCacheDir(), "no_mark.jpg")), null, null);
        CompletePageActivity page = Robolectric.buildActivity(CompletePageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Half a second of looper time lets the list lay out its head at adapter position 0.
        run(500);
        RecyclerView list = page.findViewById(R.id.rv_content);
        View head = list.findViewHolderForAdapterPosition(0).itemView;
        View close = head.findViewById(R.id.iv_remove_dash_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        run(300);
        // The tip is looked up by its fragment tag; a null here means closing the mark offered
        // nothing.
        DialogFragment tip = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("removeWaterMark");
        assertNotNull("closing the mark offers the video", tip);
        assertTrue(tip.getDialog().isShowing());

        tip.requireView().findViewById(R.id.ll_watch_video).performClick();
        // Two seconds of looper time cover the video flow and the save that follows it before the
        // toast is read.
        run(2000);
        assertEquals(app.getString(R.string.no_watermark_hd_photos_saved),
                ((TextView) page.findViewById(R.id.tv_toast)).getText().toString());
        assertEquals("the mark's controls are gone", View.GONE, head.findViewById(R.id.ll_remove_water_mark).getVisibility());
    }
}
