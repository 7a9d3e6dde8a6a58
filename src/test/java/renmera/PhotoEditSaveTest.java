/*
 * Drives EditActivity under Robolectric on generated one-colour JPEG photos: opening, adding text
 * through TextEditorActivity, dragging the tone curve, and saving through to CompletePageActivity.
 * GL draws nothing here, so after Save the tests hand the export callback a copy of the canvas
 * bitmap. For the curve, the preview renderer runs with a GL10 proxy that does nothing, while
 * ShadowCurveFrame fills the read-back pixels with a chosen colour. The static helpers are also
 * called by PhotoEditFilterTest: startup with permissions, photo creation, polling, opening the
 * editor, taking the next started screen of a class, and clicking a tab.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abc.camera.text.TextEditorActivity;
import com.abc.camera.text.widget.BackgroundedEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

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
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowToast;

/** The photo editor: open a photo, add a text, save; the saved photo goes to the result screen. A curve drag is in the saved photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoEditSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startWithStoragePermissions(app);
    }

    /** Starts the app as the application does, with the storage permissions the editor asks for granted. */
    static void startWithStoragePermissions(Application app) {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application starts
        // READ_MEDIA_IMAGES is given as a literal string and granted together with the two storage
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    }

    static String photo(Application app, String name, int color) throws Exception {
        // 200x300 of one colour, JPEG at quality 90; the tests check that the saved photo keeps
        // 200x300 and sample its centre (100,150), with thresholds because JPEG is lossy.
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Lets the background decode/save threads and the main looper run until done. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // 600 passes of 20 ms sleep. The first 150 also move the looper 100 ms each (150 × 100 ms
        // = 15 s); the other 450 only run what is already due, about 9 s more of real time.
        for (int i = 0; i < 600; i++) { // 15 s on the looper's clock, then more real time for a slow machine's threads
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 150 ? 100 : 0));
        }
        // Reached only when every one of the 600 checks returned false.
        throw new AssertionError("timed out");
    }

    /** Opens the photo in the editor as the home screen does. */
    static EditActivity openEditor(Application app, String path) {
        // A bare set-up Activity is the caller EditActivity.start needs; the intent it starts is
        // then taken from the application's queue.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditActivity.start(home, path, "home_edit", null, 0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(EditActivity.class, sent).setup().get();
    }

    /** The next screen of this class started, skipping those started before. */
    static Intent next(Application app, Class<?> screen) {
        // Pops intents until one names this class. Intents that do not match are consumed and
        // lost, and null comes back once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Implicit intents carry no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Scrolls the bottom tab bar to the tab with this name and clicks it, as a user does. */
    static void clickTab(Activity activity, int nameRes) {
        RecyclerView bar = activity.findViewById(com.camera.menu.R.id.bottom_tab_view);
        String name = activity.getString(nameRes);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            // Scroll, then idle, so the RecyclerView lays out a holder for position i; an
            // off-screen tab would otherwise have none to find.
            bar.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = bar.findViewHolderForAdapterPosition(i);
            TextView label = holder.itemView.findViewById(org.natural.R.id.tv_name);
            // contentEquals compares with the label's CharSequence whatever its type.
            if (name.contentEquals(label.getText())) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Every position was checked and none had this label.
        throw new AssertionError("no tab " + name);
    }

    @Test
    public void openAddTextAndSaveGoesToTheResultScreen() throws Exception {
        EditActivity editor = openEditor(app, photo(app, "in.jpg", Color.RED));
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        waitFor(() -> canvas.getBackgroundBitmap() != null);
        // Centre of the 200x300 photo; after the JPEG round trip red stays near 255 and green near
        // 0, hence the thresholds.
        int shown = canvas.getBackgroundBitmap().getPixel(100, 150);
        assertTrue(Color.red(shown) > 240 && Color.green(shown) < 16); // the red test photo

        clickTab(editor, com.camera.menu.R.string.edit_text);
        Intent toText = next(app, TextEditorActivity.class);
        TextEditorActivity textScreen = Robolectric.buildActivity(TextEditorActivity.class, toText).setup().get();
        BackgroundedEditText field = textScreen.findViewById(com.abc.camera.text.R.id.edit_text);
        field.setText("Hello");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        textScreen.findViewById(com.abc.camera.text.R.id.img_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textScreen).getResultCode());
        // Robolectric does not pass the text screen's result back by itself, so the editor
        // receives the same request intent, code and result intent.
        shadowOf(editor).receiveResult(toText, Activity.RESULT_OK, shadowOf(textScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The one sticker is the text just added.
        assertEquals(1, canvas.getStickerList().size());

        // A second of looper time passes before the Save click, so it does not come right after
        // the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        // Must follow the Save click: that click's export is what sets the callback.
        gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        // One-element array, because the lambda below cannot assign a local variable.
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = next(app, CompletePageActivity.class)) != null);
        File saved = new File(result[0].getStringExtra("image_path"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // Same size as the generated photo: the export keeps it at 200x300.
        assertEquals(200, written.getWidth());
        assertEquals(300, written.getHeight());
        assertTrue(new File(result[0].getStringExtra("no_market_original_bitmap_cache_file_path")).isFile());
    }

    @Test
    public void aPhotoGoneBeforeTheEditorOpensLeavesTheCanvasEmptyAndNothingToSave() throws Exception {
        File gone = new File(photo(app, "gone.jpg", Color.BLUE));
        // Delete must succeed so that the editor is given a path to no file.
        assertTrue(gone.delete()); // removed from the gallery meanwhile
        EditActivity editor = openEditor(app, gone.getPath());
        // The failed decode shows as a toast; its text is checked below.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.camera.menu.R.string.please_try_again_later), ShadowToast.getTextOfLatestToast());
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        assertNull(canvas.getBackgroundBitmap());
        // The loading layout does not stay up after the failure.
        assertTrue(editor.findViewById(com.fennomex.camera.lite.R.id.loading_layout).getVisibility() != View.VISIBLE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no photo loaded, Save starts no result screen.
        assertNull(next(app, CompletePageActivity.class));
    }

    /** GL draws nothing here: the preview's frame reads back as the photo's one colour through the curve's strip, as the shader draws it. */
    @Implements(GLES20.class)
    public static class ShadowCurveFrame extends ShadowGLES20 {
        /**
         * Set by the curve test before the frame is read back; every pixel that glReadPixels
         * returns has this colour.
         */
        static int color;

        @Implementation
        protected static void glGetIntegerv(int name, int[] params, int offset) {
            // Writes 4096 into the first slot for any queried name.
            params[offset] = 4096; // the device's size limits
        }

        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            // duplicate() so that filling it leaves the caller's buffer position where it was, and
            // the caller reads from its own start.
            ByteBuffer out = ((ByteBuffer) pixels).duplicate();
            // Each whole 4-byte RGBA pixel left gets the colour with alpha 255; a tail of fewer
            // than 4 bytes is left unwritten.
            while (out.remaining() >= 4) {
                out.put((byte) Color.red(color)).put((byte) Color.green(color)).put((byte) Color.blue(color)).put((byte) 255);
            }
        }
    }

    @Test
    @Config(shadows = ShadowCurveFrame.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the frame read back is flipped and scaled
    public void aCurveDragChangesThePhotoAndSaveKeepsIt() throws Exception {
        EditActivity editor = openEditor(app, photo(app, "curve.jpg", Color.rgb(100, 100, 100)));
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        waitFor(() -> canvas.getBackgroundBitmap() != null);
        int before = canvas.getBackgroundBitmap().getPixel(100, 150);
        View save = editor.findViewById(com.fennomex.camera.lite.R.id.save_button); // the editor's, before the panel's shows

        clickTab(editor, com.fennomex.camera.lite.R.string.curve_filter);
        View curve = editor.findViewById(com.fennomex.camera.lite.R.id.tone_curve_view_rgb);
        // The touch goes down at the view's centre and moves to 0.6 of that height (e.g. a 200 px
        // view: y from 100 to 60), which is upward on screen.
        float x = curve.getWidth() / 2f, y = curve.getHeight() / 2f;
        curve.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)); // the middle of the line, dragged up
        curve.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y * 0.6f, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y * 0.6f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // the preview's GL thread draws a frame: the photo through the tone curve
        GLSurfaceView preview = (GLSurfaceView) ((ViewGroup) editor.findViewById(com.fennomex.camera.lite.R.id.gl_view_layout)).getChildAt(0);
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLRenderer renderer = (GLRenderer) field.get(preview);
        // Every call on this proxy returns null; it only fills the GL10 parameter of the
        // renderer's methods.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (o, m, a) -> null);
        // The renderer is sized to the preview's layout-param width and height before it draws.
        renderer.onSurfaceChanged(gl, preview.getLayoutParams().width, preview.getLayoutParams().height);
        renderer.onDrawFrame(gl);
        // Index 0 of the chain is taken to be the tone-curve filter.
        ToneCurveFilter tone = (ToneCurveFilter) renderer.getFilterChain().getFilters().get(0);
        // Looks up the curve bitmap at x = the photo's red value (about 100), row 0; the fake
        // read-back then returns that colour.
        ShadowCurveFrame.color = tone.buildCurveBitmap().getPixel(Color.red(before), 0);
        // E.g. red 100 must come out above 130.
        assertTrue(Color.red(ShadowCurveFrame.color) > Color.red(before) + 30); // the drag brightened the mid tones

        ((View) editor.findViewById(com.fennomex.camera.lite.R.id.filter_tone_console_view).getParent())
                .findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done
        // The frame drawn after the panel's save is read back into the canvas as
        // ShadowCurveFrame.color.
        renderer.onDrawFrame(gl); // the frame read back
        shadowOf(Looper.getMainLooper()).idle();
        // Exact colour, since no JPEG step lies between read-back and canvas; width 200 shows the
        // frame was scaled back to the photo's size.
        assertEquals(ShadowCurveFrame.color, canvas.getBackgroundBitmap().getPixel(100, 150));
        assertEquals(200, canvas.getBackgroundBitmap().getWidth());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save.performClick();
        LayerOperationView gl2 = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        // The callback set by this Save gets a copy of the curved canvas as the GL output.
        gl2.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = next(app, CompletePageActivity.class)) != null);
        int saved = BitmapFactory.decodeFile(result[0].getStringExtra("image_path")).getPixel(100, 150);
        // Within 4 of the curve's red, because the saved file went through JPEG.
        assertTrue(Math.abs(Color.red(saved) - Color.red(ShadowCurveFrame.color)) < 4); // the saved photo has the curve
    }
}
