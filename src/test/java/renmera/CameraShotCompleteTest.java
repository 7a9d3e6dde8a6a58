package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.abc.camera.view.camera.CameraView;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.filter.ImageFilter;
import com.fennomex.camera.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera opened from home: a shot is saved, the result page shows it and shares the saved
 * photo; a shot taken sideways is saved upright; a filter picked in the camera's strip goes with the shot,
 * and Save puts it, the crop and the watermark on the saved photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, instrumentedPackages = "renmera.OffscreenRenderer",
        shadows = CameraShotCompleteTest.FilteredShot.class)
public class CameraShotCompleteTest {

    /** GL draws nothing under Robolectric: the pbuffer hands back the one-colour shot as the filter draws it. */
    @Implements(className = "renmera.OffscreenRenderer")
    public static class FilteredShot {
        static int color;
        static GlFilter filter;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            filter = ((ImageRenderer) renderer).getFilter();
        }

        @Implementation
        protected Bitmap getBitmap() {
            Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawn.eraseColor(color);
            return drawn;
        }

        @Implementation
        protected void release() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhotoEditSaveTest.startWithStoragePermissions(app); // the app starts; the user let it store photos
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA); // and use the camera
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera"), 100_000, 50_000, 50_000); // the device's free room for photos
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000; // the camera's preview needs OpenGL ES 3
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
    }

    /** Lets the background work and the main looper run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Fragment current(CameraHostActivity camera) {
        return camera.getSupportFragmentManager().findFragmentById(org.natural.R.id.container);
    }

    /** The filter list is process-wide: the pack this test downloaded is not on the next test's device. */
    @After
    public void tearDown() {
        FilteredShot.filter = null;
        AppServerSetup.forgetDownloadedFilter(201);
    }

    /** The camera's JPEG as the sensor gives it: 800 x 600, its left half red and its right half blue. */
    private static byte[] sidewaysShot(int left, int right) {
        Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        shot.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(shot).drawRect(0, 0, 400, 600, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    private CameraHostActivity openCamera() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CameraHostActivity.start(home, "home", true, false); // the home screen's camera button
        CameraHostActivity camera = Robolectric.buildActivity(CameraHostActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void theFocusRingTakesThePreviewsShapeOnceTheCameraOpens() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo(); // the device's one camera, on its back
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraCharacteristics legacy = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(legacy);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 0);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 1f);
        ((ShadowCameraManager) Shadow.extract(app.getSystemService(Context.CAMERA_SERVICE))).addCamera("0", legacy);
        CameraHostActivity camera = openCamera();
        // GL draws nothing under Robolectric: the renderer's surface arrives as on a device
        ((CameraView) camera.findViewById(R.id.camera_view)).onSurfaceAvailable(new SurfaceTexture(0));
        View preview = camera.findViewById(R.id.gl_surface_view);
        waitFor(() -> preview.getHeight() < ((View) preview.getParent()).getHeight()); // the 3:4 preview
        View ring = camera.findViewById(R.id.focus_ring);
        assertEquals(preview.getWidth(), ring.getWidth());
        assertEquals(preview.getHeight(), ring.getHeight());
    }

    @Test
    public void aShotTakenSidewaysIsSavedUpright() throws Exception {
        CameraHostActivity camera = openCamera();
        // held upright, the camera turns its picture by 90 degrees; CameraView's picture callback
        // hands the bytes with its picture size (height, then width)
        new SaveRequest(0, 90, 600, 800, null, null, new CallbackWrapper(camera), false,
                FilterManager.getDefaultFilter().id, CropType.CROP_TYPE_4_3).save(sidewaysShot(Color.RED, Color.BLUE));
        waitFor(() -> current(camera) instanceof CameraCompleteFragment);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(current(camera).requireArguments().getString("image_path"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(600, saved.getWidth()); // upright, at its own shape
        assertEquals(800, saved.getHeight());
        assertEquals(255, Color.red(saved.getPixel(300, 100)), 16); // the sensor's left is the top
        assertEquals(255, Color.blue(saved.getPixel(300, 700)), 16);
    }

    @Test
    public void saveWritesTheShotWithItsFilterCropAndWatermark() throws Exception {
        FilterPackDownloadTest.bindDownloadService(app); // the download service the whole run shares
        AppServer server = AppServerSetup.start();
        CameraHostActivity camera;
        CameraView view;
        try {
            FilterManager.preload(); // as the home screen does on start
            camera = openCamera();
            view = camera.findViewById(R.id.camera_view);
            camera.findViewById(R.id.camera_filter_button).performClick(); // the filter strip
            RecyclerView strip = camera.findViewById(R.id.camera_bottom_filter_layout);
            for (int i = 0; view.getSelectedFilter().id != 201; i++) { // the user taps "Warm"
                strip.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                View cell = strip.findViewHolderForAdapterPosition(i).itemView;
                if ("Warm".contentEquals(((TextView) cell.findViewById(R.id.tv_filter_name)).getText())) {
                    cell.findViewById(R.id.ll_filter_layout).performClick();
                    waitFor(() -> view.getSelectedFilter().id == 201); // its pack downloaded
                }
            }
        } finally {
            server.stop();
        }
        FilteredShot.color = Color.rgb(120, 60, 20); // the blue shot through the warm look
        new SaveRequest(0, 90, 600, 800, null, null, new CallbackWrapper(camera), false, // as the picture callback
                view.getSelectedFilter().id, CropType.CROP_TYPE_1_1).save(sidewaysShot(Color.BLUE, Color.BLUE));
        waitFor(() -> current(camera) instanceof CameraCompleteFragment);
        assertEquals(201, current(camera).requireArguments().getInt("filter_id")); // the result page's filter
        View page = current(camera).requireView();
        String path = current(camera).requireArguments().getString("image_path");
        PhotoPageView photo = page.findViewById(R.id.show_photo_view);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable); // shown through the chosen filter
        assertEquals(0.8f, ((ImageFilter) FilteredShot.filter).getIntensity(), 0f); // the warm look at its pack's strength

        page.findViewById(R.id.iv_camera_photo_save).performClick();
        waitFor(() -> app.getString(R.string.save_pic_to_gallery).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(saved.getWidth(), saved.getHeight()); // the 1:1 crop
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertEquals(120, Color.red(middle), 8); // the filtered shot
        assertEquals(20, Color.blue(middle), 8);
        int marked = 0; // the watermark's white text in the bottom right corner
        for (int x = saved.getWidth() / 2; x < saved.getWidth(); x++) {
            for (int y = saved.getHeight() * 3 / 4; y < saved.getHeight(); y++) {
                marked += Color.blue(saved.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(marked > 0);
    }

    @Test
    public void shotShowsOnTheResultPageAndSharesTheSavedPhoto() throws Exception {
        CameraHostActivity camera = openCamera();

        // Robolectric has no camera preview: the camera's JPEG is handed to the save step as
        // CameraView's picture callback hands it (no filter chosen)
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new SaveRequest(0, 0, 400, 300, null, null, new CallbackWrapper(camera), false,
                FilterManager.getDefaultFilter().id, CropType.CROP_TYPE_4_3).save(jpeg.toByteArray());
        waitFor(() -> current(camera) instanceof CameraCompleteFragment);
        View page = current(camera).requireView();
        PhotoPageView photo = page.findViewById(R.id.show_photo_view);
        waitFor(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertEquals(200, Color.blue(middle), 8);
        assertEquals(30, Color.red(middle), 8);

        page.findViewById(R.id.iv_camera_photo_share).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent share = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("image_path");
        assertTrue(path, new File(path).isFile()); // the shot as saved
    }

    @Test
    public void saveOnAFullDeviceSaysSoAndLeavesThePageUsable() throws Exception {
        CameraHostActivity camera = openCamera();
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(90, 160, 60));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new SaveRequest(0, 0, 400, 300, null, null, new CallbackWrapper(camera), false,
                FilterManager.getDefaultFilter().id, CropType.CROP_TYPE_4_3).save(jpeg.toByteArray());
        waitFor(() -> current(camera) instanceof CameraCompleteFragment);
        View page = current(camera).requireView();
        PhotoPageView photo = page.findViewById(R.id.show_photo_view);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        ShadowStatFs.registerStats(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera"), 100_000, 100, 100); // the device is full by now: 400 KB left
        page.findViewById(R.id.iv_camera_photo_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.camera.menu.R.string.not_enough_storage), ShadowToast.getTextOfLatestToast());
        // the loading circle, which covers the page and takes its taps, is gone again
        assertEquals(View.GONE, page.findViewById(com.renmera.photo.editor.R.id.loading_view).getVisibility());
    }
}
