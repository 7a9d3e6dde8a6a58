/*
 * Exercises the editor's frame and spiral tabs against an app server that is started for each test
 * and stopped after it. Each flow opens a red photo through EditActivity.start and captures the
 * edit history from the provider the editor registers. It picks the second list item, the server's
 * entry, waits for the download and the work done off the UI thread, and then checks pixels of the
 * canvas's background bitmap. Other tests cover storage that is denied and then granted, the
 * framed bitmap surviving a tab switch, the full save to the completion page with the GL export
 * answered by hand, and FramePreviewView drawing at its own left edge.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo editor's frame and spiral tabs: a frame from the server's list goes around the photo and
 * is saved so; a spiral from the server's list is laid over the photo and kept on done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditFrameSpiralTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server for the
     * frame and spiral lists.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        AppServerSetup.resetClickThrottle(); // the click throttle is static: an earlier test's click must not eat ours
        FilterPackDownloadTest.bindDownloadService(app); // the download service the whole run shares
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by openEditor. Any test that reads it must call openEditor first, and it holds the
     * history of the most recently opened editor.
     */
    private EditHistory history;

    /** Opens a red 200x300 photo in the editor as the home screen does; history is its edit history. */
    private EditActivity openEditor() throws Exception {
        // The registry snapshot taken before and after opening leaves, after removeAll, only the
        // providers this editor registered.
        Set<ChildProvider> before = new HashSet<>(ProviderRegistry.getProviders());
        // Robolectric does not create activities that are started, so a bare host launches the
        // editor as the home screen does. The test then builds EditActivity itself from the intent
        // that PhotoEditSaveTest.next returns.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The later size checks compare the framed bitmap against this photo's 200x300 size.
        EditActivity.start(home, PhotoEditSaveTest.photo(app, "in.jpg", Color.RED), "home_edit", null, 0);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, PhotoEditSaveTest.next(app, EditActivity.class)).setup().get();
        Set<ChildProvider> added = new HashSet<>(ProviderRegistry.getProviders());
        added.removeAll(before);
        history = ((EditMenuProvider) added.iterator().next()).getLayerStack();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);
        return editor;
    }

    @Test
    public void aFramePickedFromTheServersListGoesAroundThePhotoAndIsSaved() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        // Kept to show that done records a state of its own rather than reusing the loaded one.
        ElementState loaded = history.recorder;

        PhotoEditSaveTest.clickTab(editor, com.fennomex.camera.lite.R.string.edit_frame);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView frames = panel.findViewById(com.fennomex.camera.lite.R.id.rv_frame);
        // Waiting for two children means the server's entry has loaded, not just the built-in
        // first entry.
        PhotoEditSaveTest.waitFor(() -> frames.getChildCount() == 2); // "Original", then the server's frame
        frames.getChildAt(1).performClick(); // not on the device yet: downloaded, unpacked, then shown
        // Read from the adapter at the same index that was clicked, so drawFramed can follow this
        // frame's download flag.
        PhotoFrame picked = ((FrameAdapter) frames.getAdapter()).getItem(1);
        drawFramed(canvas, picked); // shown over the photo once the frame's corners and sides are cut off the UI thread
        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap framed = canvas.getBackgroundBitmap();
        // Being strictly larger than 200x300 in both dimensions shows the frame's sides were added
        // outside the photo rather than painted over it.
        assertTrue(framed.getWidth() > 200 && framed.getHeight() > 300); // the photo with the frame's sides
        // The pixel two in from the left at mid height lies inside the left side of the frame,
        // away from the corners.
        assertEquals(Color.BLUE, framed.getPixel(2, framed.getHeight() / 2)); // the frame's left side
        int middle = framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2);
        // Thresholds are used instead of exact Color.RED because the photo went through a JPEG
        // file, which shifts channel values slightly.
        assertTrue(Color.red(middle) > 240 && Color.blue(middle) < 16); // the red photo inside
        assertNotSame(loaded, history.recorder);

        // Advances the main looper clock a second, so the save click below does not come right
        // after the done click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both the panel and its parent hold a view with the save_button id. Scanning only the
        // parent's direct children finds the editor's button and skips the one nested in the
        // panel.
        ViewGroup board = (ViewGroup) panel.getParent();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i).getId() == com.fennomex.camera.lite.R.id.save_button) {
                board.getChildAt(i).performClick(); // the editor's save, not the panel's done
            }
        }
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        // The callback is only present once the save has asked the GL view for a bitmap, so the
        // test waits for it before answering.
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        // Passes an immutable ARGB_8888 copy of the framed canvas, so the export writes the pixels
        // and size the canvas shows.
        gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        // A one-element array lets the lambda store the intent it finds, since lambdas capture
        // only effectively final locals.
        Intent[] result = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (result[0] = PhotoEditSaveTest.next(app, CompletePageActivity.class)) != null);
        // The saved file's path comes from the completion page intent's image_path extra. Decoding
        // it checks that the written image kept the frame's larger size.
        Bitmap written = BitmapFactory.decodeFile(result[0].getStringExtra("image_path"));
        assertEquals(framed.getWidth(), written.getWidth());
        assertEquals(framed.getHeight(), written.getHeight());
    }

    @Test
    public void theFramedPhotoStaysWholeWhenAnotherTabOpens() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.clickTab(editor, com.fennomex.camera.lite.R.string.edit_frame);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView frames = panel.findViewById(com.fennomex.camera.lite.R.id.rv_frame);
        PhotoEditSaveTest.waitFor(() -> frames.getChildCount() == 2);
        frames.getChildAt(1).performClick();
        PhotoFrame picked = ((FrameAdapter) frames.getAdapter()).getItem(1);
        drawFramed(canvas, picked);
        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done: the framed photo is the photo
        shadowOf(Looper.getMainLooper()).idle();
        // Holds a reference to the bitmap that done made the photo, taken before the tab switch,
        // so recycling it during the switch would show up below.
        Bitmap framed = canvas.getBackgroundBitmap();
        PhotoEditSaveTest.clickTab(editor, com.fennomex.camera.lite.R.string.edit_spiral); // another tab
        assertFalse(framed.isRecycled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFramePreviewAwayFromItsParentsLeftEdgeDrawsTheFrameAtItsOwnLeftEdge() throws Exception {
        // Built with a null attribute set and laid out by hand, since no parent measures it.
        FramePreviewView preview = new FramePreviewView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        preview.layout(100, 0, 300, 200); // 200x200, 100 px in from its parent's left
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        preview.setBitmap(photo);
        // Gives the frame a solid blue 30x30 picture with every border, cut and tile size set to
        // 10. Any piece cut from it is blue, so the check below only depends on where the left
        // side is drawn.
        PhotoFrame frame = new PhotoFrame(0, "", 1, "blue");
        Bitmap blue = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        frame.setPreviewBitmap(blue);
        frame.setBorderSize(new int[]{10, 10, 10, 10});
        frame.setCutPosition(new int[]{10, 10, 10, 10});
        frame.setTileSize(new int[]{10, 10, 10, 10});
        preview.setFrame(frame);
        // Per the existing note, the cutting runs off the UI thread, and the preview bitmap
        // turning null is taken as the sign that it finished.
        PhotoEditSaveTest.waitFor(() -> frame.getPreviewBitmap() == null); // cut off the UI thread
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // draw renders in the view's own coordinates, so x 2 is two pixels inside the preview, not
        // inside its parent.
        preview.draw(new android.graphics.Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(2, 100)); // the frame's left side
    }

    @Test
    public void aFrameTappedWithoutStorageGoesAroundThePhotoOnceStorageIsAllowed() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.clickTab(editor, com.fennomex.camera.lite.R.string.edit_frame);
        RecyclerView frames = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout).findViewById(com.fennomex.camera.lite.R.id.rv_frame);
        PhotoEditSaveTest.waitFor(() -> frames.getChildCount() == 2);
        // Storage is denied before the first tap and granted before the second. The test checks
        // that the tap made without storage does not keep the retry from working.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        frames.getChildAt(1).performClick(); // nothing can be stored yet
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        frames.getChildAt(1).performClick(); // tapped again once allowed
        PhotoFrame picked = ((FrameAdapter) frames.getAdapter()).getItem(1);
        // Success here is a visible preview plus a downloaded frame; no pixel is checked.
        PhotoEditSaveTest.waitFor(() -> preview(canvas) != null && picked.isAlreadyDownloaded());
    }

    @Test
    public void aSpiralPickedFromTheServersListIsLaidOverThePhotoAndKept() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        ElementState loaded = history.recorder;

        PhotoEditSaveTest.clickTab(editor, com.fennomex.camera.lite.R.string.edit_spiral);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView spirals = panel.findViewById(com.fennomex.camera.lite.R.id.rv_spiral);
        PhotoEditSaveTest.waitFor(() -> spirals.getChildCount() == 2); // "Original", then the server's spiral
        spirals.getChildAt(1).performClick(); // not on the device yet: downloaded, unpacked, then laid over
        // Taken once and polled in place. The wait only passes if the spiral is drawn into this
        // same background bitmap object.
        Bitmap photo = canvas.getBackgroundBitmap();
        // Pixel (1, 150) is on the photo's left edge, halfway down its 300-pixel height.
        PhotoEditSaveTest.waitFor(() -> photo.getPixel(1, 150) == Color.YELLOW); // the spiral's front, over its back

        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loaded, history.recorder);
        // Checked again on the background after done, which may be a different bitmap from the one
        // polled above.
        assertEquals(Color.YELLOW, canvas.getBackgroundBitmap().getPixel(1, 150));
    }

    @Test
    public void aSpiralTappedWithoutStorageIsLaidOverOnceStorageIsAllowed() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.clickTab(editor, com.fennomex.camera.lite.R.string.edit_spiral);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView spirals = panel.findViewById(com.fennomex.camera.lite.R.id.rv_spiral);
        PhotoEditSaveTest.waitFor(() -> spirals.getChildCount() == 2);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        spirals.getChildAt(1).performClick(); // nothing can be stored yet
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reset again because this test's first tap could otherwise make the throttle swallow the
        // second one.
        AppServerSetup.resetClickThrottle();
        spirals.getChildAt(1).performClick(); // tapped again once allowed
        Bitmap photo = canvas.getBackgroundBitmap();
        PhotoEditSaveTest.waitFor(() -> photo.getPixel(1, 150) == Color.YELLOW);
        assertEquals(Color.YELLOW, photo.getPixel(1, 150));
    }

    /** The screen draws the canvas until the picked frame, cut off the UI thread, is composed over the photo. */
    private static void drawFramed(ViewGroup canvas, PhotoFrame picked) throws Exception {
        // Returns false until a visible preview exists and the frame is downloaded. Only then does
        // it force a draw pass into a throwaway bitmap the canvas's size, and it keeps polling
        // until the preview reports a composed bitmap.
        PhotoEditSaveTest.waitFor(() -> {
            if (preview(canvas) == null || !picked.isAlreadyDownloaded()) {
                return false;
            }
            canvas.draw(new android.graphics.Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
            // composedBitmap is a private field, so it is read by reflection; a non-null value
            // means the frame has been composed over the photo.
            return ReflectionHelpers.getField(preview(canvas), "composedBitmap") != null;
        });
    }

    /**
     * Returns the first visible FramePreviewView among the canvas's direct children, or null. A
     * hidden preview counts as absent.
     */
    private static FramePreviewView preview(ViewGroup canvas) {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof FramePreviewView && canvas.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (FramePreviewView) canvas.getChildAt(i);
            }
        }
        return null;
    }
}
