/*
 * Tests the editor's sticker and mosaic tabs on a red 200x300 PNG kept in the cache dir, with an
 * app server and the shared download service set up for each test. The sticker test waits for the
 * store's list to show an item with an icon and taps it. It then checks that one layer with a
 * 360-wide bitmap lands on the canvas and that the server logged the sticker image request. The
 * mosaic test checks that done with nothing drawn keeps the loaded history state, while done after
 * a stroke records a new MATERIAL state.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;


import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo editor's sticker and paint tabs: a picked sticker and a drawn stroke land on the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditStickerDoodleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        FilterPackDownloadTest.bindDownloadService(app); // the download service the whole run shares
        AppServerSetup.forgetDownloadedSticker(app, "6001"); // another test's download of the same sticker
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String photo() throws Exception {
        // Written as lossless PNG, so the opened photo keeps its exact 200x300 size and red
        // colour.
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // Uses the same file name on every call, so each call overwrites the previous file.
        File f = new File(app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private EditActivity openEditor() throws Exception {
        EditActivity editor = PhotoEditSaveTest.openEditor(app, photo());
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);
        return editor;
    }

    @Test
    public void aStickerPickedFromTheServersListIsAddedOnThePhoto() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.clickTab(editor, com.camera.menu.R.string.sticker);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        // A holder array lets the wait's lambda hand back the item it found.
        View[] first = new View[1];
        PhotoEditSaveTest.waitFor(() -> (first[0] = firstSticker(panel.findViewById(org.natural.R.id.recyclerView))) != null); // the store's stickers load
        first[0].performClick(); // not on the device yet: downloaded, then put on the photo
        // Exactly one layer, which also shows that a single tap added a single sticker.
        PhotoEditSaveTest.waitFor(() -> canvas.getStickerList().size() == 1);
        StrokeLayerGroup layer = (StrokeLayerGroup) canvas.getStickerList().get(0);
        assertEquals(360, layer.getBitmap().getWidth()); // the sticker's picture
        // The server logged a request for the sticker's image, so the picture was fetched over the
        // network.
        assertTrue(server.backend().requests().contains("files/img/m6001.png"));
    }

    private static View firstSticker(RecyclerView list) {
        // A null list counts as not loaded yet. Only children holding an img_item_icon view count
        // as stickers, so other item kinds are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(com.fennomex.camera.lite.R.id.img_item_icon) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger on the canvas at a point of the photo. */
    private static void touch(PhotoEditView canvas, int action, float photoX, float photoY) {
        // For this 200x300 photo shown in a rect 400 wide from left 0, photo x 40 maps to 0 + 40 *
        // 400 / 200 = 80.
        RectF shown = canvas.getStickerLayout().getStickerView().getDisplayRect();
        Bitmap photo = canvas.getBackgroundBitmap();
        float x = shown.left + photoX * shown.width() / photo.getWidth();
        float y = shown.top + photoY * shown.height() / photo.getHeight();
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aMosaicStrokeOnThePhotoIsRecordedOnDone() throws Exception {
        // Registry snapshot: after removeAll, only the provider this editor registered remains.
        Set<ChildProvider> before = new HashSet<>(ProviderRegistry.getProviders());
        EditActivity editor = openEditor();
        Set<ChildProvider> added = new HashSet<>(ProviderRegistry.getProviders());
        added.removeAll(before);
        EditHistory history = ((EditMenuProvider) added.iterator().next()).getLayerStack();
        ElementState loaded = history.recorder; // the photo as opened
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);

        PhotoEditSaveTest.clickTab(editor, com.camera.menu.R.string.edit_mosaic);
        // Pressed before any stroke; assertSame below shows that done with nothing drawn adds no
        // history state.
        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done, nothing drawn
        assertSame(loaded, history.recorder);

        // One stroke at photo y 20, from x 40 to 160, ended by UP.
        touch(canvas, MotionEvent.ACTION_DOWN, 40, 20);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 20);
        touch(canvas, MotionEvent.ACTION_UP, 160, 20);
        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
        // Idling runs the work that done posted before the history is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loaded, history.recorder);
        assertEquals(ElementState.MATERIAL, history.recorder.type);
    }
}
