/*
 * Runs the album picker under Robolectric with a content provider registered for the "media"
 * authority; each test inserts real JPEG photos into it. Setup grants the storage permissions and
 * clears statics that an earlier test may have left: the click time, the DataManager instance and
 * the queued gallery items. Teardown clears the queue and DataManager again. The crop test goes
 * from a template to the album, then to crop and back to the album's result. The preview test goes
 * from an upload request to the album and then to the preview, and checks the selection there.
 */
package com.belsaren.picku.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import renmera.AlbumPickResultTest;
import renmera.AppInitializer;
import renmera.CutoutEditActivity;
import renmera.DataManager;
import renmera.GalleryStateHolder;
import renmera.MediaSelectActivity;
import renmera.PermissionHolder;
import renmera.SdkFacade;

/**
 * The album's crop and preview screens: a template background asks for a photo cut to its size
 * (the cropped file goes back in the template's aspect); a multi pick opens a tapped photo in the
 * preview, where the user checks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumCropPreviewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        // Grants both the older storage permissions and READ_MEDIA_IMAGES, so the album's
        // permission check passes whichever one it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        // Registers the provider class from AlbumPickResultTest under "media", the authority that
        // MediaStore URIs use, so the inserts in photo and the album's queries reach the same
        // store.
        Robolectric.buildContentProvider(AlbumPickResultTest.MediaStoreProvider.class).create("media");
        // Statics an earlier test leaves (see AlbumPickResultTest)
        reset(ClickUtils.class, "lastClickTime", -1L);
        reset(DataManager.class, "instance", null);
        GalleryStateHolder.INSTANCE.getItems().clear();
    }

    @After
    public void tearDown() throws Exception {
        // A picker session left queued (a crop request, a pick of ten) would set the next test's picker
        GalleryStateHolder.INSTANCE.getItems().clear();
        // Unlike setUp, teardown leaves ClickUtils alone.
        reset(DataManager.class, "instance", null);
    }

    /**
     * Sets a static field by reflection; the null target passed to set works only because the
     * field is static.
     */
    private static void reset(Class<?> owner, String field, Object value) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Writes a JPEG of the given size into a Camera folder under the app's external files. It then
     * inserts a MediaStore row pointing at that file with bucket 1 "Camera", the file size, the
     * dimensions and fixed dates, so the album lists it.
     */
    private void photo(String name, int width, int height) throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.BUCKET_ID, 1);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DATE_ADDED, 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Polls at most 150 times, sleeping 20 ms and advancing the main looper by 100 ms in each
     * round, which is up to 15 seconds of looper time. Unlike the wallpaper helper, it fails with
     * "timed out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Idles the looper two seconds ahead before the click, then runs whatever the click posts.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoCroppedToTheTemplateGoesBackInItsAspect() throws Exception {
        photo("wide.jpg", 400, 200);
        Activity template = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditActivity.openGalleryWithRatio(template, 1007, 300, 400); // a 3:4 background
        ShadowActivity.IntentForResult ask = shadowOf(template).getNextStartedActivityForResult();
        // The request code given to openGalleryWithRatio comes back unchanged on the started
        // request.
        assertEquals(1007, ask.requestCode);

        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class, ask.intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2); // the camera cell, then the photo
        tap(grid.getChildAt(1));
        // Tapping a photo when a ratio was requested starts the crop screen for a result rather
        // than returning the photo.
        ShadowActivity.IntentForResult cropAsk = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(AlbumCropActivity.class.getName(), cropAsk.intent.getComponent().getClassName());

        AlbumCropActivity crop = Robolectric.buildActivity(AlbumCropActivity.class, cropAsk.intent).setup().get();
        ViewGroup cropView = crop.findViewById(R.id.fl_crop_view);
        waitFor(() -> ((ImageView) cropView.getChildAt(0)).getDrawable() != null); // the photo is up to crop
        tap(crop.findViewById(R.id.iv_finish));
        // Cropping and finishing happen asynchronously, so the test waits for the activity to
        // finish.
        waitFor(crop::isFinishing);

        assertEquals(5000, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        // Decoding bounds only gives the output's size without loading its pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getData().getPath(), size);
        // The output must be 3:4 within 0.02 and no taller than the source. For a 400 by 200
        // source, a 3:4 crop fits at most 150 by 200.
        assertEquals(3f / 4f, (float) size.outWidth / size.outHeight, 0.02f);
        assertTrue(size.outHeight <= 200);

        // Passing the crop result back to the album makes it finish with the same code 5000 and
        // the same URI.
        shadowOf(album).receiveResult(cropAsk.intent, 5000, cropped);
        assertTrue(album.isFinishing());
        assertEquals(5000, shadowOf(album).getResultCode());
        assertEquals(cropped.getData(), shadowOf(album).getResultIntent().getData());
    }

    @Test
    public void uploadPickPhotoOpensInThePreviewWhereTheUserChecksIt() throws Exception {
        photo("a.jpg", 40, 40);
        photo("b.jpg", 40, 40);
        Activity upload = Robolectric.buildActivity(Activity.class).setup().get();
        // The material upload asks for up to 10 photos through the handler the app registers at start
        PermissionHolder.Companion.getConfig().handle(upload, 8002, "material_upload_page", new ArrayList<>(), 10);
        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class,
                shadowOf(upload).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The wait ends as soon as two cells exist, and the second one is tapped.
        waitFor(() -> grid.getChildCount() == 2);
        tap(grid.getChildAt(1));
        ShadowActivity.IntentForResult ask = shadowOf(album).getNextStartedActivityForResult();
        // In this multi-pick session, tapping a photo opens the preview instead of the crop
        // screen.
        assertEquals(AlbumPreviewActivity.class.getName(), ask.intent.getComponent().getClassName());

        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, ask.intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The preview holds both photos and opens on index 1.
        assertEquals(1, pager.getCurrentItem());
        tap(preview.findViewById(R.id.fl_check_view));
        // Checking the photo shows the count "1", and the shared GalleryStateHolder's first item
        // records one selected picture.
        assertEquals("1", ((TextView) preview.findViewById(R.id.tv_check_value)).getText().toString());
        assertEquals(1, GalleryStateHolder.INSTANCE.getFirstItem().getSelectedPictures().size());
    }
}
