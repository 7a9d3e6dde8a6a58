/*
 * Turns the what's-new switch on in the main config and opens SettingsActivity. It then taps the
 * what's-new row and polls for the WhatsNewDialog fragment, taps the dialog's button, and checks
 * the link that is started and that the dialog no longer shows. tearDown writes ClickUtils' static
 * lastClickTime back by reflection and reloads the config, so neither the tap time nor the
 * override reaches other tests.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * "What's new" in settings, when the cloud turns it on, shows the packaged what's-new pages; the
 * page's button opens the feature it tells of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhatsNewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app);
        ConfigStore.putAll("main", Map.of("WaCMa3P", "1")); // the cloud turns "what's new" on
    }

    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field tapped = ClickUtils.class.getDeclaredField("lastClickTime"); // this test's taps stay here
        tapped.setAccessible(true);
        tapped.setLong(null, -1L);
        ConfigStore.reload();
    }

    @Test
    public void settingsShowsWhatsNewAndItsButtonOpensTheFeature() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.preference_whatsnew);
        assertEquals(View.VISIBLE, row.getVisibility());
        // Moving the clock five seconds forward puts the tap well after any click time ClickUtils
        // already holds, so the row's click is not dropped as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        row.performClick();
        DialogFragment dialog = null;
        // Polls up to 100 times at 20 ms, idling the main looper each round, so the work posted
        // back after the pages load runs before the fragment is looked up by its tag.
        for (int i = 0; i < 100 && dialog == null; i++) { // the pages are read off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("WhatsNewDialog");
        }
        assertNotNull("settings shows what's new", dialog);
        View page = dialog.requireView();
        assertEquals("New in the store", ((TextView) page.findViewById(R.id.tv_whatsnew_subtitle)).getText().toString());
        TextView button = page.findViewById(R.id.tv_whatsnew_btn);
        assertEquals("Open the store", button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the button opens the feature", opened);
        // The started Intent carries the feature's link as its data string.
        assertEquals("xapplink://com.renmera.photo.editor/store?type=1000000", opened.getDataString());
        // getDialog() can already be null once the fragment is dismissed, so either state counts
        // as closed.
        assertTrue("the dialog closes", dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
