package renmera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.R;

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

/** Back in the cutout editor asks in the bottom sheet whether to leave; only "leave" closes the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CutoutEditOpenSaveTest.ShadowOffscreenRenderer.class)
public class CutoutEditExitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CutoutEditActivity editor;
    private DialogFragment sheet;

    private static Bitmap subjectOn(int background) {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(background);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(60, 80, 140, 240, red);
        return b;
    }

    /** startForEdit drops a second start within 1.5 s (real time): forget the last one. */
    private static void forgetLastStart() throws Exception {
        java.lang.reflect.Field last = CutoutEditActivity.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Before
    public void openEditorAndPressBack() throws Exception {
        forgetLastStart();
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        File photo = new File(app.getCacheDir(), "exit_person.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            subjectOn(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutoutEditOpenSaveTest.ShadowOffscreenRenderer.drawn = subjectOn(Color.TRANSPARENT);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditActivity.startForEdit(home, new StatisticInfo(), photo.getAbsolutePath(), 2);
        Intent sent = shadowOf(app).getNextStartedActivity();
        editor = Robolectric.buildActivity(CutoutEditActivity.class, sent).setup().get();
        CutoutEditView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> !canvas.getCutoutLayerList().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ExitCutBottomDialog");
        assertNotNull("back asks before leaving the edit", sheet);
        assertTrue(sheet.getDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    @After
    public void tearDown() throws Exception {
        CutoutEditOpenSaveTest.ShadowOffscreenRenderer.drawn = null;
        forgetLastStart();
    }

    @Test
    public void leaveClosesTheEditor() {
        sheet.requireView().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stayKeepsEditing() {
        sheet.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        assertFalse(editor.isFinishing());
    }
}
