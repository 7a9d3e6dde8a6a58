package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import appserver.AppServer;

import com.fennomex.camera.lite.square.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing a photo as a post while signed out (the app has no signed-in user): the upload
 * screen asks for sign-in first; leaving the login screen closes it and nothing is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostPublishTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutPublishOpensTheLoginAndUploadsNothing() throws Exception {
        Activity photo = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(photo.getCacheDir(), "post.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        // As the photo's complete page does in publish mode.
        UploadMomentActivity.start(photo, 10001, image.getPath(), -1L, null, 0, "photograph_page", "");
        Intent open = shadowOf(photo).getNextStartedActivity();
        UploadMomentActivity upload = Robolectric.buildActivity(UploadMomentActivity.class, open).setup().get();

        Intent login = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.GONE, upload.findViewById(R.id.root_view).getVisibility());
        assertFalse(upload.isFinishing());

        // The user leaves the login screen without signing in.
        shadowOf(upload).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(upload.isFinishing());
        assertEquals(upload.getString(R.string.square_login_dialog_title), ShadowToast.getTextOfLatestToast());
        assertFalse(server.backend().requests().contains("cut/v1/artifact/create"));
    }
}
