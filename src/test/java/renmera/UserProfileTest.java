package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appserver.AppServer;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.EventBus;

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
import org.robolectric.annotation.Config;

/** A user's profile page: the user from the server, the way to the user's followers, an unknown user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProfileTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent UserProfileActivity.open builds (open itself starts nothing while the square feature is off). */
    private static Intent profile(String supaNo) {
        return new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("supa_no", supaNo).putExtra("form_source", "message_center");
    }

    @Test
    public void profileLoadsTheUserAndOpensTheFollowers() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, profile("u2")).setup().get();
        ExceptionLayout state = activity.findViewById(R.id.exception_layout);
        CommunityServer.waitFor(() -> state.getLayoutState() == ExceptionLayout.LayoutState.DATA);
        assertEquals(ExceptionLayout.LayoutState.DATA, state.getLayoutState());
        assertTrue(server.backend().requests().contains("cut/v1/user/center"));

        activity.findViewById(R.id.tv_followers_num).performClick();
        Intent followers = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserContainerActivity.class.getName(), followers.getComponent().getClassName());
        assertEquals(1, followers.getIntExtra("dataType", -1));
        assertEquals("u2", followers.getStringExtra("userId"));
        assertEquals(2, followers.getIntExtra("followers", -1)); // Mia and Kai follow Leo

        UserContainerActivity list = Robolectric.buildActivity(UserContainerActivity.class, followers).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_user_container);
        CommunityServer.waitFor(() -> rv.getAdapter().getItemCount() >= 3); // two followers and the list's footer
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Kai", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString()); // the latest follower first
    }

    @Test
    @Config(qualifiers = "h200dp") // a short window: two materials fill less than the list
    public void nextPageOfMaterialsIsInsertedAfterTheFirst() throws Exception {
        ConfigStore.setFileValue("", "", "2"); // two materials a page (the upload settings' page size)
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, profile("u2")).setup().get();
        CommunityServer.waitFor(() -> materials(activity) != null && materials(activity).getAdapter().getItemCount() == 2);
        RecyclerView list = materials(activity); // the profile's one tab, Leo's materials
        List<String> inserted = new ArrayList<>(); // the rows the adapter tells the list it has inserted
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        list.scrollBy(0, 100000); // the user scrolls to the end of the list
        CommunityServer.waitFor(() -> !inserted.isEmpty());
        // Leo's third material goes in after the first two
        assertEquals(Arrays.asList("2+1"), inserted);
    }

    @Test
    @Config(qualifiers = "h200dp") // a short window: two materials fill less than the list
    public void reloadAfterTheNextPageStartsFromTheFirstMaterials() throws Exception {
        ConfigStore.setFileValue("", "", "2"); // two materials a page (the upload settings' page size)
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, profile("u2")).setup().get();
        CommunityServer.waitFor(() -> materials(activity) != null && materials(activity).getAdapter().getItemCount() == 2);
        RecyclerView list = materials(activity);
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(itemCount);
            }
        });
        list.scrollBy(0, 100000); // the user scrolls to the end: Leo's third material comes
        CommunityServer.waitFor(() -> !inserted.isEmpty());
        EventBus.post(new EventBus.Event(10)); // as a finished material upload does: the list reloads
        CommunityServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount()); // Leo's first page again, his latest material first
        assertEquals(7010L, ((MaterialBean) list.getChildAt(0).getTag()).getMaterialId());
    }

    private static RecyclerView materials(UserProfileActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void unknownUserShowsTheErrorState() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, profile("nobody")).setup().get();
        ExceptionLayout state = activity.findViewById(R.id.exception_layout);
        CommunityServer.waitFor(() -> state.getLayoutState() == ExceptionLayout.LayoutState.ERROR);
        assertEquals(ExceptionLayout.LayoutState.ERROR, state.getLayoutState());
    }

    @Test
    public void pullingTheFollowersDownReloadsThem() throws Exception {
        Intent followers = new Intent(RuntimeEnvironment.getApplication(), UserContainerActivity.class)
                .putExtra("dataType", 1).putExtra("userId", "u2").putExtra("followers", 2);
        UserContainerActivity list = Robolectric.buildActivity(UserContainerActivity.class, followers).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_user_container);
        CommunityServer.waitFor(() -> rv.getAdapter().getItemCount() >= 3);
        SwipeRefreshLayout pull = list.findViewById(R.id.srf_user_container);
        pull.setRefreshing(true); // the user pulls the list down
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        CommunityServer.waitFor(() -> !pull.isRefreshing());
        assertFalse(pull.isRefreshing());
        assertEquals(3, rv.getAdapter().getItemCount()); // the same two followers and the footer
        assertEquals("Kai", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
    }
}
