/*
 * Builds the template home in a bare activity against the local server, recreates the activity,
 * then opens the "Hot" tab and reads the first template names in its feed. names lays a feed out
 * tall enough for its rows to exist and collects each row's template name. The server is started
 * before each test and stopped after it.
 */
package com.belsaren.picku.free.template;

import static org.junit.Assert.assertEquals;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import renmera.AppServerSetup;

/** The template home's feeds come back with their templates when the screen is made again from its saved state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateFeedRestoreTest {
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
     * Measuring at an exact 1080 by 20000 and then laying out makes the RecyclerView create its
     * rows, which getChildCount then counts. Rows without a tv_template_name view are skipped, so
     * the result holds only names.
     */
    private static List<String> names(RecyclerView feed) {
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView name = feed.getChildAt(i).findViewById(R.id.tv_template_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aRecreatedHomeShowsItsFeedAgain() throws Exception {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TemplateHomeFragment()).commitNow();
        // Lets the first build load its tags before the screen is recreated.
        settle(1500);

        screen.recreate(); // the system's theme or language changes: the feeds come back from their saved state
        settle(1500);
        // The tab strip is looked up on the new activity, because the views from before recreate
        // are gone.
        RecyclerView tabs = screen.get().findViewById(R.id.rv_tab_Classify);
        // The tab strip is laid out 4000 pixels wide so that the third tab exists as a child to
        // click.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 4000, 200);
        tabs.getChildAt(2).performClick(); // "Hot": the feed of tag 1
        settle(1500);
        ViewPager pages = screen.get().findViewById(R.id.vp_template);
        // The feed is read from whatever page the pager shows after the click.
        Fragment hot = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        assertEquals(List.of("Sunny Day", "Paper Cut", "Film Strip"),
                names(hot.getView().findViewById(R.id.rv_template_feed)).subList(0, 3)); // tag 1's, in order
    }
}
