package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.FaceCameraSetup.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.abc.camera.view.BabyForecastResultFragment;
import com.fennomex.camera.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The baby forecast: the two parents' photos go to the face server and the baby it answers shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceCameraSetup.OneFaceDetector.class)
public class BabyForecastResultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
        AppServerSetup.resetClickThrottle(); // an earlier test's last tap would eat this test's taps
        // the image loader's provider, which a device's manifest merger brings in from its library
        Robolectric.buildContentProvider(com.squareup.picasso.PicassoProvider.class).create();
        server = AppServerSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Uri photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The user taps a parent's slot and the album hands the photo back. */
    private void pick(BabyForecastActivity forecast, int slot, Uri photo) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        forecast.findViewById(slot).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(forecast).getNextStartedActivityForResult();
        shadowOf(forecast).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void twoParentsPhotosGiveTheServersBabyPicture() throws Exception {
        BabyForecastActivity forecast = Robolectric.buildActivity(BabyForecastActivity.class,
                new Intent(app, BabyForecastActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pick(forecast, R.id.fl_top_pic_container, photo("mother.jpg", Color.rgb(200, 150, 120)));
        View topAdd = forecast.findViewById(R.id.rl_top_add_container);
        waitFor(() -> topAdd.getVisibility() == View.GONE);
        pick(forecast, R.id.fl_bottom_pic_container, photo("father.jpg", Color.rgb(150, 110, 90)));
        View bottomAdd = forecast.findViewById(R.id.rl_bottom_add_container);
        waitFor(() -> bottomAdd.getVisibility() == View.GONE);

        forecast.findViewById(R.id.tv_start_to_predict).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = forecast.findViewById(R.id.privacy_layout);
        if (privacy.isShown()) { // the agreement shows first and the user accepts it
            forecast.findViewById(R.id.tv_continue).performClick();
        }

        waitFor(() -> forecast.getSupportFragmentManager().findFragmentById(R.id.fl_trick_container)
                instanceof BabyForecastResultFragment);
        assertEquals(1, server.backend().requests().stream()
                .filter("v1/camera/changeface/baby"::equals).count());
        BabyForecastResultFragment page = (BabyForecastResultFragment)
                forecast.getSupportFragmentManager().findFragmentById(R.id.fl_trick_container);
        String girl = page.getResultMap().get("-1"); // the girl's picture shows first
        assertNotNull(girl);
        assertTrue(page.getResultMap().get(girl).startsWith(server.getBaseUrl() + "files/face/"));
        ImageView result = forecast.findViewById(R.id.iv_result_pic);
        Bitmap placeholder = ((BitmapDrawable) app.getDrawable(R.drawable.default_placeholder)).getBitmap();
        waitFor(() -> result.getDrawable() instanceof BitmapDrawable // the server's picture, not the placeholder
                && !((BitmapDrawable) result.getDrawable()).getBitmap().sameAs(placeholder));
    }
}
