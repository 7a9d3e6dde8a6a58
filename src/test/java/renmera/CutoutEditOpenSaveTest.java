package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;

import appserver.AppServer;

import com.belsaren.picku.free.model.StatisticInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The cutout editor opened with a photo: the subject is cut out onto the canvas, the result saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CutoutEditOpenSaveTest.ShadowOffscreenRenderer.class)
public class CutoutEditOpenSaveTest {
    /** GL draws nothing under Robolectric: the pbuffer hands back what the GL draw would give. */
    @Implements(className = "renmera.OffscreenRenderer")
    public static class ShadowOffscreenRenderer {
        static Bitmap drawn;

        @Implementation
        protected void __constructor__(int width, int height) {
        }

        @Implementation
        protected void setRenderer(android.opengl.GLSurfaceView.Renderer renderer) {
        }

        @Implementation
        protected Bitmap getBitmap() {
            return drawn.copy(Bitmap.Config.ARGB_8888, true);
        }

        @Implementation
        protected void release() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        AppServerSetup.resetClickThrottle(); // an earlier test's last tap must not eat the save tap
    }

    @After
    public void tearDown() throws Exception {
        forgetLastStart();
        ShadowOffscreenRenderer.drawn = null;
    }

    /** A red subject on this background, 200 x 300. */
    static Bitmap subjectOn(int background) {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(background);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(60, 80, 140, 240, red);
        return b;
    }

    /** A photo of a red subject on green, saved under this name; GL would mask it to the subject alone. */
    static String personPhoto(Application app, String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            subjectOn(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowOffscreenRenderer.drawn = subjectOn(Color.TRANSPARENT);
        return f.getAbsolutePath();
    }

    /** startForEdit drops a second start within 1.5 s (real time): forget the last one. */
    static void forgetLastStart() throws Exception {
        java.lang.reflect.Field last = CutoutEditActivity.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Opens the photo in the cutout editor as the photo editor's cut tab does; returns once the subject is cut out. */
    static CutoutEditActivity openCutout(Application app, StatisticInfo statistic, String photo) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditActivity.startForEdit(home, statistic, photo, 2);
        Intent sent = shadowOf(app).getNextStartedActivity();
        CutoutEditActivity editor = Robolectric.buildActivity(CutoutEditActivity.class, sent).setup().get();
        CutoutEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> !canvas.getCutoutLayerList().isEmpty());
        return editor;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the subject drawn as on a device: 80 px wide, not one more
    public void openCutOutAndSave() throws Exception {
        CutoutEditActivity editor = openCutout(app, new StatisticInfo(), personPhoto(app, "person.png"));
        CutoutEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_canvas_view);

        // the segmentation cuts the subject out: it lies on the canvas as a layer of its own size
        StrokeLayerGroup cut = canvas.getCutoutLayerList().get(0);
        assertEquals(80, cut.getWidth());
        assertEquals(160, cut.getHeight());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        editor.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
        // GL draws nothing under Robolectric: hand each waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        Bitmap drawn = subjectOn(Color.GREEN);
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        LayerRenderer.ExportCallback first = gl.getExportBitmapCallback();
        first.onFinish(drawn.copy(Bitmap.Config.ARGB_8888, false));
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != first);
        gl.getExportBitmapCallback().onFinish(drawn.copy(Bitmap.Config.ARGB_8888, false));

        Intent[] result = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (result[0] = PhotoEditSaveTest.next(app, CompleteCoActivity.class)) != null);
        Bitmap written = BitmapFactory.decodeFile(result[0].getStringExtra("image_path"));
        assertEquals(200, written.getWidth());
        assertEquals(300, written.getHeight());
        assertTrue(new File(result[0].getStringExtra("no_market_original_bitmap_cache_file_path")).isFile());
        assertTrue(editor.isFinishing());
    }

    /** Where this layer lies on the picture, in the picture's pixels. */
    private static RectF onPicture(CutoutEditView canvas, BaseLayer layer) {
        Matrix toPicture = new Matrix();
        canvas.getImageMatrix().invert(toPicture);
        RectF r = new RectF(0, 0, layer.getWidth(), layer.getHeight());
        layer.getTransform().mapRect(r);
        toPicture.mapRect(r);
        return r;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a screen 720 px wide shows the 480 px photo unscaled
    public void thePersonAndATextOnAStoreBackgroundAreSavedWhereTheCanvasShowsThem() throws Exception {
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888); // the person in its middle
        photo.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(180, 220, 300, 420, red);
        File f = new File(app.getCacheDir(), "person640.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowOffscreenRenderer.drawn = photo.copy(Bitmap.Config.ARGB_8888, true);
        ShadowOffscreenRenderer.drawn.eraseColor(Color.TRANSPARENT);
        new Canvas(ShadowOffscreenRenderer.drawn).drawRect(180, 220, 300, 420, red);
        FilterPackDownloadTest.bindDownloadService(app);
        AppServer server = AppServerSetup.start();
        try {
            CutoutEditActivity editor = openCutout(app, new StatisticInfo(), f.getAbsolutePath());
            CutoutEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_canvas_view);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            CutoutEditToolsTest.tapCell(editor, com.fennomex.camera.lite.R.string.background);
            CutoutEditToolsTest.tapFirstStoreItem(editor);
            PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap().getWidth() == canvas.getBackgroundBitmap().getHeight()); // the store's square
            ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_submenu_layout);
            panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            CutoutEditToolsTest.addText(app, editor);

            // both lie inside the shown picture
            int side = canvas.getBackgroundBitmap().getWidth();
            RectF person = onPicture(canvas, canvas.getCutoutLayerList().get(0));
            RectF text = onPicture(canvas, canvas.getLayersList().get(0));
            assertTrue(person.toString(), new RectF(0, 0, side, side).contains(person));
            assertTrue(text.toString(), new RectF(0, 0, side, side).contains(text));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            editor.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
            // GL draws nothing here: its readback is stood in by the canvas's layers drawn onto the picture
            LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
            PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
            LayerRenderer.ExportCallback first = gl.getExportBitmapCallback();
            first.onFinish(canvas.getStickerLayout().renderToBitmap());
            PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != first);
            gl.getExportBitmapCallback().onFinish(canvas.getStickerLayout().renderToBitmap());
            Intent[] result = new Intent[1];
            PhotoEditSaveTest.waitFor(() -> (result[0] = PhotoEditSaveTest.next(app, CompleteCoActivity.class)) != null);
            Bitmap written = BitmapFactory.decodeFile(result[0].getStringExtra("image_path"));
            assertEquals(side, written.getWidth());
            int shown = written.getPixel((int) person.centerX(), (int) (person.top + person.height() / 4));
            assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 60); // the person
            int dark = 0;
            for (int x = (int) text.left; x < text.right; x++) {
                for (int y = (int) text.top; y < text.bottom; y++) {
                    dark += Color.red(written.getPixel(x, y)) < 80 ? 1 : 0;
                }
            }
            assertTrue(dark > 20); // the text's letters
        } finally {
            server.stop();
        }
    }
}
