/*
 * Opens CameraActivity through its launcher's intent, shows a preview of a two-shot burst written
 * as real files, taps delete and confirms in the dialog. The checks cover the dialog's text, that
 * only the shown photo's file is removed and the other kept, and that the page indicator falls
 * from "1/2" to "1/1".
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belsaren.picku.free.bean.PictureResult;
import com.fennomex.camera.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The camera's preview of a burst: deleting a shot asks first, then removes the photo and its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraPreviewDeleteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a real 8 x 8 JPEG so there is a file on disk for the delete to remove; the picture
     * carries only its path.
     */
    private PictureResult shot(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureResult picture = new PictureResult();
        picture.setPath(file.getAbsolutePath());
        return picture;
    }

    @Test
    public void deleteConfirmRemovesTheShownPhoto() throws Exception {
        SdkFacade.initSdkWithContext(app);
        CameraActivity.LAUNCHER.startCleanTask(app, "home_page", -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building from the launcher's recorded intent gives the activity the extras a real start
        // would.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ArrayList<PictureResult> burst = new ArrayList<>();
        burst.add(shot("burst_1.jpg"));
        burst.add(shot("burst_2.jpg"));
        // Position 0 shows the first shot, which is why burst_1.jpg is the file expected to go.
        activity.showPreview(burst, 0); // what the camera does when a burst completes
        // Lets the preview lay out and set its indicator before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = activity.findViewById(R.id.tv_indicator);
        assertEquals("1/2", indicator.getText().toString());

        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deleteComment");
        assertNotNull("deleting asks first", dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(app.getString(R.string.delete_photo_tip),
                ((TextView) dialog.requireView().findViewById(R.id.tv_desc)).getText().toString());
        // tv_delete is the dialog's confirm button; cancelling would leave both files.
        dialog.requireView().findViewById(R.id.tv_delete).performClick();
        // Lets the main looper run the work the confirm tap queues before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Not added any more means the dialog was dismissed and removed from the fragment manager.
        assertFalse(dialog.isAdded());
        assertFalse("the shown photo is deleted", new File(app.getFilesDir(), "burst_1.jpg").exists());
        assertTrue(new File(app.getFilesDir(), "burst_2.jpg").exists());
        assertEquals("1/1", indicator.getText().toString());
    }
}
