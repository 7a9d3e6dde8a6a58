/*
 * Tests browsing the material store against a store server started fresh for each test and stopped
 * afterwards. The first test opens the store and checks the categories requested from the server.
 * It then walks the nested fragments, from category pager to child pager to topic list, and on to
 * one topic's materials. The second test opens a topic page from a deep link and checks the title,
 * author and materials loaded for it. Loading is asynchronous, so each step first calls settle to
 * give requests and their callbacks time to finish before anything is read.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import appserver.AppServer;

import com.fennomex.camera.lite.store.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The material store: its categories and topics from the store server, and a topic's own page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialStoreBrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // AppServerSetup.startApp gives each test its own server, so request logs from one test
        // never reach the next.
        server = AppServerSetup.startApp(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the text of the view with the given id in each laid-out child, in child order.
     * Children without that view are skipped.
     */
    private static List<String> texts(RecyclerView list, int id) {
        // Measuring and laying the list out at 1080 by 4000 makes the RecyclerView create child
        // views. Without this, getChildCount can be zero and the result empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void storeListsItsCategoriesAndEachTopicWithItsMaterials() throws Exception {
        Intent open = new Intent(app, SolidStoreActivity.class).putExtra("form_source", "home_page");
        SolidStoreActivity store = Robolectric.buildActivity(SolidStoreActivity.class, open).setup().get();
        settle(2000);

        assertTrue(server.backend().requests().contains("ace/classifyTreeList"));
        ViewPager categories = store.findViewById(R.id.store_view_pager);
        assertEquals(2, categories.getAdapter().getCount()); // Backgrounds, Stickers; the face classify is left out
        // The first child fragment of the store container is taken as the Backgrounds category.
        // Its inner pager holds that category's child categories.
        Fragment backgrounds = store.getSupportFragmentManager().findFragmentById(R.id.fl_store_container)
                .getChildFragmentManager().getFragments().get(0);
        ViewPager children = backgrounds.getView().findViewById(R.id.store_view_pager);
        assertEquals(2, children.getAdapter().getCount()); // Scenery, Colours

        // The second wait lets the child page fetch its topics, which comes after the category
        // tree loads.
        settle(1500);
        assertTrue(server.backend().requests().contains("ace/thirdClassifyList"));
        Fragment scenery = backgrounds.getChildFragmentManager().getFragments().get(0);
        RecyclerView topics = scenery.getView().findViewById(R.id.recycler_view);
        assertEquals(List.of("Beaches", "Mountains"), texts(topics, R.id.tv_topic_name));
        // Each topic row carries its own nested list of that topic's materials.
        RecyclerView beaches = topics.getChildAt(0).findViewById(R.id.recycler_view);
        assertEquals(3, beaches.getAdapter().getItemCount());
    }

    @Test
    public void topicLinkShowsTheTopicsMaterials() throws Exception {
        // The link carries type, classify and topic as query parameters. The page is built
        // straight from this intent, with no store screen in front of it.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xapplink://com.renmera.photo.editor/store_topic?type=800000&classify=8020&topic=80201"));
        TopicMoreActivity page = Robolectric.buildActivity(TopicMoreActivity.class, link).setup().get();
        settle(1500);

        assertTrue(server.backend().requests().contains("ace/specialMaterialList"));
        assertEquals("Beaches", ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        // The author shown is the one the server returns for this topic.
        assertEquals("Studio Sea", ((TextView) page.findViewById(R.id.tv_author)).getText().toString());
        RecyclerView materials = page.findViewById(R.id.recycler_view);
        assertEquals(3, materials.getAdapter().getItemCount());
    }
}
