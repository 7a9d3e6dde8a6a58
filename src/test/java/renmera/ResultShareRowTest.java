package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ShareTargets;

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
import org.robolectric.shadows.ShadowPackageManager;

/** The saved-photo screen's head: the share row (wallpaper, the device's share apps) side by side and the watermark control; a share app gets the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultShareRowTest {
    /**
     * A made-up component registered with the shadow package manager; it is the only share app the
     * test installs.
     */
    private static final ComponentName PHOTOS = new ComponentName("org.example.photos", "org.example.photos.ShareActivity");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        // Runs the cleanup first, so a tap time, share targets or provider folders left by an
        // earlier test do not leak in.
        tearDown(); // what an earlier test left: its tap, share targets, the file provider's folders
        // a share app installed on this device
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The label is what name() reads back from the row to find this entry.
        packages.addActivityIfNotPresent(PHOTOS).nonLocalizedLabel = "Photos";
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        packages.addIntentFilterForActivity(PHOTOS, send);
        // Must come after the registration above, or the cached targets would be read without
        // PHOTOS.
        ShareTargets.init(app); // as the home screen does on start
    }

    @After
    public void tearDown() throws Exception {
        AppServerSetup.forgetShareTargets();
        // the file provider keeps the folders it serves, read from this test's app, process-wide
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        AppServerSetup.resetClickThrottle();
    }

    private static String photo(File file) throws Exception {
        // 720x1280 keeps the photo large enough for the wallpaper entry.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888); // large enough for a wallpaper
        bitmap.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Reads the label under a row entry; every entry, wallpaper included, uses the same
     * share_app_name view.
     */
    private static String name(View target) {
        return ((TextView) target.findViewById(R.id.share_app_name)).getText().toString();
    }

    @Test
    public void shareRowShowsItsTargetsAndSharesThePhoto() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        String saved = photo(new File(app.getExternalFilesDir(null), "row.jpg"));
        ImageResultLauncher.launch(editor, saved, photo(new File(app.getCacheDir(), "row_clean.jpg")), null, null);
        CompletePageActivity page = Robolectric.buildActivity(CompletePageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        AppServerSetup.settle(500);
        View head = ((RecyclerView) page.findViewById(R.id.rv_content)).findViewHolderForAdapterPosition(0).itemView;
        // Height above zero shows the control was laid out, which a visibility check alone would
        // not.
        assertTrue("the watermark control shows", head.findViewById(R.id.ll_remove_water_mark).getHeight() > 0);

        RecyclerView row = head.findViewById(R.id.rv_share);
        // The wallpaper entry always takes index 0, so the loop starts at 1.
        assertEquals(app.getString(R.string.title_set_wallpaper), name(row.getChildAt(0)));
        View photos = null;
        // Each entry's left edge must not fall before the previous entry's right edge; the same
        // pass picks the entry labelled "Photos", and the last match wins.
        for (int i = 1; i < row.getChildCount(); i++) {
            assertTrue("side by side", row.getChildAt(i).getLeft() >= row.getChildAt(i - 1).getRight());
            photos = "Photos".equals(name(row.getChildAt(i))) ? row.getChildAt(i) : photos;
        }
        assertNotNull("the device's share app is in the row", photos);
        assertTrue(photos.getHeight() > 0);

        // One second of looper time passes before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photos.findViewById(R.id.share_app_icon_view).performClick();
        // The started intent is caught by the page's shadow rather than resolved, so the component
        // and action can be compared directly.
        Intent shared = shadowOf(page).getNextStartedActivity();
        assertNotNull("the share app is asked", shared);
        assertEquals(PHOTOS, shared.getComponent());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
    }
}
