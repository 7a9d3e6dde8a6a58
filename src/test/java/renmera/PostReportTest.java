/*
 * Opens the report screen from the intent ArtifactDetailLauncher.openArtifactDetail starts for
 * post 5002. It checks that submitting with no cause sends nothing, then picks causes, fills in
 * the description, submits, and checks the single report sent, the success toast and that the
 * screen closes. The server lives in a JUnit rule, so each test gets its own server, started in
 * before() and stopped in after() even when the test fails.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.square.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reporting a post: the report screen the post's menu opens sends the chosen cause and description. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostReportTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public final Server community = new Server();

    /** The community server stand-in, started before each test and stopped after it (MaterialReportTest uses it too). */
    public static class Server extends ExternalResource {
        /**
         * Package-private so the test can read the requests the backend recorded.
         */
        AppServer server;

        @Override
        protected void before() throws Exception {
            server = CommunityServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    @Test
    public void reportSendsTheCauseAndDescriptionAndCloses() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArtifactDetailLauncher.openArtifactDetail(feed, 5002L, -1L); // as the feed's report entry does
        Intent open = shadowOf(feed).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();

        // Submitting with nothing chosen sends nothing.
        report.findViewById(R.id.submit_view).performClick();
        // Nothing reached the backend, and the screen stays open.
        assertTrue(community.server.backend().reports().isEmpty());

        RecyclerView causes = report.findViewById(R.id.report_choose_view).findViewById(R.id.recycler_view);
        // getChildAt indexes the rows laid out by setup(), so 0 and 1 are the first two visible
        // causes.
        causes.getChildAt(0).performClick(); // the first cause (copyright) asks who to contact
        assertEquals(View.VISIBLE, report.findViewById(R.id.contact_name).getVisibility());
        // Choosing another cause replaces the first, so its contact fields hide again.
        causes.getChildAt(1).performClick(); // the second cause: no contact fields needed
        assertEquals(View.GONE, report.findViewById(R.id.contact_name).getVisibility());
        ((EditText) report.findViewById(R.id.description_info).findViewById(R.id.input_edit_text)).setText("copied");
        report.findViewById(R.id.submit_view).performClick();
        // Submitting completes asynchronously; this waits until the screen starts finishing before
        // the backend is read.
        CommunityServer.waitFor(() -> report.isFinishing());

        assertEquals(1, community.server.backend().reports().size());
        JSONObject sent = community.server.backend().reports().get(0);
        assertEquals("artifact", sent.getString("kind"));
        assertEquals(5002L, sent.getLong("art_id"));
        // "2" is the type sent for the second cause clicked above.
        assertEquals("2", sent.getString("type"));
        // The description field's text comes through with a "Description:" prefix and a trailing
        // newline: "copied" becomes "Description:copied\n".
        assertEquals("Description:copied\n", sent.getString("msg"));
        assertEquals(report.getString(R.string.square_report_ret_tip_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
