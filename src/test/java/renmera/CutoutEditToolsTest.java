package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.abc.camera.text.TextEditorActivity;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cutout editor's tools after the cut: a background from the store replaces the photo's and,
 * confirmed, is saved with the subject on it; a sticker or a text from the add menu lands on the
 * canvas; the cutout guide leads to the add menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CutoutEditOpenSaveTest.ShadowOffscreenRenderer.class)
public class CutoutEditToolsTest {
    /** The device's media store: one picture saved in DCIM/Sticker/. */
    public static class StickerPictures extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection != null ? projection : new String[] {
                    MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
            MatrixCursor.RowBuilder row = rows.newRow();
            row.add(MediaStore.MediaColumns._ID, 1L).add(MediaStore.MediaColumns.DISPLAY_NAME, "s1.png")
                    .add(MediaStore.MediaColumns.DATA, path).add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Sticker")
                    .add(MediaStore.MediaColumns.DATE_TAKEN, 1L).add(MediaStore.MediaColumns.SIZE, 100L)
                    .add(MediaStore.MediaColumns.MIME_TYPE, "image/png").add(MediaStore.MediaColumns.WIDTH, 200)
                    .add(MediaStore.MediaColumns.HEIGHT, 300).add(MediaStore.MediaColumns.BUCKET_ID, 7L)
                    .add(MediaStore.MediaColumns.DATE_ADDED, 1L);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        AppServerSetup.resetClickThrottle(); // the click throttle is static: an earlier test's click must not eat ours
        AppServerSetup.forgetDownloadedSticker(app, "6001"); // another test's download of the same sticker
        FilterPackDownloadTest.bindDownloadService(app); // the download service the whole run shares
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() throws Exception {
        CutoutEditOpenSaveTest.forgetLastStart();
        server.stop();
        CutoutEditOpenSaveTest.ShadowOffscreenRenderer.drawn = null;
        EditorMenuManager.hasPictures = false; // static: found pictures stay found for the process
    }

    /** The editor as the photo editor's cut tab opens it, from this page, after the cut. */
    private CutoutEditActivity open(String fromPage) throws Exception {
        String photo = CutoutEditOpenSaveTest.personPhoto(app, "tools_person.png");
        StatisticInfo statistic = new StatisticInfo();
        statistic.fromPage = fromPage;
        CutoutEditOpenSaveTest.forgetLastStart();
        CutoutEditActivity editor = CutoutEditOpenSaveTest.openCutout(app, statistic, photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return editor;
    }

    /** The shown view whose text is this, from the root down. */
    private static View labelled(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = labelled(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list cell that holds this label. */
    static void tapCell(CutoutEditActivity editor, int label) {
        View name = labelled(editor.getWindow().getDecorView(), editor.getString(label));
        assertNotNull("no " + editor.getString(label), name);
        while (!(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first picture of the store list once it has loaded. */
    static void tapFirstStoreItem(CutoutEditActivity editor) throws Exception {
        View[] icon = new View[1];
        PhotoEditSaveTest.waitFor(() -> (icon[0] = shownIcon(editor.getWindow().getDecorView())) != null);
        View cell = icon[0];
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    private static View shownIcon(View root) {
        if (root.getId() == R.id.img_item_icon && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownIcon(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aBackgroundFromTheStoreReplacesThePhotosAndIsSavedWithThePersonOnIt() throws Exception {
        CutoutEditActivity editor = open(null);
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        Bitmap photo = canvas.getBackgroundBitmap();
        assertTrue(photo.getHeight() > photo.getWidth()); // the 2:3 photo

        tapCell(editor, R.string.background);
        tapFirstStoreItem(editor); // not on the device yet: downloaded, then set behind the cutout
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != photo);
        Bitmap background = canvas.getBackgroundBitmap();
        assertEquals(background.getWidth(), background.getHeight()); // the store's square picture, not the 2:3 photo
        assertTrue(server.backend().requests().contains("files/img/m5001.png"));
        assertEquals(1, canvas.getCutoutLayerList().size()); // the subject stays on it
        StrokeLayerGroup person = canvas.getCutoutLayerList().get(0);

        ViewGroup panel = editor.findViewById(R.id.operation_submenu_layout);
        panel.findViewById(R.id.save_button).performClick(); // the panel's tick keeps the background
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(person), canvas.getCutoutLayerList()); // and the subject on it
        assertTrue(save(editor, background.getWidth(), background.getHeight()).contains(person));
    }

    @Test
    public void aStickerFromTheAddMenuLandsOnTheCanvas() throws Exception {
        File saved = new File(app.getCacheDir(), "DCIM/Sticker/s1.png"); // a sticker the user saved before
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            CutoutEditOpenSaveTest.subjectOn(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerPictures.path = saved.getAbsolutePath();
        Robolectric.buildContentProvider(StickerPictures.class).create(MediaStore.AUTHORITY);
        new EditorMenuManager(); // an earlier open of the editor looked them up in the background
        PhotoEditSaveTest.waitFor(() -> EditorMenuManager.hasPictures);
        CutoutEditActivity editor = open(null);
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        assertEquals(1, canvas.getLayersList().size()); // the cut subject

        editor.findViewById(R.id.iv_add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapCell(editor, com.camera.menu.R.string.sticker); // shown only when the device holds saved stickers
        tapFirstStoreItem(editor); // the online stickers: downloaded, then put on the canvas
        PhotoEditSaveTest.waitFor(() -> canvas.getLayersList().size() == 2);
        StrokeLayerGroup sticker = (StrokeLayerGroup) canvas.getLayersList().get(0); // on top of the cut subject
        assertEquals(360, sticker.getBitmap().getWidth()); // the sticker's picture
        assertTrue(server.backend().requests().contains("files/img/m6001.png"));
    }

    @Test
    public void theCutoutGuideShowsOnceADayAndItsConfirmOpensTheAddMenu() throws Exception {
        CutoutEditActivity editor = open("gallery_page"); // the new-photo notice's page
        DialogFragment guide = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("MoreCutoutGuideDialog");
        assertNotNull("the guide shows after the cut", guide);
        RecyclerView tools = editor.findViewById(R.id.bottom_list);
        RecyclerView addMenu = editor.findViewById(R.id.sub_menu_bottom_list);
        assertFalse(addMenu.isShown());

        guide.requireDialog().findViewById(R.id.ripple_animation_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isAdded());
        assertTrue(editor.findViewById(R.id.iv_add_btn).isSelected());
        assertTrue(addMenu.isShown());
        assertFalse(tools.isShown());

        CutoutEditActivity again = open("gallery_page"); // the same day: no guide
        assertNull(again.getSupportFragmentManager().findFragmentByTag("MoreCutoutGuideDialog"));
    }

    @Test
    public void theAddMenuSlidesAndFadesInTheSameWayEachTimeItOpens() throws Exception {
        CutoutEditActivity editor = open(null);
        View add = editor.findViewById(R.id.iv_add_btn);
        RecyclerView addMenu = editor.findViewById(R.id.sub_menu_bottom_list);
        add.performClick(); // the add menu opens
        Transformation first = firstFrame(addMenu);
        assertEquals(0.2f, first.getAlpha(), 0.001f); // it fades in from 0.2
        add.performClick(); // and closes
        shadowOf(Looper.getMainLooper()).idle();
        add.performClick(); // and opens again
        Transformation again = firstFrame(addMenu);
        assertEquals(first.getAlpha(), again.getAlpha(), 0.001f);
        float[] from = new float[9];
        float[] fromAgain = new float[9];
        first.getMatrix().getValues(from);
        again.getMatrix().getValues(fromAgain);
        assertEquals(320f, from[2], 0.001f); // it slides in from 80% of its width to the right
        assertEquals(from[2], fromAgain[2], 0.001f);
    }

    /** The add menu's look at the first frame of the animation it runs, the menu 400 px wide. */
    private static Transformation firstFrame(View menu) {
        Animation running = menu.getAnimation();
        running.initialize(400, 100, 400, 100);
        Transformation frame = new Transformation();
        running.getTransformation(running.getStartTime() > 0 ? running.getStartTime() : 1L, frame);
        return frame;
    }

    @Test
    public void anEffectFromTheServersListIsLaidOverAndKeptOnDone() throws Exception {
        CutoutEditActivity editor = open(null);
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        tapCell(editor, R.string.effects);
        RecyclerView effects = editor.findViewById(R.id.rv_spiral);
        PhotoEditSaveTest.waitFor(() -> effects.getAdapter() != null && effects.getAdapter().getItemCount() == 2); // "Original" and the server's one
        assertNull(canvas.getCurrentEffectsSticker());

        effects.findViewHolderForAdapterPosition(1).itemView.performClick(); // not on the device yet: downloaded, then laid over
        PhotoEditSaveTest.waitFor(() -> canvas.getCurrentEffectsSticker() != null);
        StrokeLayerGroup effect = canvas.getCurrentEffectsSticker();
        assertEquals(320, effect.getBitmap().getWidth()); // the effect's picture, not its 160 px preview
        assertEquals(2, canvas.getLayersList().size());

        ViewGroup panel = editor.findViewById(R.id.operation_submenu_layout);
        panel.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.findViewById(R.id.bottom_list).isShown()); // back to the tools
        assertEquals(effect, canvas.getCurrentEffectsSticker());
    }

    /**
     * Saves as the editor's save button does. Robolectric has no EGL: each GL export is stood in by
     * the background picture, and the layers the canvas holds as the export runs are noted.
     */
    private List<BaseLayer> save(CutoutEditActivity editor, int width, int height) throws Exception {
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        editor.findViewById(R.id.save_button).performClick();
        LayerOperationView gl = editor.findViewById(R.id.cut_edit_texture_gl_surface_view);
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        List<BaseLayer> exported = new ArrayList<>(canvas.getLayersList());
        LayerRenderer.ExportCallback first = gl.getExportBitmapCallback();
        first.onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != first);
        gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        Intent[] result = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (result[0] = PhotoEditSaveTest.next(app, CompleteCoActivity.class)) != null);
        Bitmap saved = BitmapFactory.decodeFile(result[0].getStringExtra("image_path"));
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        return exported;
    }

    /** Adds the text "Hi there" from the add menu, as the text screen returns it. */
    static void addText(Application app, CutoutEditActivity editor) {
        editor.findViewById(R.id.iv_add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapCell(editor, com.camera.menu.R.string.edit_text);
        Intent toText = PhotoEditSaveTest.next(app, TextEditorActivity.class);
        TextEditorActivity textScreen = Robolectric.buildActivity(TextEditorActivity.class, toText).setup().get();
        ((TextView) textScreen.findViewById(com.abc.camera.text.R.id.edit_text)).setText("Hi there");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        textScreen.findViewById(com.abc.camera.text.R.id.img_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textScreen).getResultCode());
        shadowOf(editor).receiveResult(toText, Activity.RESULT_OK, shadowOf(textScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextFromTheAddMenuLandsOnTheCanvasAndIsSaved() throws Exception {
        CutoutEditActivity editor = open(null);
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        assertEquals(1, canvas.getLayersList().size()); // the cut subject

        addText(app, editor);
        assertEquals(2, canvas.getLayersList().size());
        BaseLayer text = canvas.getLayersList().get(0); // on top of the cut subject
        assertEquals("Hi there", text.getHost().textInfo.getText());
        assertTrue(save(editor, 200, 300).contains(text)); // the export draws it into the saved photo
    }

    /** The person over a store background (then the eraser is among its tools), tapped, and its eraser opened. */
    private CutoutEditActivity openEraser() throws Exception {
        CutoutEditActivity editor = open(null);
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        Bitmap photo = canvas.getBackgroundBitmap();
        tapCell(editor, R.string.background);
        tapFirstStoreItem(editor);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != photo);
        ((ViewGroup) editor.findViewById(R.id.operation_submenu_layout)).findViewById(R.id.save_button).performClick();
        RectF person = shown(canvas);
        View layers = editor.findViewById(R.id.layer_operation);
        long down = SystemClock.uptimeMillis();
        layers.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, person.centerX(), person.centerY(), 0));
        layers.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, person.centerX(), person.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // a single tap, not a double one
        ((RecyclerView) editor.findViewById(R.id.bottom_list)).getChildAt(0).performClick(); // the person's tools
        shadowOf(Looper.getMainLooper()).idle();
        tapTool(editor, com.camera.menu.R.string.brush_eraser);
        return editor;
    }

    /** Where the person lies on the canvas. */
    private static RectF shown(CutoutEditView canvas) {
        StrokeLayerGroup person = canvas.getCutoutLayerList().get(0);
        RectF r = new RectF(0, 0, person.getWidth(), person.getHeight());
        person.getTransform().mapRect(r);
        return r;
    }

    /** Taps this tool in the selected layer's tool list, scrolled to it. */
    private static void tapTool(CutoutEditActivity editor, int label) {
        ViewGroup frame = editor.findViewById(R.id.frame_container);
        RecyclerView tools = (RecyclerView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            tools.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View cell = tools.findViewHolderForAdapterPosition(i).itemView;
            if (labelled(cell, editor.getString(label)) != null) {
                cell.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + editor.getString(label));
    }

    /** A finger held on the canvas until the eraser has lifted its tip, then drawn across at this height. */
    private static void erase(CutoutEditActivity editor, float fromX, float toX, float y) {
        View layers = editor.findViewById(R.id.layer_operation);
        long down = SystemClock.uptimeMillis();
        layers.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            layers.dispatchTouchEvent(MotionEvent.obtain(down, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        layers.dispatchTouchEvent(MotionEvent.obtain(down, t + 300, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The eraser panel's tick (done) or cross (close). */
    private static void endEraser(CutoutEditActivity editor, int button) {
        ((ViewGroup) editor.findViewById(R.id.operation_submenu_layout)).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** How many pixels of these rows are see-through. */
    private static int cleared(Bitmap b, int fromRow, int toRow) {
        int n = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += Color.alpha(b.getPixel(x, y)) == 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void theErasersDoneTakesEachStrokeOutOfThePerson() throws Exception {
        CutoutEditActivity editor = openEraser();
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        RectF person = shown(canvas);
        float low = person.bottom - 5;
        float high = person.bottom - 60;
        erase(editor, person.left + 5, person.right - 5, low);
        erase(editor, person.left + 5, person.right - 5, high);
        endEraser(editor, R.id.save_button);
        Bitmap erased = canvas.getCutoutLayerList().get(0).getBitmap();
        int bands = 0; // runs of rows with see-through pixels: one a stroke
        for (int y = 0; y < erased.getHeight(); y++) {
            bands += cleared(erased, y, y + 1) > 0 && (y == 0 || cleared(erased, y - 1, y) == 0) ? 1 : 0;
        }
        assertEquals(2, bands);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void theErasersCloseTakesBackItsStrokes() throws Exception {
        CutoutEditActivity editor = openEraser();
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        RectF person = shown(canvas);
        erase(editor, person.left + 5, person.right - 5, person.bottom - 10);
        endEraser(editor, org.natural.R.id.close_button);

        tapTool(editor, com.camera.menu.R.string.brush_eraser); // again, and done with no stroke
        endEraser(editor, R.id.save_button);
        Bitmap kept = canvas.getCutoutLayerList().get(0).getBitmap();
        assertEquals(0, cleared(kept, 0, kept.getHeight()));
    }
}
