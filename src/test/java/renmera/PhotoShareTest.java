package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.utils.ShareTargets;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** Sharing a photo: the share sheet lists the apps that take images and hands the chosen one the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoShareTest {

    private static final ComponentName MESSENGER = new ComponentName("com.example.chat", "com.example.chat.SendActivity");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AdInitializer.initAdLoader(app); // as the app starts its ad layer
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(MESSENGER);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(MESSENGER, filter);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareInitializer.initShare(app); // as the app starts (AppInitializer)
        ShareTargets.init(app); // as the home screen does
    }

    @Test
    public void chosenAppReceivesTheSavedPhoto() throws Exception {
        File photo = new File(app.getExternalFilesDir(null), "photo_1.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);

        // as the camera preview's share button sends it
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.ShareBuilder.create("camera_preview_page").setShareStyle(1).setShareAppNum(4)
                .setAddWatermark(false).setUiStyle(1).setFromSource("").setSpanCount(4)
                .setStatisticInfo(null).setImagePath(photo.getAbsolutePath()).startActivity(preview);
        Intent open = shadowOf(preview).getNextStartedActivity();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = sheet.findViewById(com.fennomex.camera.lite.socialshare.R.id.share_app_recycler_view);
        View icon = null; // the cell of the chat app among the apps that take images
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(com.fennomex.camera.lite.socialshare.R.id.share_app_icon_view);
            if (cell.getTag() instanceof ShareAppInfo
                    && MESSENGER.getPackageName().equals(((ShareAppInfo) cell.getTag()).getPackageName())) {
                icon = cell;
            }
        }
        assertNotNull(icon);
        icon.performClick();
        for (int i = 0; i < 100 && shadowOf(sheet).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20); // the file is checked on a background thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent sent = shadowOf(sheet).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(MESSENGER, sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst()); // the provider serves the photo itself
            assertEquals(photo.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
