/*
 * Builds a CutoutEditView in a bare activity and links it to a LayerManager whose records go into
 * the EditorMenuManager's EditHistory. It then checks the layer stack and the undo/redo records.
 * Full adds push a NEW layer record and take menu indices counting up from 21150. The plain
 * addLayer pushes nothing. setUp enables sticker editing and idles the main looper before the
 * manager gets the canvas.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Layers of the cutout editor's canvas: LayerManager adds cutouts to the canvas's stack (each
 * with its own menu entry), records the adds for undo, and undo/redo walk those records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayerStackTest {
    private CutoutEditView canvas;
    private EditorMenuManager menu;
    private LayerManager layers;

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Created with a null attribute set and made the activity's content, so it is attached
        // before any layer is added.
        canvas = new CutoutEditView(activity, null);
        activity.setContentView(canvas);
        canvas.enableStickerEdit();
        shadowOf(Looper.getMainLooper()).idle();
        menu = new EditorMenuManager();
        layers = new LayerManager(menu);
        layers.setStickerLayout(canvas);
    }

    /**
     * A blank 40x30 ARGB bitmap; its pixels play no part in the checks.
     */
    private static Bitmap cutout() {
        return Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void addedCutoutsStackUpAndUndoWalksBackTheirRecords() {
        EditHistory history = menu.getDataStore();
        StrokeLayerGroup first = layers.addLayerFull(null, null, canvas, 1, -1, false, cutout(), true);
        assertEquals(1, layers.getLayerCount());
        assertSame(first, canvas.getLayersList().get(0));
        assertEquals(21150, layers.getLayerInfo(first).getNode().index); // first person entry
        assertTrue(history.canUndo());

        assertSame(first, canvas.getHandingLayer()); // a new cutout is held
        StrokeLayerGroup second = layers.addLayerFull(null, null, canvas, 1, -1, false, cutout(), true);
        // The second full add takes the next index, 21151.
        assertEquals(21151, layers.getLayerInfo(second).getNode().index);
        assertEquals(2, layers.getLayerCount());
        // Both layers' matrices are read. The second is translated 20 px right of and 20 px below
        // the first, for example from (0,0) to (20,20).
        float[] a = new float[9], b = new float[9];
        first.getTransform().getValues(a);
        second.getTransform().getValues(b);
        assertEquals(a[Matrix.MTRANS_X] + 20, b[Matrix.MTRANS_X], 0.01); // placed beside the held one
        assertEquals(a[Matrix.MTRANS_Y] + 20, b[Matrix.MTRANS_Y], 0.01);

        StrokeLayerGroup quiet = layers.addLayer(canvas, 1, cutout()); // a bulk add records nothing
        // Undo returns records newest first: the second cutout's NEW record, then the first's. The
        // quiet add never appears, so two undos empty the stack.
        EditNode last = history.undo();
        assertEquals(EditNode.TYPE_LAYER, last.type);
        assertEquals(LayerState.NEW, last.layerState.type);
        assertEquals(21151, last.layerState.newItem.renderParams.index);
        EditNode before = history.undo();
        assertEquals(21150, before.layerState.newItem.renderParams.index);
        assertFalse(history.canUndo());
        // Redo hands back the very record just undone, the same instance.
        assertSame(before, history.redo());
        // A hand-built NEW record for the quiet layer is pushed after the redo and clears the redo
        // side. Undo then yields that record, then the first cutout's record, then null when
        // nothing is left.
        history.pushRecord(EditNode.createLayerNode(history, quiet, layers.getLayerInfo(quiet).getNode(), LayerState.NEW));
        assertFalse(history.canRedo()); // a new edit drops what was undone
        assertNotEquals(null, history.undo());
        assertSame(before, history.undo());
        assertNull(history.undo());
    }
}
