/*
 * Routes a deep link to the camera settings page, builds that activity from the intent it starts
 * and taps its rows, reading CameraPreferences back after each tap. The watermark row flips its
 * stored value at once; the resolution row stores true only after its tip's confirm button; the
 * image-quality row starts ImageQualityActivity.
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

import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera settings page a link opens: its switches store the camera's preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraSettingPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so it is set with a null target.
        last.set(null, -1L); // an earlier test's last tap would eat this test's taps
    }

    @Test
    public void switchesStoreWatermarkAndHighResolutionAfterTheTip() {
        CameraPreferences prefs = CameraPreferences.getInstance();
        // Starts off so the tap turns it on, which is the case that shows the tip.
        prefs.setHighResolution(false);
        DeepLinkLauncherActivity.Companion.route(app, "xapplink://com.renmera.photo.editor/camera_setting_page", -1, "push", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CameraSettingActivity page = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();

        // Read before the tap, so the check holds whichever value was stored before.
        boolean watermark = prefs.isWaterMarkEnabled();
        page.findViewById(R.id.preference_auto_add_watermark).performClick();
        assertEquals(!watermark, prefs.isWaterMarkEnabled());

        page.findViewById(R.id.preference_resolution).performClick(); // on: a tip asks first
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tip = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("HighResolutionDialog");
        assertNotNull(tip);
        // Still false while the tip is open: the tap alone does not store it.
        assertEquals(false, prefs.isHighResolution());
        tip.requireView().findViewById(R.id.tips_second_button).performClick(); // ok
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isHighResolution());
        // Turning high resolution on hides its red dot.
        assertEquals(View.GONE, page.findViewById(R.id.high_red_dot).getVisibility());

        // Two seconds of looper time pass after the last tap so the click throttle does not drop
        // the row's click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(R.id.image_quality_container).performClick();
        assertEquals(ImageQualityActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
