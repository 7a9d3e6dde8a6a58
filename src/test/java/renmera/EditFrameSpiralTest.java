package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.utils.ClickUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.lang.reflect.Field;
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

/**
 * The photo editor's frame and spiral tabs: a frame from the server's list goes around the photo and
 * is saved so; a spiral from the server's list is laid over the photo and kept on done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditFrameSpiralTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L); // the click throttle is static: an earlier test's click must not eat ours
        // The download service runs in this process, shared with the other tests (see MaterialDownloadTest).
        Field shared = FilterPackDownloadTest.class.getDeclaredField("binder");
        shared.setAccessible(true);
        if (shared.get(null) == null) {
            Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
            shared.set(null, Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service)
                    .create().get().onBind(service));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), (IBinder) shared.get(null));
        server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clickTab(Activity activity, int nameRes) {
        RecyclerView bar = activity.findViewById(com.camera.menu.R.id.bottom_tab_view);
        String name = activity.getString(nameRes);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = bar.findViewHolderForAdapterPosition(i);
            TextView label = holder.itemView.findViewById(org.natural.R.id.tv_name);
            if (name.contentEquals(label.getText())) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private Intent next(Class<?> screen) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    private EditHistory history;

    /** Opens a red 200x300 photo in the editor as the home screen does; history is its edit history. */
    private EditActivity openEditor() throws Exception {
        Set<ChildProvider> before = new HashSet<>(ProviderRegistry.getProviders());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditActivity.start(home, PhotoEditSaveTest.photo(app, "in.jpg", Color.RED), "home_edit", null, 0);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, next(EditActivity.class)).setup().get();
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
        ElementState loaded = history.recorder;

        clickTab(editor, com.fennomex.camera.lite.R.string.edit_frame);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView frames = panel.findViewById(com.fennomex.camera.lite.R.id.rv_frame);
        PhotoEditSaveTest.waitFor(() -> frames.getChildCount() == 2); // "Original", then the server's frame
        frames.getChildAt(1).performClick(); // not on the device yet: downloaded, unpacked, then shown
        PhotoFrame picked = ((FrameAdapter) frames.getAdapter()).getItem(1);
        // shown over the photo once the frame's corners and sides are cut off the UI thread
        PhotoEditSaveTest.waitFor(() -> preview(canvas) != null && picked.isAlreadyDownloaded() && picked.getPreviewBitmap() == null);
        canvas.draw(new android.graphics.Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888))); // the screen draws it
        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap framed = canvas.getBackgroundBitmap();
        assertTrue(framed.getWidth() > 200 && framed.getHeight() > 300); // the photo with the frame's sides
        assertEquals(Color.BLUE, framed.getPixel(2, framed.getHeight() / 2)); // the frame's left side
        int middle = framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2);
        assertTrue(Color.red(middle) > 240 && Color.blue(middle) < 16); // the red photo inside
        assertNotSame(loaded, history.recorder);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup board = (ViewGroup) panel.getParent();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i).getId() == com.fennomex.camera.lite.R.id.save_button) {
                board.getChildAt(i).performClick(); // the editor's save, not the panel's done
            }
        }
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        Intent[] result = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (result[0] = next(CompletePageActivity.class)) != null);
        Bitmap written = BitmapFactory.decodeFile(result[0].getStringExtra("image_path"));
        assertEquals(framed.getWidth(), written.getWidth());
        assertEquals(framed.getHeight(), written.getHeight());
    }

    @Test
    public void aSpiralPickedFromTheServersListIsLaidOverThePhotoAndKept() throws Exception {
        EditActivity editor = openEditor();
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        ElementState loaded = history.recorder;

        clickTab(editor, com.fennomex.camera.lite.R.string.edit_spiral);
        ViewGroup panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        RecyclerView spirals = panel.findViewById(com.fennomex.camera.lite.R.id.rv_spiral);
        PhotoEditSaveTest.waitFor(() -> spirals.getChildCount() == 2); // "Original", then the server's spiral
        spirals.getChildAt(1).performClick(); // not on the device yet: downloaded, unpacked, then laid over
        Bitmap photo = canvas.getBackgroundBitmap();
        PhotoEditSaveTest.waitFor(() -> photo.getPixel(1, 150) == Color.YELLOW); // the spiral's front, over its back

        panel.findViewById(com.fennomex.camera.lite.R.id.save_button).performClick(); // done
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loaded, history.recorder);
        assertEquals(Color.YELLOW, canvas.getBackgroundBitmap().getPixel(1, 150));
    }

    private static FramePreviewView preview(ViewGroup canvas) {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof FramePreviewView && canvas.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (FramePreviewView) canvas.getChildAt(i);
            }
        }
        return null;
    }
}
