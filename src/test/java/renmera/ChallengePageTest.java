package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The challenge page (route square_main): the missions strip and the post feed, a mission's detail, a post's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengePageTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        // the missions and feed cache outlives a test (process-wide prefs and database): the page an earlier
        // test loaded would be shown instead of this server's
        SquarePrefs.getInstance().setMissionDataTime(0L);
        SquarePrefs.getInstance().setArtifactDataTime(0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ChallengeActivity openChallengePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeActivity.class).putExtra("form_source", "home");
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        CommunityServer.waitFor(() -> feed.getAdapter().getItemCount() > 2);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void feedListsMissionsAndPosts() throws Exception {
        ChallengeActivity activity = openChallengePage();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        // the missions strip, the "Posts" title, then the first page of 20 posts
        assertEquals(22, feed.getAdapter().getItemCount());
        ViewGroup missions = activity.findViewById(R.id.mission_list_parent);
        assertEquals(3, missions.getChildCount());
        assertEquals("Best selfie", text(missions.getChildAt(1), R.id.mission_name));
        View firstPost = feed.getChildAt(2);
        assertEquals("Leo", text(firstPost, R.id.author_name)); // post 5001
        assertEquals("7", text(firstPost, R.id.like_user_times));
        assertEquals("Best selfie", text(firstPost, R.id.mission_keyword));
    }

    @Test
    public void nextPageIsInsertedAfterTheFirst() throws Exception {
        ChallengeActivity activity = openChallengePage();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        List<String> inserted = new ArrayList<>(); // the rows the adapter tells the list it has inserted
        feed.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // the feed was loaded six minutes ago: past the five-minute cache, the next page comes from the server
        SquarePrefs.getInstance().setArtifactDataTime(System.currentTimeMillis() - 6 * 60000L);
        feed.scrollBy(0, 100000); // the user scrolls to the end of the feed
        CommunityServer.waitFor(() -> !inserted.isEmpty());
        // the last five of the 25 posts go in after the missions strip, the title and the first 20
        assertEquals(Arrays.asList("22+5"), inserted);
    }

    @Test
    public void followingAnAuthorRefreshesTheAuthorsOwnPost() throws Exception {
        ChallengeActivity activity = openChallengePage();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        List<Integer> changed = new ArrayList<>(); // the rows the adapter tells the list to rebind
        feed.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });
        // as following Leo from his follow button tells the pages
        EventBus.post(new EventBus.Event(12, new UserInfo("u2", "Leo", null, false, 1, 3, 0, null, null, false, 0, 0, 0, null)));
        // post 5001, Leo's first, is the row under the missions strip and the title
        assertEquals(Integer.valueOf(2), changed.get(0));
    }

    @Test
    public void feedWithoutMissionsShowsTheTitleThenTheFirstPost() throws Exception {
        // Own data: no missions running, the same posts
        File data = Files.createTempDirectory("no-missions-data").toFile();
        for (File f : new File("stubs/appserver/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File communityFile = new File(data, "community.json");
        JSONObject community = new JSONObject(new String(Files.readAllBytes(communityFile.toPath()), StandardCharsets.UTF_8));
        Files.write(communityFile.toPath(), community.put("missions", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("appserver.data", data.getPath());
        try {
            server = CommunityServer.start();
        } finally {
            System.clearProperty("appserver.data");
        }
        ChallengeActivity activity = openChallengePage();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        assertEquals(21, feed.getAdapter().getItemCount()); // the "Posts" title, then the first page of 20 posts
        assertEquals("Leo", text(feed.getChildAt(1), R.id.author_name)); // post 5001 right under the title
    }

    @Test
    public void missionOpensItsHottestPostsAndAPostItsDetail() throws Exception {
        ChallengeActivity activity = openChallengePage();
        ViewGroup missions = activity.findViewById(R.id.mission_list_parent);
        missions.getChildAt(1).performClick();
        Intent missionIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentNavigator.class.getName(), missionIntent.getComponent().getClassName());
        assertEquals(2L, missionIntent.getLongExtra("extra_m_id", -1));

        CommentNavigator mission = Robolectric.buildActivity(CommentNavigator.class, missionIntent).setup().get();
        // the tabs' lists are made once the mission has loaded, which may be after setup
        CommunityServer.waitFor(() -> {
            RecyclerView list = mission.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1;
        });
        RecyclerView hottest = mission.findViewById(R.id.recycler_view);
        assertEquals("Best selfie", ((TextView) mission.findViewById(R.id.mission_title)).getText().toString());
        assertEquals(7, hottest.getAdapter().getItemCount()); // the mission's posts, most liked first
        assertEquals("30", text(hottest.getChildAt(0), R.id.like_times_view));
        assertEquals("29", text(hottest.getChildAt(1), R.id.like_times_view));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms of the last one are dropped
        hottest.getChildAt(0).performClick();
        Intent postIntent = shadowOf(mission).getNextStartedActivity();
        assertEquals(SquareDetailActivity.class.getName(), postIntent.getComponent().getClassName());
        assertEquals(5022L, postIntent.getLongExtra("extra_m_id", -1));
        SquareDetailActivity post = Robolectric.buildActivity(SquareDetailActivity.class, postIntent).setup().get();
        RecyclerView detail = post.findViewById(R.id.recyclerView);
        // two placeholder cards show while the post loads: wait for the post's own card, its author filled
        CommunityServer.waitFor(() -> detail.getChildCount() > 0 && detail.getChildAt(0).findViewById(R.id.author_name) != null
                && text(detail.getChildAt(0), R.id.author_name).length() > 0);
        assertTrue(server.backend().requests().contains("cut/v1/artifact"));
        assertEquals("Ava", text(detail.getChildAt(0), R.id.author_name)); // post 5022
        assertEquals("30", text(detail.getChildAt(0), R.id.like_user_times));
    }

    @Test
    public void aMissionWinnerOpensTheTemplateItWasMadeWith() throws Exception {
        // a finished mission and its winner, made with template 104 ("Paper Cut") of category 1
        Mission mission = new Mission(new JSONObject("{\"id\":61,\"name\":\"Paper summer\",\"state\":0,\"winners\":"
                + "[{\"id\":9161,\"name\":\"Cut-out sun\",\"win_rank\":1,\"author\":{\"id\":\"u3\",\"name\":\"Ava\"},"
                + "\"reuse_data\":\"{\\\"serial_id\\\":\\\"104\\\",\\\"extra\\\":\\\"1\\\"}\"}]}"), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeTemplateActivity.class)
                .putExtra("extra_mission", mission).putExtra("form_source", "challenge_detail");
        ChallengeTemplateActivity winners = Robolectric.buildActivity(ChallengeTemplateActivity.class, intent).setup().get();
        RecyclerView grid = winners.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ava", text(grid.getChildAt(0), R.id.author_name));

        grid.getChildAt(0).performClick();
        Intent open = shadowOf(winners).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), open.getComponent().getClassName());
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, open).setup().get();
        RecyclerView pages = detail.findViewById(R.id.rv_template);
        CommunityServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        assertTrue(server.backend().requests().contains("cut/v4/cutout/template/list"));
        pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 720, 1000);
        View shown = pages.getLayoutManager().findViewByPosition(
                ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals("Paper Cut", text(shown, R.id.tv_template_title));
    }
}
