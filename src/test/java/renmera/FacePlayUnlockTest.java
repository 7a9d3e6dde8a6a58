package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.FaceCameraSetup.photo;
import static renmera.FaceCameraSetup.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.abc.camera.view.FaceFusionFragment;
import com.fennomex.camera.lite.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The face play links: the unlock dialog's free try opens the face camera, and the picked face comes back aged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceCameraSetup.OneFaceDetector.class)
public class FacePlayUnlockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
        AppServerSetup.resetClickThrottle(); // an earlier test's last tap would eat this test's taps
        // the grades of aging as the cloud delivers them
        String grades = "[{\"id\":\"old0\",\"value\":\"0\",\"title\":\"Now\"},"
                + "{\"id\":\"old20\",\"value\":\"20\",\"title\":\"+20\"},{\"id\":\"old40\",\"value\":\"40\",\"title\":\"+40\"}]";
        FileStore.save(app, "age_fusion_old_config.json", new ByteArrayInputStream(
                ("{\"male\":" + grades + ",\"female\":" + grades + "}").getBytes(StandardCharsets.UTF_8)));
        FaceCameraSetup.allowGlEs3(app); // the face camera needs OpenGL ES 3
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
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
        camera.onActivityResult(50000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(app))));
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
