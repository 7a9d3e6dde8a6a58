/*
 * Tests that the message center's notification switches keep their state. The menu in the center's
 * title bar starts the settings activity, and the test captures that intent. It then builds the
 * settings screen from the intent and turns the follow switch off. A second settings screen built
 * from the same intent must read the switch as off. The like switch, never touched, stays on. The
 * community server is started before and stopped after each test.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import appserver.AppServer;

import com.fennomex.camera.lite.square.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message center's settings: its menu opens the notification switches; a switch turned off stays off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterSettingTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the preference row by id, then reads the checked state of the switch inside it.
     */
    private static boolean checked(MessageCenterSettingActivity settings, int row) {
        return ((CompoundButton) settings.findViewById(row).findViewById(R.id.sl_preference_switch)).isChecked();
    }

    @Test
    public void switchTurnedOffInTheSettingsStaysOff() {
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        center.findViewById(R.id.title_bar).findViewById(R.id.title_bar_menu).performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageCenterSettingActivity.class.getName(), open.getComponent().getClassName());

        MessageCenterSettingActivity settings = Robolectric.buildActivity(MessageCenterSettingActivity.class, open).setup().get();
        assertTrue(checked(settings, R.id.preference_follow)); // every switch starts on
        settings.findViewById(R.id.preference_follow).performClick();
        // The stored flag is read through MessageSwitchSettings, not the view. This shows the
        // click saved the setting, not just a redraw.
        assertFalse(MessageSwitchSettings.isFssEnabled());

        // A fresh activity from the same intent stands for reopening the screen. Its switches can
        // only come from the saved settings.
        MessageCenterSettingActivity again = Robolectric.buildActivity(MessageCenterSettingActivity.class, open).setup().get();
        assertFalse(checked(again, R.id.preference_follow));
        assertTrue(checked(again, R.id.preference_like));
        assertTrue(MessageSwitchSettings.isLssEnabled());
    }
}
