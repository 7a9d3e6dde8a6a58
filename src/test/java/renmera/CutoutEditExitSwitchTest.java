package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowApplication;

/** The cutout editor's own screens: with the cloud's exit-cutout switch on, back asks in the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CutoutEditOpenSaveTest.ShadowOffscreenRenderer.class)
public class CutoutEditExitSwitchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CutoutEditActivity editor;
    private java.lang.reflect.Field processName;
    private Object cachedProcessName;

    private static Bitmap subjectOn(int background) {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(background);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(60, 80, 140, 240, red);
        return b;
    }

    private static void forgetLastStart() throws Exception {
        java.lang.reflect.Field last = CutoutEditActivity.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Before
    public void openEditor() throws Exception {
        forgetLastStart();
        // the app runs in the process the manifest names (the cloud switches check that); the name is cached process-wide
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        processName = ProcessUtil.class.getDeclaredField("currentProcessName");
        processName.setAccessible(true);
        cachedProcessName = processName.get(null);
        processName.set(null, null);
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        File photo = new File(app.getCacheDir(), "tools_person.png");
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
    }

    @After
    public void tearDown() throws Exception {
        processName.set(null, cachedProcessName);
        saveGamelyConfig("{\"exit_cutout\":{\"enable\":0,\"interval_date\":3,\"max_count\":3},\"data\":[]}"); // the manager is process-wide
        CutoutEditOpenSaveTest.ShadowOffscreenRenderer.drawn = null;
        forgetLastStart();
    }

    /** The cloud turns the exit-cutout recommendation on, with no recommended plays to show. */
    private void saveGamelyConfig(String json) {
        FileStore.save(app, "gamely_play.json", new java.io.ByteArrayInputStream(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        com.fennomex.camera.lite.utils.GamelyPlayManager.INSTANCE.onConfigFileChanged("gamely_play.json"); // as the cloud's file listener does
    }

    @Test
    public void backAsksInTheExitDialogWhenTheCloudSwitchIsOn() throws Exception {
        saveGamelyConfig("{\"exit_cutout\":{\"enable\":1,\"interval_date\":0,\"max_count\":5},\"data\":[]}");
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ExitCutEditDialogFragment");
        assertNotNull("the exit-cutout switch asks before leaving", ask);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("ExitCutBottomDialog"));
        assertEquals(editor.getString(R.string.no_experience_new),
                ((TextView) ask.requireView().findViewById(R.id.tvContent)).getText().toString());

        ask.requireView().findViewById(R.id.tvConfirm).performClick(); // stay
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isAdded());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ask = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ExitCutEditDialogFragment");
        ask.requireView().findViewById(R.id.tvCancel).performClick(); // leave
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
