/*
 * Checks the confirm-on-back flow of the photo editor. Back shows the exit dialog with its title,
 * and one button dismisses the dialog while the editor keeps running. After a second back, the
 * other button makes the editor finish. The dialog is looked up by its fragment tag only after the
 * main looper is idled, so the fragment transaction has been committed.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Back in the photo editor asks first: staying keeps the edit open, leaving closes the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditExitDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        AppServerSetup.resetClickThrottle(); // the click throttle is static: an earlier test's click must not eat ours
    }

    /**
     * Returns null once the dialog is dismissed, which the check after staying relies on. The cast
     * fails if some other fragment holds the same tag.
     */
    private static ExitEditDialog dialogOf(EditActivity editor) {
        return (ExitEditDialog) editor.getSupportFragmentManager().findFragmentByTag("ExitEditDialog");
    }

    @Test
    public void backAsksStayKeepsTheEditLeaveClosesIt() throws Exception {
        EditActivity editor = PhotoEditSaveTest.openEditor(app, PhotoEditSaveTest.photo(app, "exit.jpg", Color.RED));
        PhotoEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> canvas.getBackgroundBitmap() != null);

        // onBackPressed is called directly. The dialog only reaches the fragment manager after the
        // idle below commits the transaction.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ExitEditDialog asked = dialogOf(editor);
        TextView title = asked.getView().findViewById(com.fennomex.camera.lite.R.id.tvTitle);
        assertEquals(editor.getString(com.fennomex.camera.lite.R.string.exit_edit_dialog_title), title.getText().toString());
        asked.getView().findViewById(com.fennomex.camera.lite.R.id.tvConfirm).performClick(); // stay
        shadowOf(Looper.getMainLooper()).idle();
        // Staying must both remove the dialog and leave the activity running, so the two checks
        // together rule out a dismiss that also finished the editor.
        assertNull(dialogOf(editor));
        assertFalse(editor.isFinishing());

        // Moves the main looper clock a full second ahead and runs what falls due, so the second
        // back press comes well after the first round's clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialogOf(editor).getView().findViewById(com.fennomex.camera.lite.R.id.tvCancel).performClick(); // leave
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
