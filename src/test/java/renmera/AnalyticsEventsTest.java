/*
 * Tests that opening the settings screen records show events naming where the user came from, and
 * that one upload whose callback throws does not stop later uploads. Before each test, the SDK,
 * analytics and ad loader are initialised under Robolectric. The tests then read the analytics
 * collector's recent-event list. Nothing here clears that list, so the settings test counts its
 * events from a baseline taken at its start.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alex.analytics.Analytics;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens report to the analytics collector what was shown and where the user came from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsEventsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(app);
        AnalyticsInitializer.INSTANCE.initAnalytics(app); // as the app starts
        AdInitializer.initAdLoader(app);
    }

    /** The "from_source_s" of each recorded show event (84017525) of the given page. */
    private static List<String> shownFrom(String page) {
        // Entries keep the order of the recent-event list, so a test can compare a sequence of
        // sources.
        List<String> sources = new ArrayList<>();
        for (Analytics.Event e : Analytics.getRecentEvents()) {
            if ("84017525".equals(e.name) && page.equals(e.values.getString("guide_show_name_s"))) {
                sources.add(e.values.getString("from_source_s"));
            }
        }
        return sources;
    }

    @Test
    public void openingSettingsRecordsWhereTheUserCameFrom() {
        // Earlier tests' show events may still be listed; only entries after this count belong to
        // this test.
        int before = shownFrom("settings_page").size();
        Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("form_source", "mine_page")).setup();
        Robolectric.buildActivity(SettingsActivity.class).setup(); // no source: the page itself
        List<String> sources = shownFrom("settings_page");
        // For example, with 3 earlier entries, entries 3 and 4 must be the two sources in the
        // order the screens were opened.
        assertEquals(List.of("mine_page", "settings_page"), sources.subList(before, sources.size()));
    }

    @Test
    public void anUploadStillGoesAfterOneWhoseCallbackThrew() throws Exception {
        AdItem item = new AdItem(null, app.getPackageName(), "1", 1, null, null);
        ZeusRequester.startRequest(new Bundle(), item, code -> {
            throw new IllegalStateException("callback failed");
        });
        // The callback may add from another thread while the test thread reads, hence a concurrent
        // list.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The loop retries every 30 ms, up to 100 times (about 3 s), and stops at the first
        // delivered code.
        for (int i = 0; i < 100 && codes.isEmpty(); i++) {
            Thread.sleep(30);
            ZeusRequester.startRequest(new Bundle(), item, codes::add);
        }
        assertFalse(codes.isEmpty());
    }
}
