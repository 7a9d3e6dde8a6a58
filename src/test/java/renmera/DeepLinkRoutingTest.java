/*
 * Checks deep-link handling through a fake router installed before each test, which records every
 * link forwarded to it instead of opening a screen. One test expects links whose host is an
 * earlier package name to be rewritten onto this app's host before forwarding, and normalizePath
 * to cut only this app's prefix. The other feeds store links to StoreDeepLink and checks which
 * ones it handles itself (returning true) and which it forwards to another page (returning false).
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Deep links: old package names rewritten, store links parsed and forwarded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkRoutingTest {

    private static final String APP = "xapplink://com.renmera.photo.editor";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each forwarded link as "link requestCode moduleId startNewStack", so one string comparison
     * checks all four arguments.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setRouter() {
        DeepLinkNavigator.companion.setNavObject(new DeepLinkRouter() {
            @Override
            public boolean canHandle(String deepLink) {
                // Only links on this app's host count as routable, so rewritten links reach the
                // router and foreign links do not.
                return deepLink.startsWith(APP);
            }

            @Override
            public boolean gotoDeepLink(Context context, String deepLink, int requestCode, String moduleId, boolean startNewStack) {
                opened.add(deepLink + " " + requestCode + " " + moduleId + " " + startNewStack);
                return true;
            }

            @Override
            public Uri buildUri(String deepLink) {
                return Uri.parse(deepLink);
            }
        });
    }

    @Test
    public void linksOfEarlierPackagesOpenInThisApp() {
        assertTrue(DeepLinkNavigator.canHandle("xapplink://com.ptu.photoeditor/store"));
        assertFalse(DeepLinkNavigator.canHandle("https://example.com/store"));
        DeepLinkNavigator.openDeepLink("xapplink://com.belsaren.picku.free/edit", context, "push");
        // The earlier package host is replaced by APP, and the forward uses request code -1 and a
        // start on the current stack.
        assertEquals(List.of(APP + "/edit -1 push false"), opened);

        assertEquals("/store?type=900000", DeepLinkNavigator.normalizePath(APP + "/store?type=900000"));
        assertEquals("https://example.com/x", DeepLinkNavigator.normalizePath("https://example.com/x"));
    }

    @Test
    public void storeLinkWithATopicOpensTheTopicPage() {
        StoreDeepLink link = new StoreDeepLink();
        // A topic sends the store link on to the topic page with the same query, and handleUri
        // returns false because it did not open the store itself.
        assertFalse(link.handleUri(context, Uri.parse(APP + "/store?type=900000&topic=5"), "home"));
        assertEquals(List.of(APP + "/store_topic?type=900000&topic=5 -1 home false"), opened);

        StoreDeepLink store = new StoreDeepLink();
        assertTrue(store.handleUri(context, Uri.parse(APP + "/store?type=800000&classify=3"), "home"));
        assertEquals(800000, store.getType());
        assertTrue(new StoreDeepLink().handleUri(context, Uri.parse(APP + "/store_res?type=1"), "home"));
        assertFalse(new StoreDeepLink().handleUri(context, Uri.parse(APP + "/store?type=900000&materialId=5001"), "home"));
        assertEquals(APP + "/store_res?type=900000&materialId=5001 -1 home false", opened.get(1)); // a material's own page
        // A type that is not a number is refused, and nothing is forwarded.
        assertFalse(new StoreDeepLink().handleUri(context, Uri.parse(APP + "/store?type=abc"), "home"));
        assertFalse(new StoreDeepLink().handleUri(context, Uri.parse(APP + "/other"), "home"));
        // Only the topic and material links were forwarded; the classify and store_res links were
        // handled in place.
        assertEquals(2, opened.size());
    }
}
