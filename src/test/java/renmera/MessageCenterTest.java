/*
 * Tests the message center against the community server, started and stopped around each test. One
 * test opens the newest message and checks that it clears the unread dot. It also checks that the
 * read request reaches the server, that the post detail opens, and that a reopened list keeps the
 * mark. Another finds a material-like message, opens it, and checks the material detail page loads
 * its card. The last stops the server first and expects the no-network state. Each step waits on
 * CommunityServer.waitFor, since lists fill from asynchronous requests.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.annotation.Config;

/** The message center: the signed-in user's messages, newest first; opening one marks it read on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {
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
    public void openingAMessageMarksItReadAndOpensThePost() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        // More than one item means the server's list has arrived and been bound. Reading rows
        // earlier would find an empty list.
        CommunityServer.waitFor(() -> list.getAdapter().getItemCount() > 1);

        // The newest message: Kai liked Mia's latest post (5024).
        View first = list.getChildAt(0);
        assertEquals("Kai liked your artifact", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // A visible red point marks the message as unread before the click.
        assertEquals(View.VISIBLE, first.findViewById(R.id.red_point).getVisibility());

        first.performClick();
        // Waits until the read request has reached the server before checking the dot. Checking
        // the dot alone could pass on a local change only.
        CommunityServer.waitFor(() -> server.backend().requests().contains("cut/v1/message/read"));
        assertEquals(View.GONE, first.findViewById(R.id.red_point).getVisibility());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquareDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5024L, detail.getLongExtra("extra_m_id", -1));

        // The read mark is kept: the list asked again shows the message read.
        MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.rv_message_list);
        CommunityServer.waitFor(() -> list2.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, list2.getChildAt(0).findViewById(R.id.red_point).getVisibility());
    }

    @Test
    public void aLikedMaterialMessageOpensTheMaterial() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        CommunityServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // A 20000-pixel-tall layout gives every message a child view. Without it, a row below the
        // viewport has none, and row stays null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);

        // Ava liked Mia's material 7009
        View row = null;
        // The loop keeps the last matching row. If no row matches, row is null and performClick
        // throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && "Ava liked your material".contentEquals(content.getText())) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The material id travels as a String extra, unlike the long post id in the other test.
        assertEquals("7009", detail.getStringExtra("extra_material_id"));

        MaterialDetailActivity page = Robolectric.buildActivity(MaterialDetailActivity.class, detail).setup().get();
        RecyclerView cards = page.findViewById(R.id.recyclerView);
        // Waits for the first card itself, not just any child. The detail request answers before
        // the card is bound.
        CommunityServer.waitFor(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.material_card) != null);
        assertTrue(server.backend().requests().contains("cut/v2/material/detail"));
        View card = cards.getChildAt(0).findViewById(R.id.material_card);
        assertEquals("Mia", ((TextView) card.findViewById(R.id.author_name)).getText().toString()); // her material
        // A positive height shows the banner was measured and given space, not just inflated.
        assertTrue(card.findViewById(R.id.moment_banner_container_view).getHeight() > 0);
    }

    @Test
    public void serverDownShowsTheNoNetworkState() throws Exception {
        // The server is stopped before the activity is built, so the list request cannot reach it.
        server.stop();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ExceptionLayout state = activity.findViewById(R.id.exception_layout);
        CommunityServer.waitFor(() -> state.getLayoutState() == ExceptionLayout.LayoutState.NO_NET);
        assertEquals(ExceptionLayout.LayoutState.NO_NET, state.getLayoutState());
    }
}
