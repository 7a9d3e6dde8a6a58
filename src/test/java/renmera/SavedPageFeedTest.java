/*
 * Checks that the saved-photo screen adds the feed's materials under its head. A local community
 * server answers the feed request. The page is built with create() alone, so an adapter observer
 * can be registered before start and resume trigger the load. The test then waits until the list
 * holds more than head and footer, checks that the server saw the feed request, and checks that
 * the twelve materials arrived as a single insertion at position 1.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The saved-photo screen lists the feed's materials under its head. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedPageFeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Local server that answers the feed request; tearDown stops it.
        server = CommunityServer.start();
        AppServerSetup.resetClickThrottle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Share targets and the click throttle are process-wide, so they are reset for the tests
        // that follow.
        AppServerSetup.forgetShareTargets();
        AppServerSetup.resetClickThrottle();
    }

    private static String photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void feedPageIsInsertedUnderTheHead() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImageResultLauncher.launch(editor, photo(new File(app.getExternalFilesDir(null), "feed.jpg")),
                photo(new File(app.getCacheDir(), "feed_clean.jpg")), null, null);
        // Only create() runs here, so the observer below is in place before any later lifecycle
        // step adds rows.
        ActivityController<CompletePageActivity> saved = Robolectric.buildActivity(CompletePageActivity.class,
                shadowOf(editor).getNextStartedActivity()).create();
        RecyclerView list = saved.get().findViewById(R.id.rv_content);
        // Each insertion is recorded as "start+count", for example "1+12" for twelve rows starting
        // at position 1.
        List<String> inserted = new ArrayList<>(); // the rows the adapter tells the list it has inserted
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // The rest of the lifecycle runs now, with the observer listening.
        saved.start().postCreate(null).resume().visible();
        // Head and footer alone make a count of 2, so any count above that means feed rows have
        // arrived.
        CommunityServer.waitFor(() -> list.getAdapter().getItemCount() > 2);
        assertTrue(server.backend().requests().contains("feed/v1/getPage"));
        // 1 head + 12 materials + 1 footer = 14.
        assertEquals(14, list.getAdapter().getItemCount()); // the head, the feed's twelve materials and the footer
        // the twelve materials go in after the head, ahead of the footer
        assertEquals(Arrays.asList("1+12"), inserted);
    }
}
