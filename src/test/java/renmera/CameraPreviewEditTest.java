/*
 * Writes a 300 x 400 JPEG, shows it in CameraActivity's preview, taps edit and checks the
 * CameraEditActivity intent carries the file's path. It then builds the editor, waits for the
 * decoded background, taps save and answers two GL export callbacks by hand before checking the
 * result page's image keeps the shot's size. waitFor both sleeps real time and idles the paused
 * main looper, since decoding and export run on other threads while their results land on the main
 * looper. setUp clears the static click throttle and grants storage permissions, the media-images
 * one by its string name.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.belsaren.picku.free.bean.PictureResult;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The preview of a shot: its edit button opens the camera's editor, whose save goes to the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraPreviewEditTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        // The field is private and static, so it is reached by reflection and set with a null
        // target.
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, -1L); // an earlier test's last tap would eat this test's taps
    }

    /** Lets the background work and the main looper run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms sleep plus 100 ms of looper time: about 5 s of wall time and
        // 10 s of looper time before the assertion fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void editFromThePreviewSavesToTheResultScreen() throws Exception {
        File file = new File(app.getFilesDir(), "shot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureResult shot = new PictureResult();
        shot.setPath(file.getAbsolutePath());
        // The label is set to the same path as the file.
        shot.setLabel(file.getAbsolutePath());
        ArrayList<PictureResult> shots = new ArrayList<>();
        shots.add(shot);

        CameraActivity.LAUNCHER.startCleanTask(app, "home_page", -1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        camera.showPreview(shots, 0); // what the camera does when the shot is taken
        // Two seconds of looper time let the preview's queued work run before the edit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        camera.findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("image_path"));

        CameraEditActivity editor = Robolectric.buildActivity(CameraEditActivity.class, edit).setup().get();
        PhotoEditView canvas = editor.findViewById(R.id.edit_canvas_view);
        waitFor(() -> canvas.getBackgroundBitmap() != null); // the shot is decoded onto the canvas
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click throttle
        editor.findViewById(R.id.save_button).performClick();
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(R.id.cut_edit_texture_gl_surface_view);
        // The second round waits for a callback different from the first, so the first answer is
        // not sent twice; for round 0, before is null and any non-null callback passes.
        for (int export = 0; export < 2; export++) { // the photo, then its copy to share
            // Read outside the lambda because the lambda may only capture an effectively final
            // value.
            LayerRenderer.ExportCallback before = export == 0 ? null : gl.getExportBitmapCallback();
            waitFor(() -> gl.getExportBitmapCallback() != null && gl.getExportBitmapCallback() != before);
            gl.getExportBitmapCallback().onFinish(canvas.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, false));
        }
        // peek leaves the intent queued, so the get on the next line still returns it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(CompletePageActivity.class.getName(), result.getComponent().getClassName());
        Bitmap written = BitmapFactory.decodeFile(result.getStringExtra("image_path"));
        // The saved image keeps the shot's 300 x 400 size.
        assertEquals(300, written.getWidth());
        assertEquals(400, written.getHeight());
    }
}
