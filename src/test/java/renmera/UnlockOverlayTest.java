/*
 * Launches OverlayActivity through OverlayLauncher with an OverlayInfo, then checks what showing
 * it records and what its image and close views do. show takes the Intent the launcher started
 * from the shadow application and builds the activity from it, so the test runs exactly the Intent
 * the launcher produced. The deep-link navigator that one test installs is cleared after every
 * test.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.outoverlay.OverlayInfo;
import com.fennomex.camera.lite.outoverlay.OverlayLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The overlay shown after unlock: its show is recorded, its picture opens its link, close closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnlockOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropRouter() {
        // The navigator is set through a static call, so clearing it keeps the close test from
        // seeing the handler installed by the picture test.
        DeepLinkNavigator.setNavObject(null);
    }

    private OverlayActivity show(OverlayInfo info) {
        OverlayLauncher.showOverlayActivity(app, info, "1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
    }

    @Test
    public void pictureOpensTheOverlaysLink() {
        SdkFacade.initSdkWithContext(app);
        // A deep-link handler has to be in place for the picture's xapplink address to turn into
        // an activity start. The close test installs none.
        DeepLinkNavigator.companion.setNavObject(DeepLinkRouter2.INSTANCE.createDeepLinkHandler());
        OverlayInfo info = new OverlayInfo("New frames", "Try them", "", "xapplink://com.renmera.photo.editor/setting", "0-24", "", true);
        OverlayActivity overlay = show(info);
        // Zero is the default returned when no show time is stored, so any positive value means
        // the launcher wrote one.
        assertTrue("the show is recorded", CommonSharedPrefs.getLong("overlay", app, "lastShowTime", 0) > 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New frames", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence("android.title").toString());

        overlay.findViewById(org.natural.R.id.iv_image).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void closeButtonClosesIt() {
        OverlayActivity overlay = show(new OverlayInfo("New frames", "", "", "", "0-24", "", false));
        overlay.findViewById(org.natural.R.id.iv_close).performClick();
        assertTrue(overlay.isFinishing());
        // Closing must start nothing, so the next started activity is null.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
