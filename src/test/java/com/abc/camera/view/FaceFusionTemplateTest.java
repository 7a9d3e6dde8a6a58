/*
 * Robolectric test, with a one-face detector shadow, that walks the face fusion flow from a deep
 * link to a fused picture against a local app server. Setup initializes the SDK and app
 * components, resets the click throttle, allows GL ES 3 and starts the server; tearDown stops it.
 * The test routes the deep link, taps the free-try dialog, and hands the camera host a photo as an
 * activity result. It then accepts the privacy notice and waits for the server's templates to fill
 * the list. Tapping the second template must lead to a second fusion request, a face file
 * download, and a new drawable in the picture view.
 */
package com.abc.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.FaceCameraSetup.photo;
import static renmera.FaceCameraSetup.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.AppInitializer;
import renmera.AppServerSetup;
import renmera.CameraHostActivity;
import renmera.DeepLinkLauncherActivity;
import renmera.FaceCameraSetup;
import renmera.GrowOldActivity;
import renmera.SdkFacade;

/** Face fusion: the user picks a template from the server's list and gets the photo's face fused into it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceCameraSetup.OneFaceDetector.class)
public class FaceFusionTemplateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // These run before the server starts, so the app is initialized by the time routing
        // begins.
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        AppServerSetup.resetClickThrottle();
        FaceCameraSetup.allowGlEs3(app);
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedTemplateComesBackWithTheFaceFused() throws Exception {
        // The route starts the dialog through the application, so its intent is read from the
        // application's shadow below.
        DeepLinkLauncherActivity.Companion.route(app,
                "xapplink://com.renmera.photo.editor/function_play?function=face_fusion", -1, "push", false);
        GrowOldActivity dialog = Robolectric.buildActivity(GrowOldActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        dialog.findViewById(R.id.tvContent).performClick(); // free try
        CameraHostActivity camera = Robolectric.buildActivity(CameraHostActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the camera host's result handler directly with request code 50000 and a file URI
        // of the test photo, as a picker returning it would.
        camera.onActivityResult(50000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(app))));
        shadowOf(Looper.getMainLooper()).idle();
        // The container id comes from another module's R class. If the type check fails, the
        // message shows which fragment was found.
        Fragment page = camera.getSupportFragmentManager().findFragmentById(org.natural.R.id.container);
        assertTrue(String.valueOf(page), page instanceof FaceFusionFragment);
        View privacy = camera.findViewById(R.id.privacy_layout);
        // Continue is tapped only after polling shows the privacy panel on screen.
        waitFor(privacy::isShown);
        camera.findViewById(R.id.tv_continue).performClick();
        View root = page.requireView();
        // the templates come from the server's list (cut/v3/sticker/list), grouped by their categories
        RecyclerView templates = root.findViewById(R.id.rv_material_list);
        // More than one child means the list holds at least two templates, so child 1 exists
        // below.
        waitFor(() -> templates.getChildCount() > 1);
        LinearLayout tabs = root.findViewById(R.id.groups);
        // The first tab's label is the first category of the server's list.
        assertEquals("Travel", ((TextView) tabs.getChildAt(0)).getText().toString());
        View snow = templates.getChildAt(1);
        assertEquals("Snow", ((TextView) snow.findViewById(R.id.tv_title)).getText().toString());

        ImageView picture = root.findViewById(R.id.iv_pic);
        // The drawable shown before the tap is kept for an identity comparison at the end.
        Drawable before = picture.getDrawable();
        snow.findViewById(R.id.fl_icon_container).performClick();
        waitFor(() -> server.backend().requests().stream()
                .filter("v1/camera/changeface/fusion"::equals).count() == 2); // the first template's, then Snow's
        // Waiting for a request under files/face/ puts the picture checks after the fused image
        // has been fetched.
        waitFor(() -> server.backend().requests().stream().anyMatch(r -> r.startsWith("files/face/")));
        // The save button appearing marks the end of processing; the picture checks come after it.
        waitFor(root.findViewById(R.id.tv_save)::isShown);
        assertNotSame(before, picture.getDrawable()); // the fused face from the server replaces the waiting picture
        assertTrue(picture.isShown());
        // The retry button stays hidden, so the fusion did not end in failure.
        assertFalse(root.findViewById(R.id.tv_half_retry).isShown());
    }
}
