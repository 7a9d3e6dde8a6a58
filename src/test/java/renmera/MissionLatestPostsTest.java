/*
 * Tests a mission page's "latest" tab against the community server, started and stopped per test.
 * Each test builds the mission activity from an intent, waits for the tabs, and selects the second
 * tab. It then finds that tab's list through the NewProductionFragment it belongs to. The tests
 * check the order of posts, paging to the last post by scrolling, and where the second page is
 * inserted. They also check that a new intent for another mission, delivered to the running page,
 * switches its title. Setting a posts-per-page value in ConfigStore before building the activity
 * makes the list page in threes.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.square.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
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

/** A mission's "latest" tab lists the mission's posts, the newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MissionLatestPostsTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void latestTabListsTheNewestPostsFirst() throws Exception {
        // the Intent CommentNavigator.start builds for the challenge page's mission strip
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNavigator.class)
                .putExtra("extra_m_id", 2L).putExtra("form_source", "square_main").putExtra("mission_type", 0);
        CommentNavigator mission = Robolectric.buildActivity(CommentNavigator.class, intent).setup().get();
        TabLayout tabs = mission.findViewById(R.id.tab_layout);
        // Tabs appear only after the mission loads. Selecting index 1 earlier would get a null
        // tab.
        CommunityServer.waitFor(() -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).select();
        RecyclerView latest = list(mission, NewProductionFragment.class);
        // Seven items plus at least two children ensure both rows read below are bound. Checking
        // the count alone could leave getChildAt(1) null.
        CommunityServer.waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() == 7 && latest.getChildCount() > 1);
        assertTrue(server.backend().requests().contains("cut/v1/artifacts/fresh"));
        assertEquals(7, latest.getAdapter().getItemCount()); // the mission's seven posts
        assertEquals("30", likes(latest.getChildAt(0))); // post 5022, the newest
        assertEquals("9", likes(latest.getChildAt(1))); // post 5019
    }

    @Test
    public void latestTabPagesOnToTheLastPost() throws Exception {
        // The value is set before the activity is built, so the first request already asks for
        // three posts.
        ConfigStore.setFileValue("square.prop", "cf_l_c_o", "3"); // three posts a page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNavigator.class)
                .putExtra("extra_m_id", 2L).putExtra("form_source", "square_main").putExtra("mission_type", 0);
        CommentNavigator mission = Robolectric.buildActivity(CommentNavigator.class, intent).setup().get();
        TabLayout tabs = mission.findViewById(R.id.tab_layout);
        CommunityServer.waitFor(() -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).select();
        RecyclerView latest = list(mission, NewProductionFragment.class);
        CommunityServer.waitFor(() -> latest.getAdapter() != null && posts(latest) == 3);
        // Seven posts at three a page load as 3, 3 and then 1, so three scrolls at most are
        // needed. The page cap keeps the loop finite.
        for (int page = 0; page < 3 && posts(latest) < 7; page++) {
            // The count before the scroll is copied into a local, so the lambda can compare
            // against a fixed value.
            int shown = posts(latest);
            latest.scrollBy(0, 100000); // the user scrolls to the end of the list
            CommunityServer.waitFor(() -> posts(latest) > shown);
        }
        assertEquals(7, posts(latest)); // all seven posts of the mission, page by page
    }

    @Test
    public void nextPageIsInsertedAfterTheFirst() throws Exception {
        ConfigStore.setFileValue("square.prop", "cf_l_c_o", "3"); // three posts a page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNavigator.class)
                .putExtra("extra_m_id", 2L).putExtra("form_source", "square_main").putExtra("mission_type", 0);
        CommentNavigator mission = Robolectric.buildActivity(CommentNavigator.class, intent).setup().get();
        TabLayout tabs = mission.findViewById(R.id.tab_layout);
        CommunityServer.waitFor(() -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).select();
        RecyclerView latest = list(mission, NewProductionFragment.class);
        CommunityServer.waitFor(() -> latest.getAdapter() != null && posts(latest) == 3 && latest.getChildCount() > 1);
        List<String> inserted = new ArrayList<>(); // the rows the adapter tells the list it has inserted
        // The observer is registered only after the first page is in. This way it records just the
        // insertions the next page causes.
        latest.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        latest.scrollBy(0, 100000); // the user scrolls to the end of the list
        CommunityServer.waitFor(() -> posts(latest) == 6);
        // the second page's three posts go in after the first three
        assertEquals(Arrays.asList("3+3"), inserted);
    }

    @Test
    public void aNewIntentWithAnotherMissionShowsThatMission() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNavigator.class)
                .putExtra("extra_m_id", 2L).putExtra("form_source", "square_main").putExtra("mission_type", 0);
        // The ActivityController is kept so a second intent can be delivered to this same running
        // activity through newIntent.
        ActivityController<CommentNavigator> page = Robolectric.buildActivity(CommentNavigator.class, intent).setup();
        TextView title = page.get().findViewById(R.id.mission_title);
        CommunityServer.waitFor(() -> "Best selfie".contentEquals(title.getText()));
        assertEquals("Best selfie", title.getText().toString());

        // a link to mission 3 handed to the running page (single top)
        page.newIntent(new Intent(RuntimeEnvironment.getApplication(), CommentNavigator.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("extra_m_id", "3").putExtra("form_source", "push"));
        CommunityServer.waitFor(() -> "City at night".contentEquals(title.getText()));
        assertEquals("City at night", title.getText().toString());
    }

    private static int posts(RecyclerView list) {
        // Counts through the HeaderFooterAdapter's getDataCount rather than getItemCount. The cast
        // throws if the list carries any other adapter.
        return ((HeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount();
    }

    private static RecyclerView list(CommentNavigator mission, Class<? extends Fragment> tab) {
        // Returns the recycler_view of the first top-level fragment of the given class. It throws
        // an AssertionError naming the class if there is none. requireView also throws when that
        // fragment has no view yet.
        for (Fragment f : mission.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static String likes(View post) {
        return ((TextView) post.findViewById(R.id.like_times_view)).getText().toString();
    }
}
