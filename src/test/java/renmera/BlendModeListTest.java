package renmera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The blend panel: each mode the user swipes to in its list is the mode sent to the renderer for
 * the background, and the panel opened again on the stored blend shows that mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlendModeListTest {
    private Activity activity;
    private LayerOperationView gl;
    private LayerDataHelper helper;
    private BlendParams stored;

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gl = new LayerOperationView(activity, null);
        gl.setupRenderer(); // as StickerEditView does
        helper = new LayerDataHelper(gl, new LayersEditView(activity, null));
    }

    /** Opens the blend panel over the stored blend; returns its mode list, laid out and drawn. */
    private HSelectView open() {
        EditOverlayPresenter panel = new EditOverlayPresenter(true);
        panel.setOperation(new ObjectPresenter() { // the editor's blend callback for the background (21102)
            public BlendParams getObject() { return stored; }
            public void setObject(BlendParams params) { stored = params; helper.applyBackgroundOpacity(params); }
            public void clear() { }
            public void start() { }
            public void stop() { }
        });
        View root = panel.createView(activity.getLayoutInflater());
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return root.findViewById(com.fennomex.camera.lite.R.id.ps_bottom_list);
    }

    private static void swipeToNext(HSelectView list) {
        float x = list.getWidth() * 0.75f;
        float to = list.getWidth() * 0.25f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, to, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** The last edit the view queued for its GL thread (GL does not run here). */
    @SuppressWarnings("unchecked")
    private LayerOperation lastSent() throws Exception {
        Field r = LayerOperationView.class.getDeclaredField("renderer");
        r.setAccessible(true);
        Field q = LayerRenderer.class.getDeclaredField("pendingOps");
        q.setAccessible(true);
        List<LayerOperation> ops = (List<LayerOperation>) q.get(r.get(gl));
        return ops.get(ops.size() - 1);
    }

    @Test
    public void everyListedModeIsTheModeSentAndShownAgain() throws Exception {
        HSelectView list = open();
        String[] names = activity.getResources().getStringArray(com.fennomex.camera.lite.R.array.mode_blend);
        List<BlendParams> chosen = new ArrayList<>();
        for (int position = 1; position < names.length; position++) {
            swipeToNext(list);
            assertEquals(names[position], list.getSelectedString());
            LayerOperation sent = lastSent();
            assertEquals(LayerKind.Background, sent.getLayerKind());
            LayerSettings mask = sent.getLayer().getComboData().getMask(); // the background mask's slot
            assertEquals(names[position], LayerBlendMode.valueOf(names[position].replace(" ", "")), mask.getBlend().getBlendMode());
            assertEquals(1f, mask.getBlend().getAlpha(), 0f); // opacity untouched: 100 %
            chosen.add(stored.copy());
        }
        assertEquals(19, names.length); // every code the panel's map knows is listed
        for (int position = 1; position < names.length; position++) { // what the panel selects on opening
            assertEquals(position, chosen.get(position - 1).getEngineIndex(true));
        }

        stored = chosen.get(4); // Multiply, kept on the layer
        assertEquals("Multiply", open().getSelectedString());
    }
}
