package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import cn.renmera.MainActivity;

import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ShareTargets;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen's "Me" tab: under its header it shows the feed of materials (a tapped one opens its page), and its settings icon opens the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineTabFeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime"); // the click throttle is static
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    /** The home screen caches the share targets of this test's device; later tests need their own. */
    @After
    public void tearDown() throws Exception {
        server.stop();
        RewardAdManager.getInstance(app).destroy();
        for (String list : new String[]{"imageTargets", "multiImageTargets", "textTargets"}) {
            java.lang.reflect.Field field = ShareTargets.class.getDeclaredField(list);
            field.setAccessible(true);
            field.set(ShareTargets.getInstance(), null);
        }
    }

    @Test
    public void meTabShowsTheMaterialFeedAndOpensSettings() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        home.findViewById(R.id.ll_tab_4).performClick();
        RecyclerView feed = home.findViewById(R.id.rv_recommend);
        CommunityServer.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1 && feed.getChildCount() > 1);
        assertTrue(server.backend().requests().contains("feed/v1/getPage"));
        assertEquals(14, feed.getAdapter().getItemCount()); // the header, the twelve materials and the footer
        assertEquals(LoadState.NO_DATA, ((CompletePageAdapter) feed.getAdapter()).getLoadState()); // the server's last page
        TextView author = feed.getChildAt(1).findViewById(com.fennomex.camera.lite.feed.R.id.author_name);
        assertEquals("Mia", author.getText().toString()); // material 7001's maker

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tab tap's throttle
        feed.getChildAt(1).findViewById(com.fennomex.camera.lite.feed.R.id.material_banner_container_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a single tap opens the material's page
        Parcel sent = Parcel.obtain(); // Android hands the intent over parcelled
        shadowOf(home).getNextStartedActivity().writeToParcel(sent, 0);
        sent.setDataPosition(0);
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().get();
        RecyclerView page = detail.findViewById(com.fennomex.camera.lite.R.id.recyclerView);
        CommunityServer.waitFor(() -> page.getChildCount() > 1); // the material, then the related ones
        TextView maker = page.getChildAt(0).findViewById(com.fennomex.camera.lite.R.id.author_name);
        assertEquals("Mia", maker.getText().toString()); // the tapped material's card
        assertTrue(server.backend().requests().contains("cut/v2/material/related"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(org.natural.R.id.iv_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("my_profile", settings.getStringExtra("form_source"));
    }
}
