/*
 * Drives the guide list screen in one Robolectric test. The SDK and app initializers run first.
 * The activity is then built with a form_source extra, and the analytics recent-events buffer is
 * scanned for the page's show event. Next a banner list is handed straight to the activity's
 * success callback, and the test taps the first row and reads which screen it started. The order
 * holds throughout: initializers, then activity setup, then the event scan, then the banners.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.guide.R;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.Analytics;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The guide list: the page reports that it showed, and a tapped banner opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideDisplayListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePageReportsItsShowAndATappedBannerOpensItsLink() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application does at start
        GuideDisplayListActivity guide = Robolectric.buildActivity(GuideDisplayListActivity.class,
                new Intent(app, GuideDisplayListActivity.class).putExtra("form_source", "mine_page")).setup().get();

        // Collects from_source_s from every recent event that has the expected event name and
        // whose name_s is this page. A single "mine_page" entry shows the launch extra was
        // reported exactly once.
        List<String> sources = new ArrayList<>();
        for (Analytics.Event e : Analytics.getRecentEvents()) {
            if ("67240565".equals(e.name) && "guide_display_list_page".equals(e.values.getString("name_s"))) {
                sources.add(e.values.getString("from_source_s"));
            }
        }
        assertEquals(List.of("mine_page"), sources);

        // the banner list as the server answers it
        guide.onSuccess(List.of(new BannerInfo(new JSONObject().put("bannerActivityId", 7).put("title", "Stickers")
                .put("operationType", 1).put("link", "xapplink://com.renmera.photo.editor/setting"))));
        // The list is measured and laid out by hand at 1080x1920, then the main looper is drained
        // so the adapter binds a first child for getChildAt(0).
        RecyclerView list = guide.findViewById(R.id.rv_listView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        // Idling again lets click handling posted to the main looper run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the banner's link opens", opened);
        // The banner's settings link must resolve to SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
    }
}
