/*
 * Opens a scene's settings page for a scene that starts enabled, taps its enable switch, and
 * shares the confirm dialog that tap raises with both tests. setUp checks that the dialog shows
 * and names the scene. One test taps sure and expects the scene off and the guide shown; the other
 * taps cancel and expects the scene still on and the guide hidden.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.telbetec.newera.R;
import com.telbetec.newera.activity.SceneSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A scene's settings page (opened from the scene list): switching the scene off asks first in the
 * confirm dialog; only "sure" turns it off and shows the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneSwitchOffConfirmTest {

    private static final String SCENE = "scene_switch_test";
    private final Application app = RuntimeEnvironment.getApplication();
    private SceneSettingActivity screen;
    private ConfirmDialog dialog;

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(app);
        // The scene is enabled first, so the switch tap below is a switch-off that asks for
        // confirmation.
        RuleEntry.setEnabledByKey(SCENE, true);
        // "Clean" is the name the dialog is checked for; the scene key goes under the extra
        // "scentId".
        Intent intent = new Intent(app, SceneSettingActivity.class)
                .putExtra("featureName", "Clean").putExtra("scentId", SCENE);
        screen = Robolectric.buildActivity(SceneSettingActivity.class, intent).setup().get();
        screen.findViewById(R.id.iv_setting_features_enable).performClick();
        // Runs posted work so the dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        // The newest dialog the shadow has seen, cast to the app's ConfirmDialog to reach its
        // buttons and text.
        dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue("switching off asks first", dialog.isShowing());
        assertTrue("it names the scene", dialog.descView.getText().toString().contains("Clean"));
    }

    @Test
    public void sureTurnsTheSceneOff() {
        dialog.sureButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(RuleEntry.isEnabledByKey(SCENE));
        // The guide appears only after a confirmed switch-off.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_setting_guide_layout).getVisibility());
    }

    @Test
    public void cancelKeepsItOn() {
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(RuleEntry.isEnabledByKey(SCENE));
        // After cancel, the guide stays gone and the rule keeps its enabled state.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_setting_guide_layout).getVisibility());
    }
}
