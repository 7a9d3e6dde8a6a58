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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera opened from home: a shot is saved, the result page shows it and shares the saved photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraShotCompleteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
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

    @Test
    public void shotShowsOnTheResultPageAndSharesTheSavedPhoto() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CameraHostActivity.start(home, "home", true, false); // the home screen's camera button
        CameraHostActivity camera = Robolectric.buildActivity(CameraHostActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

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
}
