/*
 * Drives TopicPickActivity under Robolectric against a community server started for each test and
 * stopped after it, then reads back the TopicBean the picker returns as its result. openPicker
 * builds and sets up the activity, then blocks until the recommended tag flow has children, so
 * every test starts from a loaded picker. picked checks that the activity finished with RESULT_OK
 * and unpacks the chosen topic from the result Intent. The tests cover tapping a recommended tag,
 * confirming a searched name with no match, and confirming after the search text has been cleared.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.belsaren.picku.materialugc.bean.TopicBean;
import com.fennomex.camera.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Picking a topic for an upload: the recommended topics from the server's classify tree, a search, a new topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicPickTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started before each test and stopped in tearDown, so each picker in this
        // class talks to a server that exists only for its own test.
        server = CommunityServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent MaterialUploadActivity starts for result. */
    private TopicPickActivity openPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPickActivity.class);
        TopicPickActivity activity = Robolectric.buildActivity(TopicPickActivity.class, intent).setup().get();
        ViewGroup tags = activity.findViewById(R.id.topic_recommend_tag_flow);
        // The tags arrive from the server asynchronously, so waiting on the child count keeps
        // callers from asserting against an empty flow.
        CommunityServer.waitFor(() -> tags.getChildCount() > 0);
        return activity;
    }

    private static TopicBean picked(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // The picker has to finish itself on a pick. The result code and extra are read from the
        // shadow because no launching activity receives the result in this test.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result travels as a Serializable extra under extra_selected_topic. A wrong key
        // yields null, and the getter calls in the tests then throw.
        return (TopicBean) shadow.getResultIntent().getSerializableExtra("extra_selected_topic");
    }

    @Test
    public void recommendedTopicIsPicked() throws Exception {
        TopicPickActivity activity = openPicker();
        ViewGroup tags = activity.findViewById(R.id.topic_recommend_tag_flow);
        assertEquals(3, tags.getChildCount()); // the topics the tree marks recommended
        // Index 1 is the second tag. Its label is checked first so the click below is known to hit
        // "Backgrounds 1-1".
        assertEquals("Backgrounds 1-1", ((TextView) tags.getChildAt(1).findViewById(R.id.topic_tag_tv)).getText().toString());

        tags.getChildAt(1).performClick();
        TopicBean topic = picked(activity);
        assertEquals("Backgrounds 1-1", topic.getTopicName());
        // Besides its name, the bean carries both classify levels and the topic id from the
        // server's tree.
        assertEquals(900000L, topic.getClassifyOne());
        assertEquals(900100L, topic.getClassifyTwo());
        assertEquals(900101L, topic.getTopicId());
    }

    @Test
    public void searchFindsTopicsAndAnUnknownNameMakesANewOne() throws Exception {
        TopicPickActivity activity = openPicker();
        activity.findViewById(R.id.search_box_ly).performClick();
        EditText input = activity.findViewById(R.id.search_text_input_edt);
        input.setText("cutouts 2");
        RecyclerView results = activity.findViewById(R.id.topic_search_result_rv);
        // Idling the main looper runs whatever the text change posted, so the result list is shown
        // and laid out before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.VISIBLE, results.getVisibility());
        assertEquals(2, results.getChildCount()); // matched whatever the case
        assertEquals("Cutouts 2-1", ((TextView) results.getChildAt(0).findViewById(R.id.topic_search_result_item_tv)).getText().toString());

        input.setText("Sunsets");
        // Confirming a name that matches no topic returns it as a new topic: the name as typed,
        // with topic id 0.
        activity.findViewById(R.id.search_tip_ly).performClick();
        TopicBean topic = picked(activity);
        assertEquals("Sunsets", topic.getTopicName());
        assertEquals(0L, topic.getTopicId());
    }

    @Test
    public void clearedSearchKeepsTheTopicBlank() throws Exception {
        TopicPickActivity activity = openPicker();
        activity.findViewById(R.id.search_box_ly).performClick();
        EditText input = activity.findViewById(R.id.search_text_input_edt);
        input.setText("Sunsets");
        // Clearing the text after typing must not leave the earlier "Sunsets" behind. The blank
        // result below has id -1, unlike the 0 that a new named topic gets.
        input.setText(""); // the user clears the search again
        activity.findViewById(R.id.search_tip_ly).performClick();
        TopicBean topic = picked(activity);
        assertEquals("", topic.getTopicName());
        assertEquals(-1L, topic.getTopicId());
    }
}
