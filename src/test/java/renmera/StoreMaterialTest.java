/*
 * Builds StoreMaterial objects from small JSON bodies and checks their getters. Most of the checks
 * cover how the topic id and name are picked from the comma-separated classify lists, and what a
 * null JSON object yields.
 */
package renmera;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** A store material read from the content server's answer. */
public class StoreMaterialTest {

    @Test
    public void materialTakesItsTopicFromTheClassifyList() throws Exception {
        StoreMaterial sticker = new StoreMaterial(new JSONObject("{\"materialId\":\"m9\",\"materialTypeId\":900000,"
                + "\"title\":\"Cats\",\"classifyList\":\"3,17,42\",\"threeClassifyName\":\"Animals,Cats,Kittens\","
                + "\"price\":2}"));
        assertEquals("m9", sticker.getMaterialId());
        assertEquals(900000, sticker.getType());
        // "3,17,42" gives 17 and "Animals,Cats,Kittens" gives "Cats", the second entry of each
        // list.
        assertEquals(17, sticker.getTopicId());
        assertEquals("Cats", sticker.getTopicName());
        assertEquals(2, sticker.getPrice());

        StoreMaterial single = new StoreMaterial(new JSONObject("{\"classifyList\":\"5\",\"threeClassifyName\":\"Bg\"}"));
        // A one-entry list yields that entry for both the id and the name.
        assertEquals(5, single.getTopicId());
        assertEquals("Bg", single.getTopicName());
        // Non-numeric entries yield -1 rather than an exception.
        assertEquals(-1, new StoreMaterial(new JSONObject("{\"classifyList\":\"x,y,z\"}")).getTopicId());

        // A null JSON object still constructs, with material id "0" and topic -1.
        StoreMaterial placeholder = new StoreMaterial(null);
        assertEquals("0", placeholder.getMaterialId());
        assertEquals(-1, placeholder.getTopicId());
    }
}
