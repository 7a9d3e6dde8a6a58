/*
 * Checks that when the cloud's exit-cutout switch is on, back in the cutout editor shows the
 * ExitCutEditDialogFragment rather than the bottom sheet. Its confirm button keeps the editor open
 * and its cancel button finishes it. Setup sets the process name the manifest declares and clears
 * ProcessUtil's cached name so it is read again. It then opens the editor on a generated photo.
 * The test writes gamely_play.json and notifies GamelyPlayManager before pressing back. Teardown
 * restores the cached name, writes the switch back off and clears the shared renderer bitmap and
 * start time, because all of these outlive the test.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    /**
     * This holds the reflected static field and the value it held before this test, which tearDown
     * puts back.
     */
    private java.lang.reflect.Field processName;
    private Object cachedProcessName;

    @Before
    public void openEditor() throws Exception {
        // Clears the editor's last start time, so this start is not dropped by the guard against
        // quick repeat starts.
        CutoutEditOpenSaveTest.forgetLastStart();
        // the app runs in the process the manifest names (the cloud switches check that); the name is cached process-wide
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        processName = ProcessUtil.class.getDeclaredField("currentProcessName");
        processName.setAccessible(true);
        // Saves the old value, then clears it, so the name set on the shadow application above is
        // the one read.
        cachedProcessName = processName.get(null);
        processName.set(null, null);
        PhotoEditSaveTest.startWithStoragePermissions(app);
        // personPhoto also sets the bitmap the shadow renderer returns. openCutout returns once a
        // cutout layer exists.
        editor = CutoutEditOpenSaveTest.openCutout(app, new StatisticInfo(), CutoutEditOpenSaveTest.personPhoto(app, "tools_person.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() throws Exception {
        processName.set(null, cachedProcessName);
        // Writes the switch off, because GamelyPlayManager keeps its config across tests.
        saveGamelyConfig("{\"exit_cutout\":{\"enable\":0,\"interval_date\":3,\"max_count\":3},\"data\":[]}"); // the manager is process-wide
        CutoutEditOpenSaveTest.ShadowOffscreenRenderer.drawn = null;
        CutoutEditOpenSaveTest.forgetLastStart();
    }

    /** The cloud turns the exit-cutout recommendation on, with no recommended plays to show. */
    private void saveGamelyConfig(String json) {
        FileStore.save(app, "gamely_play.json", new java.io.ByteArrayInputStream(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // Calls the file-change hook directly so the manager reloads the JSON just saved.
        com.fennomex.camera.lite.utils.GamelyPlayManager.INSTANCE.onConfigFileChanged("gamely_play.json"); // as the cloud's file listener does
    }

    @Test
    public void backAsksInTheExitDialogWhenTheCloudSwitchIsOn() throws Exception {
        // The switch is written before back is pressed, so the manager already holds it when the
        // editor handles back.
        saveGamelyConfig("{\"exit_cutout\":{\"enable\":1,\"interval_date\":0,\"max_count\":5},\"data\":[]}");
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ExitCutEditDialogFragment");
        assertNotNull("the exit-cutout switch asks before leaving", ask);
        // With the switch on, the bottom sheet used when the switch is off must not appear as
        // well.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("ExitCutBottomDialog"));
        assertEquals(editor.getString(R.string.no_experience_new),
                ((TextView) ask.requireView().findViewById(R.id.tvContent)).getText().toString());

        // Confirm only dismisses the dialog; the editor must stay open.
        ask.requireView().findViewById(R.id.tvConfirm).performClick(); // stay
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isAdded());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialog was removed, so a second back press must show it again; it is looked up
        // afresh by its tag.
        ask = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ExitCutEditDialogFragment");
        ask.requireView().findViewById(R.id.tvCancel).performClick(); // leave
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
