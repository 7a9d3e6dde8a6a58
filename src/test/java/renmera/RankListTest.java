/*
 * Opens RankActivity with tab 0 for the post rank or tab 1 for the user rank, waits for rows
 * loaded from the community server, and checks row content. The post tab has 25 rows, and its
 * first row shows the update tip, the rank icon and the author Ava, with the load state at DATA.
 * The user tab has two adapter items: one holding the top three users and one for the fourth,
 * showing rank "4". A fresh server is started before each test and stopped after it.
 */
package renmera;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.square.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rankings screen: the post rank by likes, the user rank by the likes their posts got. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankListTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent SquareTabLauncher.openSquareTab builds. */
    private static Intent rank(int tabType) {
        // Tab 0 fills rv_post and tab 1 fills rv_user, as the two tests below use them.
        return new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("tabType", tabType).putExtra("form_source", "message_center");
    }

    @Test
    public void postRankShowsTheMostLikedPostFirst() throws Exception {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, rank(0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_post);
        // Loading is asynchronous, so this waits for the first bound row before reading it.
        CommunityServer.waitFor(() -> list.getChildCount() > 0);

        assertEquals(25, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_post_rank_update_tip).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank_icon_tip).getVisibility());
        assertEquals("Ava", ((TextView) first.findViewById(R.id.author_name)).getText().toString()); // post 5022, 30 likes
        assertEquals(ExceptionLayout.LayoutState.DATA,
                ((ExceptionLayout) activity.findViewById(R.id.page_load_state_view)).getLayoutState());
    }

    @Test
    public void userRankShowsTheTopThreeAndTheRest() throws Exception {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, rank(1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_user);
        // More than one child is needed, because both the top-three row and the next row are read.
        CommunityServer.waitFor(() -> list.getChildCount() > 1);

        // Likes their posts got: Mia 123, Leo 110, Kai 81, Ava 70; the first three share one row.
        assertEquals(2, list.getAdapter().getItemCount());
        View top = list.getChildAt(0);
        assertEquals("Mia", ((TextView) top.findViewById(R.id.tv_user_name_1)).getText().toString());
        assertEquals("Leo", ((TextView) top.findViewById(R.id.tv_user_name_2)).getText().toString());
        assertEquals("Kai", ((TextView) top.findViewById(R.id.tv_user_name_3)).getText().toString());
        View fourth = list.getChildAt(1);
        assertEquals("Ava", ((TextView) fourth.findViewById(R.id.tv_user_name)).getText().toString());
        // The rank number is shown as text: the fourth user gets "4".
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_rank_x)).getText().toString());
    }
}
