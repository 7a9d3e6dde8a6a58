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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.abc.camera.view.FaceFusionFragment;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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

/** The face play links: the unlock dialog's free try opens the face camera, and the picked face comes back aged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FacePlayUnlockTest.OneFaceDetector.class)
public class FacePlayUnlockTest {

    /** Robolectric runs no native face detection: the device's detector finds the one face in a photo. */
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
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, -1L); // an earlier test's last tap would eat this test's taps
        // the grades of aging as the cloud delivers them
        String grades = "[{\"id\":\"old0\",\"value\":\"0\",\"title\":\"Now\"},"
                + "{\"id\":\"old20\",\"value\":\"20\",\"title\":\"+20\"},{\"id\":\"old40\",\"value\":\"40\",\"title\":\"+40\"}]";
        FileStore.save(app, "age_fusion_old_config.json", new ByteArrayInputStream(
                ("{\"male\":" + grades + ",\"female\":" + grades + "}").getBytes(StandardCharsets.UTF_8)));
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

    private Uri photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Lets the background work and the main looper run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Fragment current(CameraHostActivity camera) {
        return camera.getSupportFragmentManager().findFragmentById(org.natural.R.id.container);
    }

    @Test
    public void agedFaceComesBackAtTheDefaultGradeAndAtTheGradeTapped() throws Exception {
        // the play link opens the unlock dialog; its free try opens the face camera
        DeepLinkLauncherActivity.Companion.route(app,
                "xapplink://com.renmera.photo.editor/function_play?function=grow_old&version=2", -1, "push", false);
        GrowOldActivity dialog = Robolectric.buildActivity(GrowOldActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.free_use_old_camera),
                ((TextView) dialog.findViewById(R.id.tvGiftTitle)).getText().toString());
        dialog.findViewById(R.id.tvContent).performClick(); // free try
        assertTrue(dialog.isFinishing());
        CameraHostActivity camera = Robolectric.buildActivity(CameraHostActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the album hands the picked photo back; the agreement shows first and the user accepts it
        camera.onActivityResult(50000, Activity.RESULT_OK, new Intent().setData(photo()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(camera) instanceof FaceFusionFragment); // version 2: aging by face fusion
        View page = current(camera).requireView();
        View privacy = camera.findViewById(R.id.privacy_layout);
        waitFor(privacy::isShown);
        camera.findViewById(R.id.tv_continue).performClick();

        waitFor(() -> server.backend().requests().stream().anyMatch(r -> r.endsWith("/age_20.jpg"))); // +20, the default grade
        waitFor(page.findViewById(R.id.rl_result_container)::isShown);
        assertTrue(page.findViewById(R.id.cl_bottom_container).isShown());
        RecyclerView grades = page.findViewById(R.id.grade_list);
        assertEquals(3, grades.getChildCount());
        grades.getChildAt(2).findViewById(R.id.fl_icon_container).performClick(); // +40
        waitFor(() -> server.backend().requests().stream().anyMatch(r -> r.endsWith("/age_40.jpg")));
        waitFor(page.findViewById(R.id.rl_result_container)::isShown);
        assertEquals(2, server.backend().requests().stream()
                .filter("v1/camera/changeface/age_fusion"::equals).count());
    }
}
