/*
 * Opens TemplateHomeFragment against the local server and checks four things: that the tag list
 * was requested, the tab labels, the pager's page count, and that clicking the "Hot" tab requests
 * and shows tag 1's templates. labels lays out the tab strip wide enough for every tab to exist
 * and reads each tab's text. The server is started before each test and stopped after it.
 */
package com.belsaren.picku.free.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import appserver.AppServer;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.AppServerSetup;

/** The template home tab asks the content server for its tags and opens one feed per tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateHomeLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in stopServer.
        server = AppServerSetup.startApp(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lays the strip out at an exact 4000 by 200 so that all tabs are created. Each child is read
     * through tv_desc, so every tab row must carry that view.
     */
    private static List<String> labels(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(org.natural.R.id.tv_desc)).getText().toString());
        }
        return out;
    }

    @Test
    public void homeShowsTheServerTagsEachWithItsFeed() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateHomeFragment home = new TemplateHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        settle(1500);

        // Request paths are logged by the server backend; contains only proves the tag list was
        // asked for at least once.
        assertTrue(server.backend().requests().contains("cut/v4/cutout/template/tagList"));
        RecyclerView tabs = home.getView().findViewById(R.id.rv_tab_Classify);
        // Two fixed tabs taken from app strings come first, followed by the three server tags in
        // the server's order.
        assertEquals(List.of(app.getString(R.string.featured), app.getString(com.camera.menu.R.string.recent),
                "Hot", "New", "Collage"), labels(tabs));
        ViewPager pages = home.getView().findViewById(R.id.vp_template);
        // One page per tab, five in all.
        assertEquals(5, pages.getAdapter().getCount());

        tabs.getChildAt(2).performClick(); // "Hot": the feed of tag 1
        settle(1500);
        // Clicking tab index 2 moves the pager to page 2.
        assertEquals(2, pages.getCurrentItem());
        assertTrue(server.backend().requests().contains("cut/v4/cutout/template/tag/typeList"));
        // Takes the third child fragment as the Hot feed, matching its page index.
        Fragment hot = home.getChildFragmentManager().getFragments().get(2);
        RecyclerView feed = hot.getView().findViewById(R.id.rv_template_feed);
        List<String> names = new ArrayList<>();
        // The pager has already laid out this feed, so its children are read directly; rows
        // without a name view are skipped.
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView name = feed.getChildAt(i).findViewById(R.id.tv_template_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(List.of("Sunny Day", "Paper Cut", "Film Strip"), names.subList(0, 3)); // tag 1's, in order
    }
}
