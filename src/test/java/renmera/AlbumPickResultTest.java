package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The baby forecast asks the album for a photo: the albums come from the media store, the user picks
 * one, taps a photo, and the photo goes back to the forecast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPickResultTest {

    /**
     * The media store: image and video rows in SQLite, queried with the caller's SQL; rows open their
     * files; it has no thumbnails yet.
     */
    public static final class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, width INTEGER,"
                        + " height INTEGER, orientation INTEGER, duration INTEGER, datetaken INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().contains("thumbnails")) { // no thumbnail made yet
                return new MatrixCursor(projection);
            }
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            String path = DatabaseUtils.stringForQuery(db, "SELECT _data FROM " + table(uri) + " WHERE _id = ?",
                    new String[]{uri.getLastPathSegment()});
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application starts
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // Statics an earlier test leaves: the click throttle's last click would eat this test's taps,
        // the media loader (made once a process) would answer from that test's threads and lists,
        // and a queued picker session would take this picker's place
        reset(ClickUtils.class, "lastClickTime", -1L);
        reset(DataManager.class, "instance", null);
        GalleryStateHolder.INSTANCE.getItems().clear();
    }

    /** A picker left open (the camera was taken from it) would set the next test's; the home screen read this device's share targets. */
    @After
    public void tearDown() throws Exception {
        GalleryStateHolder.INSTANCE.getItems().clear();
        AppServerSetup.forgetShareTargets();
    }

    private static void reset(Class<?> owner, String field, Object value) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A photo file on the device, entered in the media store as the system's scanner does. */
    private Uri photo(String album, long bucketId, String name, long modified) throws Exception {
        File dir = new File(app.getExternalFilesDir(null), album);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, 40);
        values.put(MediaStore.MediaColumns.HEIGHT, 40);
        values.put(MediaStore.MediaColumns.DATE_ADDED, modified);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Lets the loader threads and the main looper run until done. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets late loader answers arrive (they rebuild the album list). */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** A user looks before tapping (taps within the throttle window are dropped). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(View item) {
        return ((TextView) item.findViewById(R.id.album_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.album_media_count)).getText();
    }

    @Test
    public void photoPickedFromAnAlbumGoesBackToTheForecast() throws Exception {
        photo("Camera", 1, "old.jpg", 1000);
        photo("Camera", 1, "new.jpg", 3000);
        Uri shot = photo("Screenshots", 2, "shot.jpg", 2000);

        BabyForecastActivity forecast = Robolectric.buildActivity(BabyForecastActivity.class,
                new Intent(app, BabyForecastActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(forecast.findViewById(com.fennomex.camera.lite.R.id.fl_top_pic_container));
        ShadowActivity.IntentForResult ask = shadowOf(forecast).getNextStartedActivityForResult();
        assertEquals(MediaSelectActivity.class.getName(), ask.intent.getComponent().getClassName());

        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class, ask.intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        RecyclerView buckets = album.findViewById(R.id.rv_album_bucket);
        waitFor(() -> grid.getChildCount() == 4 && buckets.getAdapter().getItemCount() == 3); // the camera cell and the 3 photos
        settle(); // the loader's first full scan lands too
        tap(album.findViewById(R.id.media_select_title)); // opens the album list
        waitFor(() -> buckets.isShown() && buckets.getChildCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(row(buckets.getChildAt(i)));
        }
        assertEquals(List.of("Recent 3", "Camera 2", "Screenshots 1"), rows);
        tap(buckets.getChildAt(2));
        waitFor(() -> grid.getChildCount() == 1);
        assertTrue(grid.getChildAt(0).findViewById(R.id.img_item_icon).isShown()); // the user sees the photo
        tap(grid.getChildAt(0));

        assertTrue(album.isFinishing());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(shot, result.getData());
        shadowOf(forecast).receiveResult(ask.intent, shadowOf(album).getResultCode(), result);
        // The forecast looks at the photo it got: a plain picture holds no face to forecast from
        String noFace = app.getString(com.fennomex.camera.lite.R.string.indicate_baby_select_pic);
        waitFor(() -> noFace.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The forecast's "pick a photo" tap: the picker it asks for. */
    private Intent forecastPicker() {
        BabyForecastActivity forecast = Robolectric.buildActivity(BabyForecastActivity.class,
                new Intent(app, BabyForecastActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(forecast.findViewById(com.fennomex.camera.lite.R.id.fl_top_pic_container));
        return shadowOf(forecast).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPickerWithNothingPreselectedTakesTaps() throws Exception {
        photo("Camera", 1, "mine.jpg", 1000);
        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class, forecastPicker()).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2); // the camera cell and my photo
        settle();
        assertFalse("nothing covers the photos", album.findViewById(R.id.media_select_blocker).isShown());
    }

    @Test
    public void aTurnedPickerLeftWithBackLeavesNoSessionBehind() throws Exception {
        photo("Camera", 1, "mine.jpg", 1000);
        ActivityController<MediaSelectActivity> picker = Robolectric.buildActivity(MediaSelectActivity.class, forecastPicker()).setup();
        picker.recreate(); // the phone is turned
        MediaSelectActivity album = picker.get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        settle();
        album.onBackPressed();
        assertTrue(album.isFinishing());
        // a session left queued would take the next picker's place
        assertTrue(GalleryStateHolder.INSTANCE.getItems().isEmpty());
    }

    @Test
    public void theNotificationsGalleryShowsTheCameraCellAndItOpensTheCamera() throws Exception {
        photo("Camera", 1, "mine.jpg", 1000);
        // the tool bar notification's "edit a photo" tap, as NotificationHelper sets it: the gallery's link with its camera icon
        Intent tap = new Intent(app, cn.renmera.MainActivity.class).putExtra("notification_extra_tag", "photo_edit");
        android.app.Activity screen = Robolectric.buildActivity(cn.renmera.MainActivity.class, tap).setup().get();
        while (!(screen instanceof MediaSelectActivity)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue("the tap leads to the gallery", next != null);
            screen = (android.app.Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), next).setup().get();
        }
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2); // the camera cell heads my photo
        settle();
        assertTrue(grid.getChildViewHolder(grid.getChildAt(0)) instanceof AlbumCameraHolder);
        tap(grid.getChildAt(0).findViewById(R.id.image_view));

        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraHostActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("gallery_to_camera", false));
        FaceCameraSetup.allowGlEs3(app); // the camera's preview needs OpenGL ES 3
        CameraHostActivity opened = Robolectric.buildActivity(CameraHostActivity.class, camera).setup().get();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(org.natural.R.id.container)
                instanceof com.abc.camera.view.CameraFragment);
        assertTrue(!screen.isFinishing()); // the pick goes on after the shot
    }
}
