/*
 * Checks three parsers against fixed inputs under Robolectric. The first is the community parser
 * that turns a server JSON object into a LikePostMessage. The second is the date label formatter;
 * the test initialises EditorAppHelper with the Robolectric application before asking it for
 * labels. The third is the push card parser, which keeps or drops fields depending on the card
 * style. Each test builds its input inline and reads the result back through getters.
 */
package com.belsaren.picku.free.square.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennomex.camera.lite.EditorAppHelper;
import com.wasp.sdk.push.model.PushCard;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.NotificationParser;

/** Server messages of the community turned into beans, and the labels shown with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SquareMessagesTest {

    @Test
    public void likeMessageKeepsWhoLikedWhat() throws Exception {
        JSONObject json = new JSONObject("{\"msgTitle\":\"Like\",\"supaNo\":\"42\",\"userName\":\"Ann\","
                + "\"userIcon\":\"http://i/ann.png\",\"isCert\":1,\"artifactId\":77,"
                + "\"thumbUrl\":\"http://i/t.png\",\"msgContent\":\"liked your post\"}");
        // The full object covers every field: isCert 1 reads as true, and artifactId 77 comes back
        // as a long.
        LikePostMessage message = SquareMessageParserKt.parseArtifactMessage(json);
        assertEquals("Ann", message.getUserName());
        assertEquals("http://i/ann.png", message.getUserIcon());
        assertTrue(message.isCert());
        assertEquals(77L, message.getArtifactId());
        assertEquals("liked your post", message.getMessageContent());

        // An object holding only isCert shows the defaults: isCert 2 reads as false, and a missing
        // supaNo comes back as an empty string rather than null.
        LikePostMessage bare = SquareMessageParserKt.parseArtifactMessage(new JSONObject("{\"isCert\":2}"));
        assertFalse(bare.isCert());
        assertEquals("", bare.getSupaNo());
    }

    @Test
    public void messageDatesSayTodayYesterdayOrTheDate() {
        EditorAppHelper.init(RuntimeEnvironment.getApplication());
        // Labels depend on the current time, so every case is an offset from now. One day back
        // (86,400,000 ms) gives Yesterday. Forty days back falls through to the "MMM dd, yyyy"
        // pattern in the default locale. A time of zero gives an empty string.
        long now = System.currentTimeMillis();
        assertEquals("Today", SquareMessageParserKt.formatDateLabel(now));
        assertEquals("Yesterday", SquareMessageParserKt.formatDateLabel(now - 86_400_000L));
        long old = now - 40L * 86_400_000L;
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(old),
                SquareMessageParserKt.formatDateLabel(old));
        assertEquals("", SquareMessageParserKt.formatDateLabel(0));
    }

    @Test
    public void pushCardsReadTheFieldsOfTheirStyle() {
        // A style 1 card with both a button and a tag.
        PushCard picture = NotificationParser.parseCard("{\"card_style\":1,\"button\":\"Go\","
                + "\"action_button\":\"app://go\",\"tag\":\"new\",\"extra\":\"x\"}");
        assertEquals(1, picture.getCardStyle());
        assertEquals("app://go", picture.getActionButton());
        assertNull(picture.getTag()); // a picture card with a button shows no tag
        // No replace_old key was given, so this true is the parser's default.
        assertTrue(picture.isReplaceOld());

        // Without a button, the same style keeps its tag, and an explicit replace_old of false is
        // kept.
        PushCard tagged = NotificationParser.parseCard("{\"card_style\":1,\"tag\":\"new\",\"replace_old\":false}");
        assertEquals("new", tagged.getTag());
        assertFalse(tagged.isReplaceOld());

        // Style 3 reads id and the arg fields, and it leaves button null.
        PushCard custom = NotificationParser.parseCard("{\"card_style\":3,\"id\":9,\"arg1\":\"a\",\"arg2\":\"b\"}");
        assertEquals(9, custom.getId());
        assertEquals("b", custom.getArg2());
        assertNull(custom.getButton());

        // Input that is not JSON yields null rather than an exception.
        assertNull(NotificationParser.parseCard("not json"));
    }
}
