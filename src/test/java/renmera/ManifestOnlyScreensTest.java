/*
 * Opens three screens directly and checks that each lays out. The plus page lists recent photos
 * from a fake media provider. The content feed shows its fragment views and close icon. The search
 * page queries a local server and closes on back. setUp grants storage permissions through a
 * PhotoEditSaveTest helper. The tests also borrow waitFor, photo and FakeMediaStore from other
 * test classes, so changes to those helpers reach these tests.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.activity.ContentFlowActivity;
import com.fennomex.camera.lite.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens the manifest holds and nothing in the app opens (README), opened by their intents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestOnlyScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhotoEditSaveTest.startWithStoragePermissions(app); // as the application starts
    }

    @Test
    public void plusPageListsTheRecentPhotos() throws Exception {
        // The fake provider is registered under the media authority. It is given one generated
        // photo through its static rows field before the page is built, so the page's query finds
        // it.
        Robolectric.buildContentProvider(RecentPhotosTest.FakeMediaStore.class).create("media");
        RecentPhotosTest.FakeMediaStore.rows = new String[]{PhotoEditSaveTest.photo(app, "recent.jpg", 0xFF3366CC)};
        PlusPageActivity plus = Robolectric.buildActivity(PlusPageActivity.class).setup().get();
        RecyclerView photos = plus.findViewById(R.id.rv_photos);
        PhotoEditSaveTest.waitFor(() -> photos.getChildCount() == 3); // the camera, the photo, the editor
        assertTrue(plus.findViewById(R.id.ll_recent_photo_title).isShown());
        // A positive width shows the photo cell was laid out, not only added.
        assertTrue(photos.getChildAt(1).getWidth() > 0);
    }

    @Test
    public void contentFeedOpensWithTheManifestsContentIds() {
        ContentFlowActivity feed = Robolectric.buildActivity(ContentFlowActivity.class).setup().get();
        // Idling runs the work the feed posts during setup; the activity must still be open
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feed.isFinishing());
        View pages = feed.findViewById(com.galmera.newhorizons.R.id.viewPager);
        View empty = feed.findViewById(com.galmera.newhorizons.R.id.emptyTextView);
        assertTrue("the content fragment is in place", pages != null && empty != null);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.close_icon).getVisibility());
    }

    @Test
    public void searchShowsTheMatchingPhotosAndBackCloses() throws Exception {
        appserver.AppServer server = AppServerSetup.start();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The start helper fires from a plain host activity. Its intent is taken from the host's
        // shadow and used to build the search page, so the helper's extras reach the page.
        SearchActivity.start(host, "home");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The search box must sit at or below the title bar's bottom edge, not under it.
        assertTrue(search.findViewById(R.id.search_box_view).getTop() >= search.findViewById(R.id.search_box_title_bar).getBottom());
        ((android.widget.EditText) search.findViewById(com.fennomex.camera.lite.store.R.id.search_box_edit_view)).setText(" Beach ");
        search.findViewById(com.fennomex.camera.lite.store.R.id.search_box_icon_view).performClick();
        RecyclerView photos = search.findViewById(com.fennomex.camera.lite.store.R.id.search_box_content_view);
        PhotoEditSaveTest.waitFor(() -> photos.getChildCount() > 0);
        // The server is stopped before the count is asserted, so a failing assertion does not
        // leave it running.
        server.stop();
        assertEquals(3, photos.getAdapter().getItemCount()); // the logo row, then the server's two beach photos
        assertTrue(photos.isShown() && photos.getChildAt(1).getHeight() > 0);
        search.findViewById(R.id.back_icon).performClick();
        // Back finishes the page rather than opening another.
        assertTrue(search.isFinishing());
    }
}
