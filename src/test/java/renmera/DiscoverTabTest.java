/*
 * Turns on the two cloud feed switches and points the wallpaper server setting at a local test
 * server, then opens the home screen. The test expects a third, visible tab, which opens the
 * discover page and requests the category list. That page should hold a single wallpaper feed with
 * its tab strip hidden. Teardown clears the switches, the server setting and the singletons the
 * home screen fills, so later tests in the same process start clean.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import appserver.AppServer;

import cn.renmera.MainActivity;

import com.belsaren.picku.free.wallpaper.WallpaperFragment;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ShareTargets;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With the cloud's feed switches on (the guide flag and the wallpaper feature), the home screen
 * gains the discover tab, whose one page is the wallpaper feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverTabTest {
    /** The cloud keys of PickupFeatureFlags.isGuideEnabled and isSplashEnabled (the wallpaper feature). */
    private static final String[] FEED_SWITCHES = {"La2vr74", "GHuQYcE"};

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        // The wallpaper feature reads its server address from this stored value, so its requests
        // reach the local server whose request log is checked below.
        ConfigStore.setFileValue(AppServer.WALLPAPER_FILE, AppServer.WALLPAPER_KEY, server.getBaseUrl());
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime"); // the click throttle is static
        last.setAccessible(true);
        // With the stored time at -1, a click made by an earlier test cannot swallow the tab click
        // in this test.
        last.setLong(null, -1L);
        setSwitches("1");
    }

    @After
    public void tearDown() throws Exception {
        setSwitches(null);
        ConfigStore.setFileValue(AppServer.WALLPAPER_FILE, AppServer.WALLPAPER_KEY, null);
        server.stop();
        // The reward ad manager and the share target lists are process-wide singletons that the
        // home screen fills. Nulling the lists makes the next test load them afresh.
        RewardAdManager.getInstance(app).destroy();
        for (String list : new String[]{"imageTargets", "multiImageTargets", "textTargets"}) {
            java.lang.reflect.Field field = ShareTargets.class.getDeclaredField(list);
            field.setAccessible(true);
            field.set(ShareTargets.getInstance(), null);
        }
    }

    /** Stores the switches as the settings server's values arrive (null removes them). */
    private static void setSwitches(String value) {
        // HashMap takes the null values that teardown uses to remove the switches.
        Map<String, String> values = new HashMap<>();
        for (String key : FEED_SWITCHES) {
            values.put(key, value);
        }
        ConfigStore.putAll("test", values);
    }

    @Test
    public void feedSwitchesAddTheDiscoverTabWithTheWallpaperFeed() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View discoverTab = home.findViewById(R.id.ll_tab_3);
        assertEquals(View.VISIBLE, discoverTab.getVisibility());
        discoverTab.performClick();
        ViewPager pages = home.findViewById(R.id.main_view_pager);
        assertEquals(3, pages.getAdapter().getCount()); // home, discover, me
        // The click on the discover tab selects the middle page.
        assertEquals(1, pages.getCurrentItem());

        // The discover page is looked up only after its category request has reached the server,
        // so that it has already built its feeds.
        CommunityServer.waitFor(() -> server.backend().requests().contains("api/category/getCategory"));
        DiscoverFragment discover = (DiscoverFragment) fragment(home.getSupportFragmentManager().getFragments(), DiscoverFragment.class);
        ViewPager feeds = discover.requireView().findViewById(R.id.vp_container);
        assertEquals(1, feeds.getAdapter().getCount()); // the wallpaper feed alone
        // With only one feed, the tab strip over it stays hidden.
        assertEquals(View.GONE, discover.requireView().findViewById(R.id.tab_layout).getVisibility());
        assertTrue(fragment(discover.getChildFragmentManager().getFragments(), WallpaperFragment.class) != null);
        assertTrue(server.backend().requests().contains("api/category/getCategory"));
    }

    /**
     * Returns the first fragment that is an instance of the type, or null when none is, which the
     * assertion above checks for.
     */
    private static Fragment fragment(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
