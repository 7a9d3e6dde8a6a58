/*
 * Checks that with no exit-cutout switch, back in the cutout editor opens the ExitCutBottomDialog
 * instead of closing. Setup opens the editor on a generated photo, presses back and asserts that
 * the sheet shows while the editor is still open. Each test then taps one of the sheet's two
 * buttons.
 */
package renmera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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

/** Back in the cutout editor asks in the bottom sheet whether to leave; only "leave" closes the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CutoutEditOpenSaveTest.ShadowOffscreenRenderer.class)
public class CutoutEditExitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CutoutEditActivity editor;
    /**
     * This is set in setup after back is pressed, and is the sheet both tests tap.
     */
    private DialogFragment sheet;

    @Before
    public void openEditorAndPressBack() throws Exception {
        // Clears the last start time, so the guard against quick repeat starts does not drop this
        // start.
        CutoutEditOpenSaveTest.forgetLastStart();
        PhotoEditSaveTest.startWithStoragePermissions(app);
        editor = CutoutEditOpenSaveTest.openCutout(app, new StatisticInfo(), CutoutEditOpenSaveTest.personPhoto(app, "exit_person.png"));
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
        // The shadow renderer's bitmap and the editor's start time are static, so both are cleared
        // for the next test.
        CutoutEditOpenSaveTest.ShadowOffscreenRenderer.drawn = null;
        CutoutEditOpenSaveTest.forgetLastStart();
    }

    @Test
    public void leaveClosesTheEditor() {
        // tvCancel is the button that leaves: it removes the sheet and finishes the editor.
        sheet.requireView().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stayKeepsEditing() {
        // tvConfirm is the button that stays: it removes the sheet but keeps the editor open.
        sheet.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        assertFalse(editor.isFinishing());
    }
}
