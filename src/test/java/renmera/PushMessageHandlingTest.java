/*
 * Builds raw push JSON with message() and card(), parses it with PushMessageParser, hands it to
 * DefaultPushHandler and inspects the notifications the shadow NotificationManager records. It
 * covers a style-2 card that becomes one notification whose tap intent carries the link, message
 * id and type; messages the parser rejects or that yield no notification; and a message with no
 * time field. startSdk runs before each test, initializing the SDK before registering push.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wasp.sdk.push.model.PushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message from the server becomes a notification that opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageHandlingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startSdk() {
        SdkFacade.initSdkWithContext(app);
        PushInitializer.COMPANION.registerPush(); // as the app's start does
    }

    /**
     * time is now minus sentAgo, and validFor is the valid window in ms; for example, sentAgo
     * 120000 with validFor 60000 means sent two minutes ago with one minute to live, so parsing
     * yields null.
     */
    private static String message(String id, long sentAgo, long validFor, JSONObject card) throws Exception {
        return new JSONObject().put("messageType", "0").put("module", "1").put("messageId", id)
                .put("body", card.toString()).put("time", String.valueOf(System.currentTimeMillis() - sentAgo))
                .put("validtime", String.valueOf(validFor)).put("sid", "s9").toString();
    }

    /**
     * Only card_style varies between tests: style 2 is notified, while style 3 produces no
     * notification.
     */
    private static JSONObject card(int style) throws Exception {
        return new JSONObject().put("message_type", 7).put("card_style", style).put("title", "New frames")
                .put("description", "Try them today").put("action_main", "xapplink://com.renmera.photo.editor/store");
    }

    @Test
    public void textCardIsNotifiedAndItsTapOpensTheLink() throws Exception {
        PushMessage received = PushMessageParser.parseMessage(message("m1", 1_000, 60_000, card(2)));
        DefaultPushHandler handler = new DefaultPushHandler();
        handler.onMessageReceived(received, null, app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The channel the handler picks for this card.
        assertEquals("c_id_store_res", shown.getChannelId()); // the app's channel for this card
        assertEquals("New frames", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try them today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.contentIntent.send(); // the tap
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap intent carries the card's link, the message id and the message_type 7 as extras.
        assertEquals("xapplink://com.renmera.photo.editor/store", opened.getStringExtra("extra_uri"));
        assertEquals("m1", opened.getStringExtra("extra_arg4"));
        assertEquals(7, opened.getIntExtra("extra_arg2", -1));
        // FLAG_ACTIVITY_CLEAR_TASK is set on the tap intent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void expiredEmptyOrSilentMessagesShowNothing() throws Exception {
        assertNull(PushMessageParser.parseMessage(message("m2", 120_000, 60_000, card(2)))); // past its valid time
        // An empty message id makes the parser return null.
        assertNull(PushMessageParser.parseMessage(message("", 0, 0, card(2))));
        // A validtime of 0 gives Long.MAX_VALUE remaining even for a message sent 999999 ms ago,
        // so zero means no expiry.
        assertEquals(Long.MAX_VALUE, PushMessageParser.parseMessage(message("m3", 999_999, 0, card(2))).getRemainingTime());

        // Style 3 parses, but handling it posts no notification.
        PushMessage silent = PushMessageParser.parseMessage(message("m4", 0, 0, card(3)));
        new DefaultPushHandler().onMessageReceived(silent, null, app);
        // This message has no body key at all.
        PushMessage noBody = PushMessageParser.parseOfflineMessage(
                "{\"messageType\":\"0\",\"module\":\"1\",\"messageId\":\"m5\",\"time\":\"1\",\"validtime\":\"0\"}");
        new DefaultPushHandler().onMessageReceived(noBody, null, app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither the style-3 message nor the bodyless one produced a notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void messageWithoutTimeIsStillParsed() throws Exception {
        JSONObject json = new JSONObject(message("m6", 0, 60_000, card(2)));
        // With time removed, the parser still returns a message and keeps its id.
        json.remove("time");
        PushMessage received = PushMessageParser.parseMessage(json.toString());
        assertEquals("m6", received.getMessageId());
    }
}
