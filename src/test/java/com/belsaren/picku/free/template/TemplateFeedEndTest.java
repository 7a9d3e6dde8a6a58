/*
 * Checks two things about a tag's template feed. First, a feed whose only page is also its last
 * shows the "no more" footer and asks for no further page. Second, the feed keeps its tag when the
 * activity is recreated. Setup initialises the SDK and the app, clears the stored fetch time for
 * tag 1, then starts the local server; teardown stops the server and clears that time again.
 * Request counts come from the server backend's log of request paths.
 */
package com.belsaren.picku.free.template;

import static org.junit.Assert.assertEquals;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import renmera.AppInitializer;
import renmera.AppServerSetup;
import renmera.SdkFacade;

/** A tag's template feed that the server marks as ended shows "no more" and asks for no further page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateFeedEndTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Initialisation runs before forgetTagFetch, which reaches into TemplateRepository's
        // preferences.
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        forgetTagFetch();
        server = AppServerSetup.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        forgetTagFetch();
    }

    /**
     * TemplateRepository keeps the first test's preferences for the whole run: forget when tag 1's
     * first page was last fetched, so that this test and later ones ask the server again.
     */
    private static void forgetTagFetch() throws Exception {
        // Reads the static lazy field prefs by reflection. getValue creates the SharedPreferences
        // if they are not made yet, and commit writes the removal synchronously, so the next feed
        // load finds no stored fetch time for tag 1.
        java.lang.reflect.Field prefs = renmera.TemplateRepository.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) ((kotlin.Lazy<?>) prefs.get(null)).getValue()).edit()
                .remove("get_tag_new_time_1").commit();
    }

    /**
     * Counts only exact matches of the tag-page path, so the tag-list request and any other calls
     * are left out.
     */
    private long pagesAsked() {
        return server.backend().requests().stream().filter("cut/v4/cutout/template/tag/typeList"::equals).count();
    }

    @Test
    public void lastPageEndsTheFeed() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateFeedFragment hot = new TemplateFeedFragment(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        // Gives the feed time to request and show its first page.
        settle(1500);
        assertEquals(1, pagesAsked()); // tag 1's six templates fit in one page

        RecyclerView feed = hot.getView().findViewById(R.id.rv_template_feed);
        LoadMoreAdapter<?> adapter = (LoadMoreAdapter<?>) feed.getAdapter();
        // After that single page the adapter already reports NO_DATA.
        assertEquals(LoadState.NO_DATA, adapter.getLoadState());
        // A layout 20000 pixels tall makes the feed create every row and the footer, so its last
        // child is the footer.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        TextView footer = feed.getChildAt(feed.getChildCount() - 1).findViewById(com.fennomex.camera.base.R.id.tv_message);
        assertEquals(app.getString(com.fennomex.camera.base.R.string.store_no_more), footer.getText().toString());

        adapter.getLoadMoreListener().invoke(); // the user reaches the end again
        // Invoking the load-more listener directly must not request a second page: the count stays
        // at 1 and the state stays NO_DATA.
        settle(500);
        assertEquals(1, pagesAsked());
        assertEquals(LoadState.NO_DATA, adapter.getLoadState());
    }

    @Test
    public void aTurnedScreenKeepsTheFeedsTag() throws Exception {
        // The controller is kept so that recreate can be called, and the fragment is added under
        // the tag "hot" so the new instance can be found afterwards.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TemplateFeedFragment(1), "hot").commitNow();
        settle(1500);
        host.recreate(); // the screen turns: the system builds the feed again
        settle(1500);
        TemplateFeedFragment hot = (TemplateFeedFragment) host.get().getSupportFragmentManager().findFragmentByTag("hot");
        RecyclerView feed = hot.getView().findViewById(R.id.rv_template_feed);
        // After recreate the fragment is a new instance built by the fragment manager, not by the
        // test's constructor call. Channel 1 here therefore shows that the tag came back with the
        // restored fragment.
        assertEquals(1, ((TemplateFeedAdapter) feed.getAdapter()).getChannelId());
    }
}
