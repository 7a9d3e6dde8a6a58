/*
 * Starts the local community server, opens a screen whose list is filled from that server, and
 * taps like or follow while no user is signed in. Each test then checks that the activity started
 * AccountLoginActivity for a result and that the server's request log has no like or follow path.
 * Before each test, ClickUtils' static lastClickTime is reset so that a tap made in an earlier
 * test in the same JVM cannot throttle this one. The server is stopped after every test.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Liking a post and following a user while signed out (the app has no signed-in user): both end at the login screen and send nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedOutActionsTest {
    /**
     * A fresh server for each test, stopped in tearDown; backend().requests() is its log of the
     * paths the app called.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime"); // the click throttle is static
        last.setAccessible(true);
        // The field is static, so the target object passed to setLong is null.
        last.setLong(null, -1L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void likingAPostOpensTheLoginAndLeavesTheCount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeActivity.class).putExtra("form_source", "home");
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        // Blocks until the adapter has more than two items, so child index 2 below exists.
        CommunityServer.waitFor(() -> feed.getAdapter().getItemCount() > 2);
        View firstPost = feed.getChildAt(2); // post 5001, 7 likes

        // One second of main-looper time passes before the tap, so the click throttle sees a gap
        // since the screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstPost.findViewById(R.id.like_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the for-result queue, so the login must have been started with
        // startActivityForResult; an empty queue would give a NullPointerException here.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // The like count still shows the fixture's 7, so the view was not changed locally either.
        assertEquals("7", ((TextView) firstPost.findViewById(R.id.like_user_times)).getText().toString());
        // contains matches a whole logged path, so only an exact "cut/v1/artifact/like" entry
        // would fail this.
        assertFalse(server.backend().requests().contains("cut/v1/artifact/like"));
    }

    @Test
    public void followingARankedUserOpensTheLogin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("tabType", 1).putExtra("form_source", "message_center");
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_user);
        // Waits for at least two rows so that getChildAt(1) exists.
        CommunityServer.waitFor(() -> list.getChildCount() > 1);

        list.getChildAt(1).findViewById(R.id.user_follow_view).performClick(); // Ava, fourth
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(server.backend().requests().contains("cut/v1/follow"));
    }
}
