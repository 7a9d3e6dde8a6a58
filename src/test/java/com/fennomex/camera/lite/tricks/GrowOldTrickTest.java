package com.fennomex.camera.lite.tricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.FaceCameraSetup.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.ui.AlbumCropActivity;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.FaceFunctionLauncher;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowApplication;

import renmera.AlbumPickResultTest;
import renmera.AppInitializer;
import renmera.AppServerSetup;
import renmera.CameraHostActivity;
import renmera.CompleteCoActivity;
import renmera.ConfigStore;
import renmera.DataManager;
import renmera.DeepLinkLauncherActivity;
import renmera.FaceCameraSetup;
import renmera.FileStore;
import renmera.GalleryStateHolder;
import renmera.GrowOldActivity;
import renmera.MediaSelectActivity;
import renmera.ProcessUtil;
import renmera.SdkFacade;

/** The face tricks: a photo picked in the album for "grow old" goes to the face server and the older face shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceCameraSetup.OneFaceDetector.class)
public class GrowOldTrickTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private Field processName;
    private Object cachedProcessName;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        FaceCameraSetup.allowGlEs3(app); // the face camera the page opens on needs OpenGL ES 3
        server = AppServerSetup.start();
        ConfigStore.setFileValue("function_play_type.prop", "delay_grow_old", "0"); // the server answers at once
        // the app runs in the process the manifest names (its features check that); the name is cached process-wide
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        processName = ProcessUtil.class.getDeclaredField("currentProcessName");
        processName.setAccessible(true);
        cachedProcessName = processName.get(null);
        processName.set(null, null);
        for (Class<?> throttled : new Class<?>[] {ClickUtils.class, GrowOldActivity.class}) {
            Field last = throttled.getDeclaredField("lastClickTime"); // static: an earlier test's tap would eat this one's
            last.setAccessible(true);
            last.setLong(null, -1L);
        }
        // the user's album: one face photo of the camera in the media store
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        Robolectric.buildContentProvider(AlbumPickResultTest.MediaStoreProvider.class).create("media");
        Field loader = DataManager.class.getDeclaredField("instance"); // made once a process
        loader.setAccessible(true);
        loader.set(null, null);
        GalleryStateHolder.INSTANCE.getItems().clear();
        FaceCameraSetup.cameraPhoto(app, "face.jpg", Color.rgb(200, 150, 120), 1000);
    }

    @After
    public void tearDown() throws Exception {
        processName.set(null, cachedProcessName);
        saveGamelyConfig("{\"exit_grow_old\":{\"enable\":0,\"interval_date\":3,\"max_count\":3},\"data\":[]}"); // back to the defaults: the manager is process-wide
        server.stop();
    }

    /** Opens "grow old" as the play page's launcher does, with the album's photo and the upload agreement accepted. */
    private CameraHostActivity openWithPickedPhoto() throws Exception {
        FaceFunctionLauncher.INSTANCE.startFaceActivity(app, "grow_old", null, "0", 1);
        CameraHostActivity activity = Robolectric.buildActivity(CameraHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        pickAndAccept(activity);
        return activity;
    }

    /**
     * The camera's album button opens the album; the user picks the photo and keeps the crop, the
     * photo goes back to the camera; the upload agreement shows and the user accepts it.
     */
    private Fragment pickAndAccept(CameraHostActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities(); // the camera's permission request
        activity.findViewById(R.id.iv_album).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        MediaSelectActivity album = Robolectric.buildActivity(MediaSelectActivity.class, ask.intent).setup().get();
        RecyclerView grid = album.findViewById(com.belsaren.picku.gallery.R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(album).getNextStartedActivityForResult();
        AlbumCropActivity crop = Robolectric.buildActivity(AlbumCropActivity.class, toCrop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        crop.findViewById(com.belsaren.picku.gallery.R.id.iv_finish).performClick();
        waitFor(crop::isFinishing);
        shadowOf(album).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(activity).receiveResult(ask.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(app).clearNextStartedActivities(); // the album and crop screens, done with
        FragmentManager fm = activity.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("UploadPrivacyDialog") != null);
        fm.findFragmentByTag("UploadPrivacyDialog").requireView().findViewById(R.id.tv_continue).performClick();
        return fm.findFragmentById(org.natural.R.id.container);
    }

    /**
     * The cloud delivers the play recommendations and the app's cloud-file handler tells GamelyPlayManager
     * (that handler is registered only by the full app start, which not every run has before this test).
     */
    private void saveGamelyConfig(String json) {
        FileStore.save(app, "gamely_play.json", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        GamelyPlayManager.INSTANCE.onConfigFileChanged("gamely_play.json");
    }

    @Test
    public void growOldUploadsThePickedPhotoAndShowsTheOlderFace() throws Exception {
        CameraHostActivity activity = openWithPickedPhoto();
        View page = activity.getSupportFragmentManager().findFragmentById(org.natural.R.id.container).requireView();
        View comparison = page.findViewById(R.id.rl_result_container);
        waitFor(comparison::isShown);

        // the face was checked, aged by the first offset and the result fetched
        assertTrue(server.backend().requests().containsAll(Arrays.asList("v1/camera/changeface/appearance/score",
                "v2/camera/changeface/age", "v2/camera/changeface/record/result")));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_result)).getDrawable());
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.rv_tap_position)).getAdapter().getItemCount()); // now, +20, +30, +40
        assertTrue(page.findViewById(R.id.iv_close).isShown());
    }

    @Test
    public void savingTheOlderFaceOpensTheSharePage() throws Exception {
        CameraHostActivity activity = openWithPickedPhoto();
        View page = activity.getSupportFragmentManager().findFragmentById(org.natural.R.id.container).requireView();
        waitFor(page.findViewById(R.id.rl_result_container)::isShown);

        page.findViewById(R.id.save_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteCoActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("image_path"));
        assertTrue(saved.getPath(), saved.length() > 0); // the older face, stored in the album
    }

    @Test
    public void closingTheResultAsksFirstThenLeaves() throws Exception {
        CameraHostActivity activity = openWithPickedPhoto();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(org.natural.R.id.container);
        waitFor(page.requireView().findViewById(R.id.rl_result_container)::isShown);

        page.requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ExitCutEditDialogFragment");
        assertEquals(activity.getString(R.string.confirm_exit_app),
                ((TextView) ask.requireView().findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(activity.isFinishing()); // the unsaved result is not dropped without asking

        TextView quit = ask.requireView().findViewById(R.id.tvCancel);
        assertEquals(activity.getString(R.string.insist_on_quitting), quit.getText().toString());
        quit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingFromThePlayPageRecommendsAnotherPlay() throws Exception {
        // the cloud's exit recommendation for the aging page
        String younger = "xapplink://com.renmera.photo.editor/function_play?function=younger";
        saveGamelyConfig("{\"exit_grow_old\":{\"enable\":1,\"interval_date\":0,\"max_count\":5},\"data\":[{\"id\":\"r1\","
                + "\"deepLink\":\"" + younger + "\",\"title\":\"Younger\",\"imgUrl\":\"" + server.getBaseUrl() + "files/img/r1.png\"}]}");
        // the play page's free try opens the face camera
        DeepLinkLauncherActivity.Companion.route(app,
                "xapplink://com.renmera.photo.editor/function_play?function=grow_old", -1, "push", false);
        GrowOldActivity play = Robolectric.buildActivity(GrowOldActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        play.findViewById(R.id.tvContent).performClick();
        CameraHostActivity activity = Robolectric.buildActivity(CameraHostActivity.class,
                shadowOf(play).getNextStartedActivity()).setup().get();
        Fragment page = pickAndAccept(activity);
        waitFor(page.requireView().findViewById(R.id.rl_result_container)::isShown);

        page.requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment recommend = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ExitCutEditRecommend");
        recommend.requireView().findViewById(R.id.llExperience).performClick(); // "jump now"
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrowOldActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("younger", next.getStringExtra("function"));
    }
}
