/*
 * Drives the settings screen's clear-cache dialog under Robolectric against two real files: a 4 KB
 * file in Glide's photo cache folder and one under the store root. Setup opens the dialog by
 * clicking the clear-cache row and checks it is showing. Each test then confirms, ticks "contains
 * downloads" and confirms, or cancels, and checks which files are still on disk. Deletion is
 * awaited by polling the photo file before the main looper is drained and the dialog's removal is
 * checked.
 */
package renmera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Settings → clear cache: the confirm dialog deletes the photo caches; downloaded materials go
 * too only when the user ticks "contains downloads".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearCacheDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File cached;
    private File downloaded;
    private SettingsActivity screen;
    private DialogFragment dialog;

    @Before
    public void setUp() throws Exception {
        // Both initialisers run before the activity is built, so SettingsActivity starts with them
        // in place.
        SdkFacade.initSdkWithContext(app);
        AdInitializer.initAdLoader(app);
        // The files are written before the screen opens, so the dialog always has something to
        // delete.
        cached = write(new File(Glide.getPhotoCacheDir(app), "photo.jpg"));
        downloaded = write(new File(StorePathUtils.getStoreRootPath(app), "sticker.zip"));
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.ll_clear_cache).performClick();
        // Fragment commits are posted to the main looper, so the dialog is only findable by tag
        // after idling it.
        ShadowLooper.idleMainLooper();
        dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ClearCacheDialogFragment");
        assertNotNull("the clear-cache dialog is shown", dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    /**
     * Creates the parent folder, because the cache or store folder may not exist yet. It writes
     * 4096 zero bytes so the file is not empty, and returns the same file so setup can keep it in
     * a field.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    private void confirmAndWait() throws Exception {
        ((TextView) dialog.requireView().findViewById(R.id.tvConfirm)).performClick();
        // Polls at most 100 × 20 ms, about 2 s, and stops as soon as the photo file is gone. If it
        // never goes, the test's own assertions report the failure.
        for (int i = 0; i < 100 && cached.exists(); i++) {
            Thread.sleep(20);
        }
        // The fixed pause covers deletion that ends after the photo file's, such as the download
        // file in the ticked case. Idling afterwards runs whatever was posted back to the main
        // thread, so isAdded reflects the dismissal.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertFalse("the dialog closes", dialog.isAdded());
    }

    @Test
    public void confirmClearsThePhotoCacheAndKeepsDownloads() throws Exception {
        confirmAndWait();
        assertFalse(cached.exists());
        assertTrue("downloads stay unless ticked", downloaded.exists());
    }

    @Test
    public void tickingContainsDownloadsClearsThemToo() throws Exception {
        // Clicking the row toggles the tick, and ivCheck's selected state is how the test reads
        // it.
        dialog.requireView().findViewById(R.id.llContainsDownload).performClick();
        assertTrue(dialog.requireView().findViewById(R.id.ivCheck).isSelected());
        confirmAndWait();
        assertFalse(cached.exists());
        assertFalse(downloaded.exists());
    }

    @Test
    public void cancelClearsNothing() {
        // Cancel needs no polling: only the looper is idled before the files are checked.
        dialog.requireView().findViewById(R.id.tvCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertTrue(cached.exists());
        assertTrue(downloaded.exists());
    }
}
