/*
 * Drives the wallpaper tab against a local server whose base URL is written into the config store
 * before each test. Tests open the fragment in a bare activity and use waitFor to poll until
 * asynchronous loading lands. They then lay out the tab strip or a page's grid so that its rows
 * exist to read. One test follows a featured wallpaper through the detail screen, the video
 * download and the setting dialog, ending at the device wallpaper. Another stops the server and
 * checks that a second open still shows the categories.
 */
package com.belsaren.picku.free.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import appserver.AppServer;

import com.belsaren.picku.free.wallpaper.video.WallpaperDeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import renmera.AppInitializer;
import renmera.AppServerSetup;
import renmera.ConfigStore;
import renmera.SdkFacade;

/** The wallpaper tab asks the wallpaper server for its categories; each category's page lists its wallpapers, whose videos set the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperCategoriesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // The SDK and the app are initialised before the server starts and before its URL is
        // stored.
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        server = AppServer.start();
        // Points the wallpaper client at this test's server by storing its base URL under the
        // wallpaper file and key.
        ConfigStore.setFileValue(AppServer.WALLPAPER_FILE, AppServer.WALLPAPER_KEY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls at most 300 times, idling the main looper and sleeping 20 ms between checks, so
     * background work gets roughly 6 seconds. It never fails on its own; the assertions that
     * follow report a timeout. The final idle runs anything posted by the last step.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call builds a new activity and a new fragment from the factory, so the cache test's
     * second open starts with fresh views.
     */
    private static WallpaperFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WallpaperFragment wallpapers = (WallpaperFragment) WallpaperFragmentFactory.instance.createWallpaperFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wallpapers).commitNow();
        return wallpapers;
    }

    /**
     * Measures and lays out again on every call, so each read sees the strip's current adapter and
     * children.
     */
    private static RecyclerView tabs(WallpaperFragment wallpapers) {
        RecyclerView tabs = wallpapers.getView().findViewById(R.id.rv_tab_Classify);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), // every tab in sight
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 4000, 200);
        return tabs;
    }

    /**
     * Returns an empty list for a page whose view does not exist yet, so waitFor can poll a page
     * before it has been created.
     */
    private static List<String> names(Fragment page) {
        List<String> out = new ArrayList<>();
        if (page.getView() == null) {
            return out;
        }
        RecyclerView grid = page.getView().findViewById(R.id.rv_template_feed);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), // every row in sight
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 8000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_template_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void categoriesBecomeTabsAndEachPageListsItsWallpapers() throws Exception {
        WallpaperFragment wallpapers = open();
        // The tabs appear only after the categories response, which arrives off the main thread.
        waitFor(() -> tabs(wallpapers).getAdapter() != null);
        assertEquals(4, tabs(wallpapers).getAdapter().getItemCount()); // featured, latest, Nature, Motion
        ViewPager pages = wallpapers.getView().findViewById(R.id.vp_template);
        // One page per tab, four in all.
        assertEquals(4, pages.getAdapter().getCount());
        List<Fragment> fragments = wallpapers.getChildFragmentManager().getFragments();
        // The featured page fills in asynchronously, so the test waits until its four rows carry
        // names.
        waitFor(() -> names(fragments.get(0)).size() == 4);
        assertEquals(List.of("Nature 1", "Motion 1", "Nature 2", "Motion 2"), names(fragments.get(0))); // the featured, top first

        tabs(wallpapers).getChildAt(2).performClick(); // "Nature"
        // Waits for both the pager move and the Nature page's six rows, because either can lag
        // behind the click.
        waitFor(() -> pages.getCurrentItem() == 2 && names(fragments.get(2)).size() == 6);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(List.of("Nature 1", "Nature 2", "Nature 3", "Nature 4", "Nature 5", "Nature 6"),
                names(fragments.get(2)));
    }

    @Test
    public void aWallpaperVideoIsDownloadedAndSetAsTheWallpaper() throws Exception {
        WallpaperFragment wallpapers = open();
        waitFor(() -> tabs(wallpapers).getAdapter() != null);
        // Page 0 is the featured page.
        Fragment featured = wallpapers.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> names(featured).size() == 4);
        File video = WallpaperDeActivity.getVideoFile("9001"); // "Nature 1", the first featured one
        // Removes any file left from earlier so that the later length check shows a fresh
        // download.
        video.delete();
        // The shadow retriever hands back this green frame for the video's path, so a wallpaper
        // made from the video can be recognised by its colour.
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame); // the device's decoder reads the video's first frame
        // Resets the click throttle so the grid click below is handled.
        AppServerSetup.resetClickThrottle();
        RecyclerView grid = featured.getView().findViewById(R.id.rv_template_feed);
        grid.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built from that intent here.
        AppCompatActivity detail = Robolectric.buildActivity(WallpaperDeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.btn_set_wallpaper).performClick();
        // Waits for the fragment tagged "wallpaperSetting"; by then the video file must hold data.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("wallpaperSetting") != null);
        assertTrue(video.length() > 0); // the server's video, downloaded
        Fragment where = detail.getSupportFragmentManager().findFragmentByTag("wallpaperSetting");
        where.getView().findViewById(R.id.tv_set_as_wallpaper).performClick();
        String done = app.getString(R.string.already_set_wallpaper);
        // The success toast marks the end of setting the wallpaper.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM; a green pixel at its
        // centre shows the decoded frame was used.
        Bitmap home = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.GREEN, home.getPixel(home.getWidth() / 2, home.getHeight() / 2));
    }

    @Test
    public void categoriesComeFromTheCacheWhenTheServerIsGone() throws Exception {
        WallpaperFragment first = open();
        waitFor(() -> tabs(first).getAdapter() != null);
        // The first open has loaded its categories before the server stops, so the second open can
        // only show what was kept from it.
        server.stop();

        WallpaperFragment again = open();
        waitFor(() -> tabs(again).getAdapter() != null);
        assertEquals(4, tabs(again).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tabs(again).getVisibility());
        // Besides the four tabs showing, the failure text must stay hidden.
        assertEquals(View.GONE, again.getView().findViewById(R.id.fail_tv).getVisibility());
    }
}
