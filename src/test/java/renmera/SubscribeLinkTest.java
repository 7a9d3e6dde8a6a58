/*
 * Resolves a subscribe deep link through DeepLinkRouter2 and checks that it routes to
 * DeeplinkActivity. It then builds that activity from the resolved intent and expects it to be
 * finishing, with no further activity start recorded on the application's shadow.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The subscribe link leads to its trampoline, which closes without opening any purchase page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscribeLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void subscribeLinkOpensNoPurchasePage() {
        // Initialises the SDK facade against this application before the router resolves anything.
        SdkFacade.initSdkWithContext(app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.renmera.photo.editor/subscribe"));
        // resolveIntent only returns the intent; the test starts the activity itself through
        // Robolectric below.
        Intent intent = DeepLinkRouter2.INSTANCE.resolveIntent(app, link);
        assertEquals(DeeplinkActivity.class.getName(), intent.getComponent().getClassName());

        DeeplinkActivity trampoline = Robolectric.buildActivity(DeeplinkActivity.class, intent).setup().get();
        // isFinishing is true once finish() has been called during create, start or resume.
        assertTrue(trampoline.isFinishing());
        // getNextStartedActivity returns null when no start is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
