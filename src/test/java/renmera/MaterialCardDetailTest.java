/*
 * Follows a material card from the home screen's fourth tab to its detail page and on to the
 * cutout editor, against CommunityServer. Each started intent is taken from the current activity's
 * shadow and used to build the next activity, so the steps run in order: feed, then detail, then
 * editor. setUp and tearDown start and stop the server and reset the click throttle; tearDown also
 * releases reward ads and drops the cached share targets. Before Apply, the test clears the
 * permission gate, grants storage permissions, binds the download service and clears the editor's
 * last start.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import cn.renmera.MainActivity;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A material card tapped in the "Me" tab's feed opens its detail, which shows the material's own card; its Apply opens the cutout editor with the material. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialCardDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        AppServerSetup.resetClickThrottle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        RewardAdManager.getInstance(app).destroy();
        AppServerSetup.forgetShareTargets(); // this device's
        AppServerSetup.resetClickThrottle();
    }

    @Test
    public void tappedCardOpensTheDetailWithTheMaterialCard() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Tapping the fourth tab loads its feed. The wait needs an adapter and more than one child
        // because the card checked is the second row.
        home.findViewById(R.id.ll_tab_4).performClick();
        RecyclerView feed = home.findViewById(R.id.rv_recommend);
        CommunityServer.waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap a moment after the tab's
        feed.getChildAt(1).findViewById(com.fennomex.camera.lite.feed.R.id.material_banner_container_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a single tap waits out the double-tap window
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        // The tap must start MaterialDetailActivity, whose intent is then used to build it.
        assertEquals(MaterialDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The detail list loads from the server, so the wait runs until its first row holds a
        // material_card view.
        CommunityServer.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.material_card) != null);
        View card = list.getChildAt(0).findViewById(R.id.material_card);
        assertEquals("Mia", ((TextView) card.findViewById(com.fennomex.camera.lite.store.R.id.author_name)).getText().toString());
        View banner = card.findViewById(com.fennomex.camera.lite.store.R.id.moment_banner_container_view);
        // A positive width and height show the banner was measured and not left collapsed.
        assertTrue("the banner has its height", banner.getHeight() > 0 && banner.getWidth() > 0);

        // Apply: the cutout editor downloads the material and asks for the photo to put on it
        PermissionGate.setInstance(null); // a fresh process has none yet
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FilterPackDownloadTest.bindDownloadService(app);
        // The throttle is reset again because the taps above fell within its window.
        AppServerSetup.resetClickThrottle();
        CutoutEditOpenSaveTest.forgetLastStart();
        card.findViewById(R.id.ll_join).performClick();
        // Waits with peek, which leaves the intent queued, then takes it with get.
        CommunityServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent toEditor = shadowOf(detail).getNextStartedActivity();
        // The material reaches the editor as a serializable StoreMaterial in extra_arg2, and its
        // id must be the card's 7001.
        assertEquals("7001", ((StoreMaterial) toEditor.getSerializableExtra("extra_arg2")).getMaterialId());
        CutoutEditActivity editor = Robolectric.buildActivity(CutoutEditActivity.class, toEditor).setup().get();
        // The editor either starts the photo picker or finishes, and the wait ends on either
        // outcome. The assertions that follow tell the two apart: it must still be open, and it
        // must have started MediaSelectActivity.
        PhotoEditSaveTest.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null || editor.isFinishing());
        assertFalse(editor.isFinishing());
        assertEquals(MediaSelectActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
