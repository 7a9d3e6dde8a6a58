package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.FaceCameraSetup.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.abc.camera.view.BabyForecastResultFragment;
import com.fennomex.camera.lite.R;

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

/** The baby forecast: the two parents' photos, picked in the album, go to the face server and the baby it answers shows. */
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
        // the image loader's provider in the manifest: a device creates it as the process starts,
        // Robolectric only once something asks for its authority
        Robolectric.buildContentProvider(com.squareup.picasso.PicassoProvider.class).create();
        server = AppServerSetup.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        Robolectric.buildContentProvider(AlbumPickResultTest.MediaStoreProvider.class).create("media");
        java.lang.reflect.Field loader = DataManager.class.getDeclaredField("instance"); // made once a process
        loader.setAccessible(true);
        loader.set(null, null);
        GalleryStateHolder.INSTANCE.getItems().clear(); // a picker session an earlier test left
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user taps a parent's slot and picks the photo at position in the album. */
    private void pick(BabyForecastActivity forecast, int slot, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        forecast.findViewById(slot).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(forecast).getNextStartedActivityForResult();
        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class, ask.intent).setup().get();
        RecyclerView grid = album.findViewById(com.belsaren.picku.gallery.R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3); // the camera cell that the picker's config shows, then the photos
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grid.getChildAt(position + 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(forecast).receiveResult(ask.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    @Test
    public void twoParentsPhotosGiveTheServersBabyPicture() throws Exception {
        FaceCameraSetup.cameraPhoto(app, "father.jpg", Color.rgb(150, 110, 90), 1000);
        FaceCameraSetup.cameraPhoto(app, "mother.jpg", Color.rgb(200, 150, 120), 2000); // the newer, first in the album
        BabyForecastActivity forecast = Robolectric.buildActivity(BabyForecastActivity.class,
                new Intent(app, BabyForecastActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pick(forecast, R.id.fl_top_pic_container, 0);
        View topAdd = forecast.findViewById(R.id.rl_top_add_container);
        waitFor(() -> topAdd.getVisibility() == View.GONE);
        pick(forecast, R.id.fl_bottom_pic_container, 1);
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

    @Test
    public void theParentsFaceCropsGoWithTheResult() throws Exception {
        FaceCameraSetup.cameraPhoto(app, "father.jpg", Color.rgb(150, 110, 90), 1000);
        FaceCameraSetup.cameraPhoto(app, "mother.jpg", Color.rgb(200, 150, 120), 2000);
        BabyForecastActivity forecast = Robolectric.buildActivity(BabyForecastActivity.class,
                new Intent(app, BabyForecastActivity.class)).setup().get();
        pick(forecast, R.id.fl_top_pic_container, 0);
        pick(forecast, R.id.fl_bottom_pic_container, 1);
        waitFor(() -> forecast.findViewById(R.id.rl_bottom_add_container).getVisibility() == View.GONE);
        forecast.findViewById(R.id.tv_start_to_predict).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (forecast.findViewById(R.id.privacy_layout).isShown()) {
            forecast.findViewById(R.id.tv_continue).performClick();
        }
        waitFor(() -> forecast.getSupportFragmentManager().findFragmentById(R.id.fl_trick_container)
                instanceof BabyForecastResultFragment);
        BabyForecastResultFragment page = (BabyForecastResultFragment)
                forecast.getSupportFragmentManager().findFragmentById(R.id.fl_trick_container);
        // the server's face over the middle of the two photos side by side: its crop, not the picked photo
        assertTrue(new java.io.File(page.getResultMap().get("tPath")).isFile());
    }
}
