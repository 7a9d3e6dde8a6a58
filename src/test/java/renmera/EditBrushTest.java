/*
 * Drives the photo editor's brush tab under Robolectric. The test opens a white photo and finds
 * its edit history through the provider that appeared in the registry while the editor opened. It
 * then picks a colour, draws a horizontal stroke with touch events whose photo coordinates are
 * mapped to screen coordinates, and presses done. It passes when done has replaced the history's
 * recorded state with a new one of the MATERIAL type.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo editor's brush tab: a stroke drawn on the photo is kept as a new state on done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditBrushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhotoEditSaveTest.startWithStoragePermissions(app);
    }

    /** A finger on the canvas at a point of the photo. */
    private static void touch(PhotoEditView canvas, int action, float photoX, float photoY) {
        // Maps a photo point into view coordinates by scaling through the rect the photo is drawn
        // into. For example, in a 200-wide photo shown 400 wide from left 50, photoX 20 lands at
        // 50 + 20 * 400 / 200 = 90.
        RectF shown = canvas.getStickerLayout().getStickerView().getDisplayRect();
        Bitmap photo = canvas.getBackgroundBitmap();
        float x = shown.left + photoX * shown.width() / photo.getWidth();
        float y = shown.top + photoY * shown.height() / photo.getHeight();
        // Down time, event time and meta state are all zero. The event goes through
        // dispatchTouchEvent, so the canvas's own touch handling receives it.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aDrawnStrokeIsKeptOnDone() throws Exception {
        // Taking a snapshot before opening lets the set difference below keep only what this
        // editor registered. The test then takes whichever element comes first, so it relies on
        // exactly one new provider.
        Set<ChildProvider> before = new HashSet<>(ProviderRegistry.getProviders());
        EditActivity editor = PhotoEditSaveTest.openEditor(app, PhotoEditSaveTest.photo(app, "brush.jpg", Color.WHITE));
        Set<ChildProvider> added = new HashSet<>(ProviderRegistry.getProviders());
        added.removeAll(before);
        EditHistory history = ((EditMenuProvider) added.iterator().next()).getLayerStack();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);
        // The state as loaded, kept so the test can show that done records a new state and does
        // not keep this one.
        ElementState loaded = history.recorder;

        PhotoEditSaveTest.clickTab(editor, com.camera.menu.R.string.edit_brush);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView colours = panel.findViewById(com.fennomex.camera.lite.R.id.mosaic_style_recycler_view);
        // Needs the colour list to have at least two children laid out when the tab opens.
        colours.getChildAt(1).performClick(); // the second colour
        shadowOf(Looper.getMainLooper()).idle();

        // Three events along photo y 40, from x 20 to 180, make one stroke. The UP closes it, so
        // done has a finished stroke to keep.
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 40);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 40);
        touch(canvas, MotionEvent.ACTION_UP, 180, 40);

        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done
        // Idling runs the work that done posted to the main looper before the history is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loaded, history.recorder);
        assertEquals(ElementState.MATERIAL, history.recorder.type);
    }
}
