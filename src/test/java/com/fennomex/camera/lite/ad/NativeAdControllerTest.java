/*
 * Builds a NativeAdController for placement 31 with the small shot-card style inside a plain
 * FrameLayout, shows it and advances the main looper three seconds so the SDK's callbacks run.
 * Results are read three ways: the card added last to the container, the shown and impressed
 * callbacks collected in states, and the host events filtered to native-ad operations and recorded
 * as category:result code. setUp resets the SDK and installs ad settings whose removed flag
 * follows the adRemoved field, so a test can flip it between shows; tearDown turns fill back on
 * and drops the host callback.
 */
package com.fennomex.camera.lite.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.EditorAppHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.avengers.bridge.openapi.AvengersSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.AdPlacementConfig;
import renmera.AdShortSmallCardView;
import renmera.ConfigStore;

/** A native ad placement: the mediation fills it into the app's own card, or the no-fill path runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdControllerTest {

    private static final String PLACEMENT = AdPlacementConfig.PICKU2_HomeFeeds_Native_VC57;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> states = new ArrayList<>();
    /**
     * Read through a lambda on every settings query, so changing it mid-test takes effect on the
     * next show.
     */
    private boolean adRemoved;

    @Before
    public void setUp() {
        AdTestSetup.freshSdk(app);
        AdConfig.getInstance(app).setSettings(AdTestSetup.adsOn(app, () -> adRemoved));
        EditorAppHelper.setCallback(AdTestSetup.host((id, bundle) -> {
            // Only events named operation_native_ad are kept, as category plus result code, so
            // other host events cannot disturb the expected lists.
            if ("operation_native_ad".equals(bundle.getString("name_s"))) {
                events.add(bundle.getString("category_s") + ":" + bundle.getString("result_code_s"));
            }
        }, msg -> { }));
    }

    @After
    public void tearDown() {
        AvengersSDK.noFill = false;
        EditorAppHelper.setCallback(null);
    }

    private FrameLayout show(FrameLayout container) {
        NativeAdController controller = new NativeAdController(app, 31, PLACEMENT,
                NativeAdController.AdStyle.SHOT_SMALL, container);
        controller.setCallback(new NativeAdController.NativeAdStateListener() {
            @Override
            public void onAdShown() {
                states.add("shown");
            }

            @Override
            public void onAdImpressed() {
                states.add("impressed");
            }
        });
        controller.showAd();
        // Three seconds of looper time lets posted and delayed work from the load run before the
        // test reads the views or the recorded lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return container;
    }

    private static AdShortSmallCardView lastCard(FrameLayout container) {
        // The controller's card is taken as the last child; the cast fails if a different view
        // ended up there.
        return (AdShortSmallCardView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void filledAdShowsInTheCardAndClicksFollowTheCloudClickType() {
        // Click type 1 is set for placement 31 in the ads2 group before showing, so the card is
        // built with it.
        ConfigStore.putAll("ads2", Map.of("pick_u_nad_31_native_banner_click_type", "1"));
        AdShortSmallCardView card = lastCard(show(new FrameLayout(app)));

        TextView title = card.findViewById(R.id.card_title);
        assertEquals("Ad: " + PLACEMENT, title.getText().toString());
        assertEquals("Open", ((TextView) card.findViewById(R.id.card_footer_btn)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ll_placeholder_default).getVisibility());
        assertEquals(List.of("shown", "impressed"), states);
        // A filled ad reports a null result code on every step except the fill, which carries 200.
        assertEquals(List.of("ad_request:null", "ad_show:null", "ad_fill_code:200", "ad_impression:null"), events);

        title.performClick(); // click type 1: only the media and the button take clicks
        card.findViewById(R.id.card_footer_btn).performClick();
        assertEquals("ad_click:null", events.get(events.size() - 1));
        // Exactly one click event across both performClick calls means the title's click did not
        // reach the ad.
        assertEquals(1, events.stream().filter(e -> e.startsWith("ad_click")).count());
    }

    @Test
    public void noFillLeavesThePlaceholderAndReportsTheErrorCode() {
        AvengersSDK.noFill = true;
        FrameLayout container = show(new FrameLayout(app));
        // On no-fill the card is still added as the only child with its default placeholder
        // visible, and just the request and a non-200 fill code are logged.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, lastCard(container).findViewById(R.id.ll_placeholder_default).getVisibility());
        assertTrue(states.isEmpty());
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("ad_fill_code:") && !events.get(1).endsWith(":200"));

        // ads bought off, or the placement switched off in the cloud: nothing is asked for
        events.clear();
        AvengersSDK.noFill = false;
        adRemoved = true;
        // With adRemoved true the controller adds no card and logs nothing.
        assertEquals(0, show(new FrameLayout(app)).getChildCount());
        adRemoved = false;
        // Setting the enable key for placement 31 to 0 in ads2 blocks the next show in the same
        // way.
        ConfigStore.putAll("ads2", Map.of("pick_u_nad_31_enable", "0"));
        assertEquals(0, show(new FrameLayout(app)).getChildCount());
        // events was cleared before these two shows, so an empty list means neither of them
        // reached the request step.
        assertTrue(events.isEmpty());
        assertFalse(states.contains("shown"));
    }
}
