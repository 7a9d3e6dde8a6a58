/*
 * Seeds three template works, then opens MainActivity's fourth tab and checks the header of the
 * recommend list. Each work has an empty template.zip in its template folder, a coloured 300×400
 * JPEG in the files directory, and a TemplateUseRecord saved on a worker thread. The header must
 * lay out two works and show "more", and "more" must open TemplateHistoryActivity with all three
 * works in columns. The community server serves the feed. tearDown removes the records, stops the
 * server and resets the reward ads, share targets and click throttle.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import cn.renmera.MainActivity;

import com.belsaren.picku.free.template.TemplateHistoryActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.utils.TemplateFileManager;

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
import org.robolectric.shadows.ShadowEnvironment;

/** The works made from templates show in the "Me" tab's header, two side by side, and "more" opens them all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateHistoryTest {
    /**
     * Each id serves as the template id, folder name, image name and record id, and tearDown
     * removes records by these same ids.
     */
    private static final String[] MADE = {"th-301", "th-302", "th-303"};
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        AppServerSetup.resetClickThrottle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // template folders are made only on mounted storage
        // One colour per work, so the three JPEGs differ.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < MADE.length; i++) { // three works made earlier from downloaded templates
            File folder = new File(TemplateFileManager.Companion.getTemplateFolder(MADE[i]));
            folder.mkdirs();
            new FileOutputStream(new File(folder, "template.zip")).close();
            File work = new File(app.getFilesDir(), MADE[i] + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(work)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The 300 and 400 match the bitmap's size, and adding i gives the three records
            // distinct, increasing times.
            TemplateUseRecord record = new TemplateUseRecord(0L, MADE[i], "Work " + i, "1", "Hot", null, null,
                    work.getPath(), 300, 400, System.currentTimeMillis() + i, null);
            Thread save = new Thread(() -> TemplateRepository.INSTANCE.addRecord(record)); // the editor saves off the main thread
            save.start();
            // join makes setUp wait until each record is saved before it creates the next one or
            // the test starts.
            save.join();
        }
    }

    @After
    public void tearDown() throws Exception {
        Thread remove = new Thread(() -> { // the records' database is held process-wide
            for (String id : MADE) {
                TemplateRepository.INSTANCE.removeRecord(id);
            }
        });
        remove.start();
        // Waits for every record to be removed before the server is stopped.
        remove.join();
        server.stop();
        // The reward ad manager is a per-application singleton; destroying it keeps its state out
        // of later tests.
        RewardAdManager.getInstance(app).destroy();
        AppServerSetup.forgetShareTargets(); // this device's
        // Reset again at the end, so the throttle's last click time does not carry into the next
        // test class.
        AppServerSetup.resetClickThrottle();
    }

    /**
     * Counts the attached children that were laid out with both a nonzero width and a nonzero
     * height; zero-size children are attached but not counted.
     */
    private static int shown(RecyclerView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.getWidth() > 0 && item.getHeight() > 0) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void meTabShowsTheWorksAndMoreOpensTheHistory() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // ll_tab_4 is the fourth tab.
        home.findViewById(R.id.ll_tab_4).performClick();
        RecyclerView feed = home.findViewById(R.id.rv_recommend);
        // Waits until the first feed row has the rv_work list and that list has at least one
        // child.
        CommunityServer.waitFor(() -> feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.rv_work) != null
                && ((RecyclerView) feed.getChildAt(0).findViewById(R.id.rv_work)).getChildCount() > 0);
        View header = feed.getChildAt(0);
        // Three works are saved, yet the header lays out exactly two.
        assertEquals("both works show", 2, shown(header.findViewById(R.id.rv_work)));
        View more = header.findViewById(R.id.tv_more);
        // Requires "more" to be both visible and laid out with width.
        assertTrue("more shows", more.isShown() && more.getWidth() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap a moment after the tab's
        more.performClick();
        Intent toHistory = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateHistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        TemplateHistoryActivity history = Robolectric.buildActivity(TemplateHistoryActivity.class, toHistory).setup().get();
        RecyclerView works = history.findViewById(R.id.recyclerView);
        // Waits until all three works are attached to the history list.
        CommunityServer.waitFor(() -> works.getChildCount() == MADE.length);
        assertEquals("every work shows", MADE.length, shown(works));
        // A child narrower than the list means the works sit in columns rather than one per
        // full-width row.
        assertTrue(works.getChildAt(0).getWidth() < works.getWidth()); // in columns
    }
}
