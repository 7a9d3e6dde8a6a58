package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.belsaren.picku.free.CameraApp;
import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.lite.R;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo editor's filter tab: the strip shows the server's filters under the panel's bar; a tapped filter is fetched and applied. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditFilterStripTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        FilterPackDownloadTest.bindDownloadService(app);
        server = AppServerSetup.start();
        FilterManager.preload(); // as the home screen does on start
        forgetWarm();
        AppServerSetup.resetClickThrottle();
    }

    @After
    public void tearDown() throws Exception {
        forgetWarm();
        server.stop();
        AppServerSetup.resetClickThrottle();
    }

    /**
     * The catalogue and the files folder it keeps packs in are process-wide: a pack of "Warm" an
     * earlier test fetched would be applied without asking the server, and this test's would reach later ones.
     */
    private static void forgetWarm() throws Exception {
        FilterManager.getFilter(201).path = null;
        FileUtils.deleteDirectory(new File(CameraApp.getGlobalContext().getFilesDir(), "filter/201"));
    }

    @Test
    public void filterTabShowsTheStripAndAppliesATappedFilter() throws Exception {
        EditActivity editor = PhotoEditSaveTest.openEditor(app, PhotoEditSaveTest.photo(app, "strip.jpg", Color.GREEN));
        PhotoEditView canvas = editor.findViewById(R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);
        PhotoEditSaveTest.clickTab(editor, R.string.filter);
        View panel = editor.findViewById(R.id.filter_control);
        RecyclerView strip = panel.findViewById(R.id.filterList);
        PhotoEditSaveTest.waitFor(() -> strip.getChildCount() > 1);

        assertTrue("the strip has its height", strip.getHeight() > 0);
        assertTrue("the panel's save shows", editor.findViewById(R.id.save_button).isShown());
        View warm = strip.getChildAt(1);
        assertEquals("Warm", ((TextView) warm.findViewById(R.id.tv_name_view)).getText().toString());
        assertTrue(warm.getWidth() > 0 && warm.getWidth() < strip.getWidth());

        AppServerSetup.settle(1000); // a tap a moment after the tab's
        warm.performClick();
        PhotoEditSaveTest.waitFor(() -> FilterManager.getFilter(201).path != null);
        PhotoEditSaveTest.waitFor(() -> editor.findViewById(R.id.seekBarLayout).isShown()); // the strength bar of an applied filter
        assertTrue(server.backend().requests().contains("files/filter/201.zip"));
    }
}
