/*
 * Drives the photo age feature end to end under Robolectric, with face detection replaced by the
 * FaceCameraSetup.OneFaceDetector shadow. setUp initialises the SDK and the app, allows OpenGL ES
 * 3 and starts a local app server. The test then launches the face activity, hands it a picked
 * photo and accepts the agreement. It checks that exactly one score request reached the server and
 * that the shown age falls in the expected range. tearDown stops the server, so each test starts
 * with a fresh one.
 */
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

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.FaceFunctionLauncher;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The face features: a photo picked for the age feature goes to the face server and its answer shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceCameraSetup.OneFaceDetector.class)
public class FaceFeatureUploadTest {

    /**
     * The Robolectric application of the running test; it is rebuilt for every test, so nothing
     * set on it carries over.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
        FaceCameraSetup.allowGlEs3(app); // the face camera needs OpenGL ES 3
        // The server starts only after the SDK and app initialisers have run.
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photoAgeUploadsThePickedPhotoAndShowsTheAge() throws Exception {
        // Under Robolectric this start is only recorded on the application's shadow; the next line
        // takes the recorded intent back.
        FaceFunctionLauncher.INSTANCE.startFaceActivity(app, "photo_age", null, "0", 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and shown.
        CameraHostActivity activity = Robolectric.buildActivity(CameraHostActivity.class, intent).setup().get();
        // Runs the tasks the activity posted to the main looper, so its screen is in place before
        // the album result arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // the album hands the picked photo back; the agreement shows first and the user accepts it
        activity.onActivityResult(50000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(app))));
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = activity.findViewById(R.id.privacy_layout);
        waitFor(privacy::isShown);
        activity.findViewById(R.id.tv_continue).performClick();

        View result = activity.findViewById(R.id.face_value_fortune_container);
        waitFor(result::isShown);
        // Only exact path matches count, so a repeated score request would make the count 2 and
        // fail.
        assertEquals(1, server.backend().requests().stream()
                .filter("v1/camera/changeface/appearance/score"::equals).count());
        // A label that is not a plain integer throws NumberFormatException here and fails the
        // test.
        int age = Integer.parseInt(((TextView) activity.findViewById(R.id.tv_age_value)).getText().toString());
        assertTrue("age " + age, age >= 18 && age < 58); // the server's estimate
    }
}
