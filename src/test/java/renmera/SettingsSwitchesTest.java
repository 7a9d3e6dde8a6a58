/*
 * Builds SettingsActivity and flips its switches, checking that each change reaches storage and
 * the code that reads it. The auto-mirror row writes "AutoMirror" to the "cameraPref" shared
 * preferences, and the status switch changes StatusNotifier. The notification-bar switch posts or
 * cancels notification 280, and the resolution switch stores its value only after the warning
 * dialog's second button. setUp clears the cached preferences field of the CameraPreferences
 * singleton by reflection, so the singleton holds no preferences object taken from an earlier
 * test's application.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;

import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.StatusNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The settings screen: its switches store their values and take effect at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsSwitchesTest {

    /**
     * The application whose "cameraPref" file prefs() opens and that setUp hands to both
     * initialisers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AdInitializer.initAdLoader(app); // as the app starts its ad layer
        // The private field is looked up by name; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setUp.
        Field preferences = CameraPreferences.class.getDeclaredField("preferences"); // this test's app
        preferences.setAccessible(true);
        preferences.set(CameraPreferences.getInstance(), null);
    }

    /**
     * The test's own handle on the "cameraPref" file, opened in private mode, used to read back
     * what the switch wrote.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("cameraPref", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesStoreWhatTheUserSets() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The starting value is read rather than assumed, so the test holds whatever default the
        // store has.
        boolean mirror = CameraPreferences.getInstance().isAutoMirror();
        assertEquals(mirror, switchOf(screen.autoMirrorSwitch).isChecked());
        // performClick toggles the row the way a tap would; the later switches use setChecked,
        // which runs the change listener without a click.
        screen.autoMirrorSwitch.performClick();
        // The default passed to getBoolean is the old value, so a key that was never written also
        // fails the assertion.
        assertEquals(!mirror, prefs().getBoolean("AutoMirror", mirror));
        assertEquals(!mirror, CameraPreferences.getInstance().isAutoMirror());

        // the status reminder switch is what StatusNotifier reads
        boolean notify = StatusNotifier.isNotifyEnabled();
        screen.statusNotifySwitch.setChecked(!notify);
        assertEquals(!notify, StatusNotifier.isNotifyEnabled());
    }

    @Test
    public void notificationBarSwitchShowsAndRemovesTheResidentBar() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Setting false and then true makes the true call a real change even if the bar started
        // on, because CompoundButton skips its listener when the state does not change.
        screen.notificationBarSwitch.setChecked(false);
        screen.notificationBarSwitch.setChecked(true);
        assertTrue(CameraPreferences.getInstance().isResidentNotificationEnabled());
        // 280 is the notification id expected for the resident bar; the shadow returns null when
        // no notification with that id is active.
        assertNotNull(shadowOf(manager).getNotification(280));
        screen.notificationBarSwitch.setChecked(false);
        assertFalse(CameraPreferences.getInstance().isResidentNotificationEnabled());
        assertNull(shadowOf(manager).getNotification(280));
    }

    @Test
    public void highResolutionIsStoredOnlyWhenTheWarningIsAccepted() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Starts from off so that each following setChecked(true) is a real change that runs the
        // listener.
        screen.resolutionSwitch.setChecked(false);
        assertFalse(CameraPreferences.getInstance().isHighResolution());

        screen.resolutionSwitch.setChecked(true); // declined: the switch goes back off
        answerWarning(screen, com.camera.menu.R.id.tips_first_button);
        assertFalse(CameraPreferences.getInstance().isHighResolution());
        // Both the stored value and the visible switch must be back off after the warning is
        // declined.
        assertFalse(switchOf(screen.resolutionSwitch).isChecked());

        screen.resolutionSwitch.setChecked(true); // accepted
        answerWarning(screen, com.camera.menu.R.id.tips_second_button);
        assertTrue(CameraPreferences.getInstance().isHighResolution());
        assertTrue(switchOf(screen.resolutionSwitch).isChecked());
    }

    /**
     * The inner compound button of a preference row, resolved through the widget library's R.
     */
    private static CompoundButton switchOf(SlPreferenceView row) {
        return row.findViewById(com.fennomex.camera.widget.R.id.sl_preference_switch);
    }

    /**
     * Idles before the lookup so the dialog fragment is attached, and again after the click so the
     * dismissal and its callbacks finish before the caller asserts.
     */
    private static void answerWarning(SettingsActivity screen, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        // Found by the fixed tag "HighResolutionDialog"; a missing dialog fails at the
        // assertNotNull below.
        TipsDialog dialog = (TipsDialog) screen.getSupportFragmentManager().findFragmentByTag("HighResolutionDialog");
        assertNotNull(dialog);
        dialog.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
