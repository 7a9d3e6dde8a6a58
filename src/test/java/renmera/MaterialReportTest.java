/*
 * Tests reporting a material under Robolectric, from the detail page's menu through to the report
 * being sent. A menu operation starts an intent, and the test builds the report activity from that
 * intent. It then picks a cause, types a description, submits, and waits for the activity to
 * finish. Finally it checks what the community test server recorded, and the success toast. The
 * server comes from PostReportTest's JUnit rule, which wraps each test.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.materialugc.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reporting a material: the detail page's Report menu item opens the report screen, which sends the cause and text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialReportTest {
    @Rule
    public final PostReportTest.Server community = new PostReportTest.Server();

    @Test
    public void reportFromTheDetailMenuSendsTheMaterialAndCloses() throws Exception {
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new SolidStoreUgcOperation(detail, 7002L, false).onMenuItemClick(0); // a viewer's only item: Report
        // Robolectric only records started activities. The intent is taken here and handed to
        // buildActivity, so the report screen gets the same extras as in the app.
        Intent open = shadowOf(detail).getNextStartedActivity();
        MaterialReportActivity report = Robolectric.buildActivity(MaterialReportActivity.class, open).setup().get();

        RecyclerView causes = report.findViewById(R.id.report_choose_view).findViewById(R.id.recycler_view);
        // Index 2 is the third cause row. The type "3" asserted below is what this choice must
        // produce.
        causes.getChildAt(2).performClick();
        ((EditText) report.findViewById(R.id.description_info).findViewById(R.id.input_edit_text)).setText("spam");
        report.findViewById(R.id.submit_view).performClick();
        // Blocks until the submit round trip ends. Asserting before the activity finishes would
        // race the request.
        CommunityServer.waitFor(() -> report.isFinishing());

        assertEquals(1, community.server.backend().reports().size());
        JSONObject sent = community.server.backend().reports().get(0);
        assertEquals("material", sent.getString("kind"));
        assertEquals(7002L, sent.getLong("material_id"));
        assertEquals("3", sent.getString("type"));
        // The message is the "Description:" prefix, the typed text and a trailing newline.
        assertEquals("Description:spam\n", sent.getString("msg"));
        assertEquals(report.getString(R.string.square_report_ret_tip_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
