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
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.utils.ShareTargets;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Sharing a photo (from the camera preview, from the group-photo editor): the share sheet lists the apps that take images and hands the chosen one the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CutoutEditOpenSaveTest.ShadowOffscreenRenderer.class)
public class PhotoShareTest {

    private static final ComponentName MESSENGER = new ComponentName("com.example.chat", "com.example.chat.SendActivity");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field served = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        served.setAccessible(true); // the folders the file provider serves, read from an earlier test's app, process-wide
        ((java.util.Map<?, ?>) served.get(null)).clear();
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
        assertServes(sendToMessenger(shadowOf(preview).getNextStartedActivity()), photo);
    }

    @Test
    public void theGroupPhotoEditorsPictureReachesTheChosenApp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app);
        Robolectric.buildContentProvider(AlbumPickResultTest.MediaStoreProvider.class).create("media");
        FaceCameraSetup.cameraPhoto(app, "me.jpg", Color.GREEN, 1000); // my photo: a red person on green
        Files.copy(new File(CutoutEditOpenSaveTest.personPhoto(app, "me.png")).toPath(),
                new File(app.getExternalFilesDir(null), "DCIM/Camera/me.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.renmera.photo.editor/cut_edit?cut_mode=group_photo"))
                .setPackage(app.getPackageName()); // as Android hands the link to the app
        ActivityInfo handler = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        Robolectric.buildActivity(DeepLinkLauncherActivity.class, link.setClassName(app, handler.name)).setup();
        CutoutEditActivity editor = Robolectric.buildActivity(CutoutEditActivity.class,
                PhotoEditSaveTest.next(app, CutoutEditActivity.class)).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult(); // the gallery
        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class, ask.intent).setup().get();
        RecyclerView photos = album.findViewById(com.belsaren.picku.gallery.R.id.recyclerView);
        PhotoEditSaveTest.waitFor(() -> photos.getChildCount() == 2); // the camera cell and my photo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photos.getChildAt(1).performClick();
        shadowOf(editor).receiveResult(ask.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        CutoutEditView canvas = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_canvas_view);
        PhotoEditSaveTest.waitFor(() -> !canvas.getCutoutLayerList().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View panel = editor.findViewById(com.fennomex.camera.lite.R.id.operation_submenu_layout); // the preview's save and share
        panel.findViewById(com.fennomex.camera.lite.R.id.share_button).performClick();
        new android.os.Handler(Looper.getMainLooper()).post(() -> { }); // a device's idle looper runs the editor's idle task; Robolectric only after a message
        // GL draws nothing under Robolectric: hand the waiting export what the GL thread returns
        LayerOperationView gl = editor.findViewById(com.fennomex.camera.lite.R.id.cut_edit_texture_gl_surface_view);
        PhotoEditSaveTest.waitFor(() -> gl.getExportBitmapCallback() != null);
        gl.getExportBitmapCallback().onFinish(CutoutEditOpenSaveTest.subjectOn(Color.GREEN));
        Intent[] open = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (open[0] = PhotoEditSaveTest.next(app, ShareActivity.class)) != null);
        assertServes(sendToMessenger(open[0]), new File(open[0].getStringExtra("image_path")));
    }

    /** Taps the chat app in the share sheet this intent opens, as a user does; returns what the sheet sent. */
    private static Intent sendToMessenger(Intent open) throws Exception {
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

        return shadowOf(sheet).getNextStartedActivity();
    }

    /** The chat app was handed the file through the app's provider. */
    private void assertServes(Intent sent, File photo) {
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
