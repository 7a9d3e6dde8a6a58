package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The adjust panel of the publish editor: a drag on its slider becomes the picked adjustment's
 * value on the canvas and the colour settings queued for the GL renderer; picking the adjustment
 * again puts the slider back where it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustSliderTest {
    private EditMenuManager menu;
    private LayersEditView canvas;
    private LayerOperationView gl;
    private AdjustPresenter panel;
    private ProgressSliderView slider;
    private RecyclerView items;

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(RuntimeEnvironment.getApplication()); // as the application starts
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new EditMenuManager();
        ProviderRegistry.getProviders().clear(); // editors of earlier tests, never destroyed, would answer the menu's children
        ProviderRegistry.register(menu); // as PublishEditActivity does
        gl = new LayerOperationView(activity, null);
        gl.setupRenderer(); // as StickerEditView does
        canvas = new LayersEditView(activity, null);
        new LayerDataHelper(gl, canvas);
        panel = new AdjustPresenter(menu);
        panel.setNode(new LayoutNode(EditMenuManager.ITEM_ADJUST));
        panel.setOperation(new EditPageView() { // the screen's adjust callback: the canvas holds the values
            public void onShow() { }
            public void onHide() { }
            public void showLoading() { }
            public void onRevert() { }
            public void onApply() { }
            public void showError() { }
            public void setMenuItem(LayoutNode node) { }
            public void setSource(ColorAdjust params) { canvas.setEditRendererBean(params); }
            public ColorAdjust getSource() { return canvas.getEditRendererBean(); }
        });
        activity.setContentView(panel.createView(activity.getLayoutInflater()));
        shadowOf(Looper.getMainLooper()).idle();
        slider = panel.getRootView().findViewById(com.fennomex.camera.lite.R.id.filter_seek_bar);
        items = panel.getRootView().findViewById(com.fennomex.camera.lite.R.id.bottom_list);
    }

    @After
    public void tearDown() {
        ProviderRegistry.unregister(menu);
    }

    /** Clicks the menu entry for this adjustment, as a user taps it. */
    private void pick(int index) {
        List<LayoutNode> order = menu.getChildren(EditMenuManager.ITEM_ADJUST);
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).index == index) {
                items.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                items.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // shown and laid out
                return;
            }
        }
        throw new AssertionError("no entry " + index);
    }

    /** Drags the slider's thumb to a share of its width and lets go; returns the value it reports. */
    private int drag(float share) {
        float x = slider.getWidth() * share;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return (int) slider.getCurrentProgress();
    }

    /** The last edit the view queued for its GL thread (GL does not run here). */
    @SuppressWarnings("unchecked")
    private LayerSettings lastSentBackground() throws Exception {
        Field r = LayerOperationView.class.getDeclaredField("renderer");
        r.setAccessible(true);
        Field q = LayerRenderer.class.getDeclaredField("pendingOps");
        q.setAccessible(true);
        List<LayerOperation> ops = (List<LayerOperation>) q.get(r.get(gl));
        LayerOperation last = ops.get(ops.size() - 1);
        assertEquals(LayerKind.Background, last.getLayerKind());
        return last.getLayer().getComboData().getOrigin();
    }

    @Test
    public void aDragSetsThePickedAdjustmentAndTheSliderComesBackToIt() throws Exception {
        pick(52001); // brightness: centred slider, 1 + progress / 100
        assertTrue(slider.getWidth() > 0);
        int up = drag(0.8f);
        assertTrue(up > 0);
        ColorAdjust shown = canvas.getEditRendererBean();
        assertEquals(1f + up / 100f, shown.brightness, 1e-6);
        LayerSettings sent = lastSentBackground();
        assertTrue(sent.getAdjust().getBrightness().isEnabled());
        assertEquals((shown.brightness - 1f) * 0.5f, sent.getAdjust().getBrightness().getValue(), 1e-6);
        assertFalse(sent.getAdjust().getContrast().isEnabled()); // untouched adjustments stay off

        pick(52007); // highlights: slider from 0, progress / 50
        int high = drag(0.25f);
        assertEquals(high / 50f, canvas.getEditRendererBean().highlights, 1e-6);
        assertEquals(1f + up / 100f, canvas.getEditRendererBean().brightness, 1e-6); // kept

        // Back to brightness, then every value it can hold: the slider shows what was set.
        pick(52001);
        assertEquals(up, (int) slider.getCurrentProgress());
        for (int p = -100; p <= 100; p++) {
            ColorAdjust values = new ColorAdjust();
            values.brightness = 1f + p / 100f; // what applyProgress writes for p
            panel.setAdjustParams(values);
            assertEquals("brightness " + p, p, (int) slider.getCurrentProgress());
        }
    }
}
