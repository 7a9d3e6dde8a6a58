package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo editor's filter tab: a filter picked from the server's list goes on the photo and into the saved photo, and stays on the photo after Save; undo takes it off, redo puts it on again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoEditFilterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        AppServerSetup.resetClickThrottle();
        FilterPackDownloadTest.bindDownloadService(app); // the download service the whole run shares
        server = AppServerSetup.start();
        FilterManager.preload(); // as the home screen does on start
    }

    /** The filter list is process-wide: the pack this test downloaded is not on the next test's device. */
    @After
    public void tearDown() {
        server.stop();
        AppServerSetup.forgetDownloadedFilter(201);
    }

    /** What the canvas last asked its GL thread to draw the photo with (GL does not run here). */
    @SuppressWarnings("unchecked")
    private static LayerSettings photoAsDrawn(LayerOperationView gl) throws Exception {
        Field r = LayerOperationView.class.getDeclaredField("renderer");
        r.setAccessible(true);
        Field q = LayerRenderer.class.getDeclaredField("pendingOps");
        q.setAccessible(true);
        List<LayerOperation> ops = (List<LayerOperation>) q.get(r.get(gl));
        for (int i = ops.size() - 1; i >= 0; i--) {
            LayerSettings photo = ops.get(i).getLayerKind() == LayerKind.Background && ops.get(i).getLayer() != null
                    ? ops.get(i).getLayer().getComboData().getOrigin() : null;
            if (photo != null && (photo.getPicture().getBitmap() != null || photo.getLut().getBitmap() != null)) {
                return photo; // a move of the photo's rectangle alone carries neither
            }
        }
        return null;
    }

    @Test
    public void aPickedFilterIsOnThePhotoAndInTheSavedPhoto() throws Exception {
        EditActivity editor = PhotoEditSaveTest.openEditor(app, PhotoEditSaveTest.photo(app, "filter.jpg", Color.rgb(90, 140, 200)));
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        View save = editor.findViewById(com.fennomex.camera.lite.R.id.save_button); // the editor's, before the panel's shows

        PhotoEditSaveTest.clickTab(editor, com.camera.menu.R.string.filter);
        RecyclerView list = editor.findViewById(com.fennomex.camera.lite.R.id.filter_control).findViewById(com.fennomex.camera.lite.R.id.filterList);
        PhotoEditSaveTest.waitFor(() -> list.getAdapter().getItemCount() > 1); // the original, then the server's filters
        Filter warm = FilterManager.getFilter(201);
        PhotoEditSaveTest.waitFor(() -> list.getChildCount() > 1);
        assertTrue("the strip has its height", list.getHeight() > 0);
        View row = list.getChildAt(1);
        assertEquals(warm.name, ((TextView) row.findViewById(com.fennomex.camera.lite.R.id.tv_name_view)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap a moment after the tab's
        row.performClick();
        PhotoEditSaveTest.waitFor(() -> warm.path != null); // its pack downloaded, then put on the photo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LayerSettings drawn = photoAsDrawn(gl);
        assertNotNull(drawn);
        assertTrue(drawn.getLut().isEnabled());
        Bitmap lookup = BitmapFactory.decodeFile(warm.path);
        assertTrue(lookup.sameAs(drawn.getLut().getBitmap())); // the warm look's lookup image
        assertEquals(0.7f, drawn.getLut().getRadius(), 1e-6); // at the slider's strength

        View panel = (View) list.getParent();
        while (panel.findViewById(com.fennomex.camera.lite.R.id.close_button) == null) {
            panel = (View) panel.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done: the filter stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(com.fennomex.camera.lite.R.id.undo_button).performClick();
        assertFalse(photoAsDrawn(gl).getLut().isEnabled()); // undo: the photo as it came
        editor.findViewById(com.fennomex.camera.lite.R.id.redo_button).performClick();
        assertTrue(lookup.sameAs(photoAsDrawn(gl).getLut().getBitmap())); // redo: the filter on again
        save.performClick();
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        assertTrue(photoAsDrawn(gl).getLut().isEnabled()); // the saved photo is drawn with the filter
        assertTrue(lookup.sameAs(photoAsDrawn(gl).getLut().getBitmap()));
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        Intent[] result = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (result[0] = PhotoEditSaveTest.next(app, CompletePageActivity.class)) != null);
        assertTrue(new File(result[0].getStringExtra("image_path")).isFile());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lookup.sameAs(photoAsDrawn(gl).getLut().getBitmap())); // and stays on the canvas after Save
        assertEquals(0.7f, photoAsDrawn(gl).getLut().getRadius(), 1e-6);
    }
}
