/*
 * Checks which fields FansRequestBuilder writes into a request body, for the list type, page
 * start, count, deadline, and artifact or material id.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

/** The body of a community user-list request (fans, followers, likers of a post or material). */
public class UserListRequestTest {

    private static JSONObject body(int type, long deadLine, long artifactId, long materialId) {
        JSONObject params = new JSONObject();
        new FansRequestBuilder("u7", 40L, 20, deadLine, type, artifactId, materialId).invoke(params);
        return params;
    }

    @Test
    public void requestCarriesThePageAndWhatTheListIsOf() throws Exception {
        // Type 1 with a non-zero deadline sends the deadline, while deadline 0 leaves it out.
        JSONObject fans = body(1, 1_700_000_000L, -1, -1);
        assertEquals("u7", fans.getString("supaNo"));
        assertEquals(40L, fans.getLong("startFrom"));
        assertEquals(20, fans.getInt("count"));
        assertEquals(1_700_000_000L, fans.getLong("deadLine"));
        assertFalse(body(1, 0, -1, -1).has("deadLine"));

        // Type 3 never sends the deadline. artifactId 55 takes the place of materialId 66, and
        // materialId is sent only when artifactId is -1. Type 1 sends neither id.
        JSONObject likers = body(3, 1_700_000_000L, 55L, 66L);
        assertFalse(likers.has("deadLine"));
        assertEquals(55L, likers.getLong("artifactId"));
        assertFalse(likers.has("materialId"));
        assertEquals(66L, body(3, 0, -1, 66L).getLong("materialId"));
        assertFalse(body(1, 0, 55L, 66L).has("artifactId"));
    }
}
