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
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.FaceFunctionLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The face features: a photo picked for the age feature goes to the face server and its answer shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceFeatureUploadTest.OneFaceDetector.class)
public class FaceFeatureUploadTest {

    /** Robolectric runs no native face detection: the device's detector finds the one face in the photo. */
    @Implements(FaceDetector.class)
    public static class OneFaceDetector {
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            return 1;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000; // the face camera needs OpenGL ES 3
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lets the background work and the main looper run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void photoAgeUploadsThePickedPhotoAndShowsTheAge() throws Exception {
        FaceFunctionLauncher.INSTANCE.startFaceActivity(app, "photo_age", null, "0", 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CameraHostActivity activity = Robolectric.buildActivity(CameraHostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the album hands the picked photo back; the agreement shows first and the user accepts it
        activity.onActivityResult(50000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = activity.findViewById(R.id.privacy_layout);
        waitFor(privacy::isShown);
        activity.findViewById(R.id.tv_continue).performClick();

        View result = activity.findViewById(R.id.face_value_fortune_container);
        waitFor(result::isShown);
        assertEquals(1, server.backend().requests().stream()
                .filter("v1/camera/changeface/appearance/score"::equals).count());
        int age = Integer.parseInt(((TextView) activity.findViewById(R.id.tv_age_value)).getText().toString());
        assertTrue("age " + age, age >= 18 && age < 58); // the server's estimate
    }
}
