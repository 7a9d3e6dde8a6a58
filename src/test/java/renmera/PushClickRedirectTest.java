/*
 * Builds a push message whose card links to a web page, lets DefaultPushHandler post its
 * notification, then fires the notification's content intent as a tap. The tap first starts
 * ClickRedirectActivity, which on setup starts H5Activity with the page URL in extra_url and
 * finishes itself. SDK init and push registration come first, in the order the app's start uses.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wasp.sdk.push.model.PushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tapping a push notification whose link is a web page opens the page in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClickRedirectTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webLinkOfATappedPushOpensInTheWebScreen() throws Exception {
        SdkFacade.initSdkWithContext(app);
        PushInitializer.COMPANION.registerPush(); // as the app's start does
        // The card is serialized and nested as a string inside the message's body field.
        JSONObject card = new JSONObject().put("message_type", 7).put("card_style", 2).put("title", "Frames")
                .put("description", "New today").put("action_main", "https://example.com/frames");
        // time is now and validtime is 60000 ms, so the message is still within its valid window
        // when parsed.
        String message = new JSONObject().put("messageType", "0").put("module", "1").put("messageId", "m1")
                .put("body", card.toString()).put("time", String.valueOf(System.currentTimeMillis()))
                .put("validtime", "60000").put("sid", "s9").toString();
        new DefaultPushHandler().onMessageReceived(PushMessageParser.parseMessage(message), null, app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the notification this message produced.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send(); // the tap

        // The pending intent is sent from the application, so the started activity is recorded on
        // the app's shadow.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(ClickRedirectActivity.class.getName(), tap.getComponent().getClassName());
        ClickRedirectActivity redirect = Robolectric.buildActivity(ClickRedirectActivity.class, tap).setup().get();
        // ClickRedirectActivity starts the web screen during its own setup, so the intent is
        // already queued here.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/frames", web.getStringExtra("extra_url"));
        assertTrue(redirect.isFinishing());
    }
}
