/*
 * Drives the single-photo editor end to end: openEditor writes a one-colour photo, hands its path
 * to EditProgressOperation as the camera's pick, takes the PhotoEditActivity intent that pick
 * starts, builds that activity from it and returns once the canvas holds a background. One test
 * taps save and answers the GL export callback by hand with a copy of that background, then reads
 * the result screen's intent; the other opens the sticker tab and taps the first listed sticker.
 * setUp resets shared static state and starts a local AppServer per test, which tearDown stops.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.belsaren.picku.free.utils.EditProgressOperation;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A photo picked after a shot opens the single-photo editor (the camera hands the pick to it when the
 * companion editor app is installed): saving goes to the result screen; a sticker picked from the
 * server's list lands on the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraPhotoEditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        AppServerSetup.resetClickThrottle(); // the click throttle is static: an earlier test's click must not eat ours
        FilterPackDownloadTest.bindDownloadService(app); // the download service the whole run shares
        // If the sticker were still on disk from another test, the editor might not fetch it again
        // and the final check on the server's requests would fail.
        AppServerSetup.forgetDownloadedSticker(app, "6001"); // another test's download of the same sticker
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is stopped either way.
        server.stop();
    }

    /**
     * The colour fills the whole photo, so any pixel of the background can be checked against it;
     * callers get the editor only after the canvas has a non-null background.
     */
    private PhotoEditActivity openEditor(int color) throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        String path = PhotoEditSaveTest.photo(app, "shot.jpg", color);
        // The plain gallery activity only serves as the context for the pick; the intent that
        // follows is looked up on the application, not on this activity.
        new EditProgressOperation().onResult(gallery, Collections.singletonList(path), 0, false); // the camera's pick
        Intent sent = PhotoEditSaveTest.next(app, PhotoEditActivity.class);
        assertNotNull(sent);
        // Built from the sent intent, so the editor reads the same extras a real start would give
        // it.
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, sent).setup().get();
        StickerEditView2 canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);
        return editor;
    }

    @Test
    public void thePickedPhotoOpensAndIsSaved() throws Exception {
        PhotoEditActivity editor = openEditor(Color.BLUE);
        StickerEditView2 canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        // JPEG coding shifts colours a little, so blue is checked as above 240 and red as below 16
        // rather than exact values.
        int shown = canvas.getBackgroundBitmap().getPixel(100, 150);
        assertTrue(Color.blue(shown) > 240 && Color.red(shown) < 16);

        // Advances the main looper's clock a second before the save tap, as the preview-edit test
        // does to get past the click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        // The callback exists only once the save has started its export; calling onFinish before
        // that would hit null.
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        // copy gives the export its own immutable bitmap, separate from the one the canvas still
        // shows.
        gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        Intent[] result = new Intent[1];
        // A one-element array lets the lambda keep the intent it found, since lambdas may only
        // capture effectively final locals.
        PhotoEditSaveTest.waitFor(() -> (result[0] = PhotoEditSaveTest.next(app, CompleteCoActivity.class)) != null);
        Bitmap written = BitmapFactory.decodeFile(result[0].getStringExtra("image_path"));
        assertEquals(200, written.getWidth());
        assertEquals(300, written.getHeight());
        // The second extra must name a file that exists, not merely be set.
        assertTrue(new File(result[0].getStringExtra("no_market_original_bitmap_cache_file_path")).isFile());
    }

    @Test
    public void aStickerPickedFromTheServersListIsAddedOnThePhoto() throws Exception {
        PhotoEditActivity editor = openEditor(Color.RED);
        StickerEditView2 canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        // Counted before the tap, so the check holds whatever number of stickers the editor opens
        // with.
        int before = canvas.getStickerSize();
        RecyclerView tabs = editor.findViewById(com.fennomex.camera.lite.R.id.bottom_tab_view);
        String name = editor.getString(com.camera.menu.R.string.sticker);
        // The tab is found by its label text, not by position; only the children laid out at this
        // moment are searched.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView label = tabs.getChildAt(i).findViewById(com.fennomex.camera.lite.R.id.tv_tab_name);
            if (name.contentEquals(label.getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View[] first = new View[1];
        // firstSticker returns null until the list is inflated and has a row with an icon, so the
        // wait covers both loads.
        PhotoEditSaveTest.waitFor(() -> (first[0] = firstSticker(editor)) != null); // the categories, then their stickers
        first[0].performClick(); // downloaded, then put on the photo
        PhotoEditSaveTest.waitFor(() -> canvas.getStickerSize() == before + 1);
        // Shows the sticker's image was fetched from the local server rather than from a cache.
        assertTrue(server.backend().requests().contains("files/img/m6001.png"));
    }

    /**
     * A null list is tolerated in the loop condition, since the sticker list may not be inflated
     * yet; rows without img_item_icon are skipped.
     */
    private static View firstSticker(Activity editor) {
        RecyclerView list = editor.findViewById(com.fennomex.camera.lite.R.id.rv_sticker_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(com.fennomex.camera.lite.R.id.img_item_icon) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
