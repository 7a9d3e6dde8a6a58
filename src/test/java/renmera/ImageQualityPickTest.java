/*
 * Walks the picture-quality setting from the camera settings screen to the quality page and back.
 * Quality is first set to 0. The settings row is tapped, and its started intent is reused to build
 * the quality page. There the low option is tapped, and the page is checked for finishing. Finally
 * the settings screen is paused and resumed, and its label is checked against the new value. The
 * static click time is cleared before each test.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The camera settings' picture quality row opens the quality page; a pick is saved and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageQualityPickTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierClicks() throws Exception {
        SdkFacade.initSdkWithContext(app);
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    @Test
    public void pickedQualityIsSavedAndShownInTheSettings() {
        // A known starting value; with 0 stored, the quality page shows the high marker.
        CameraPreferences.getInstance().setPictureQuality(0);
        ActivityController<CameraSettingActivity> settings = Robolectric.buildActivity(CameraSettingActivity.class).setup();
        settings.get().findViewById(R.id.image_quality_container).performClick();
        Intent opened = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ImageQualityActivity.class.getName(), opened.getComponent().getClassName());

        // Building the page from the captured intent keeps any extras the settings screen set.
        ImageQualityActivity page = Robolectric.buildActivity(ImageQualityActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_quality_high).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // taps within a second of the last are dropped
        page.findViewById(R.id.layout_quality_low).performClick();
        // Picking low stores 2, and the markers swap: the low one shows and the high one hides.
        assertEquals(2, CameraPreferences.getInstance().getPictureQuality());
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_quality_low).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.photo_quality_high).getVisibility());
        // The page closes itself after a delay; 500 ms of looper time is allowed before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue("the page closes after showing the pick", page.isFinishing());

        // The label is read after the pause/resume cycle, not right after the pick.
        settings.pause().resume();
        TextView label = settings.get().findViewById(R.id.selected_photo_quality);
        assertEquals(app.getString(com.camera.menu.R.string.quality_low), label.getText().toString());
    }
}
