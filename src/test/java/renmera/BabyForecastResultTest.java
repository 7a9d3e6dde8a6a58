package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.abc.camera.view.BabyForecastResultFragment;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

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
import org.robolectric.shadows.ShadowActivity;

/** The baby forecast: the two parents' photos go to the face server and the baby it answers shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BabyForecastResultTest.OneFaceDetector.class)
public class BabyForecastResultTest {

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
        // the image loader's provider, which a device's manifest merger brings in from its library
        Robolectric.buildContentProvider(com.squareup.picasso.PicassoProvider.class).create();
        server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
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

    /** Lets the background work and the main looper run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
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
