/*
 * Runs ClassifyMaterialListParser on hand-built classify answers and checks both its return value
 * and what it writes. Each material takes its topic from its classify lists, materials already
 * saved come back marked as on the device, and each classify becomes a category row of type 900 in
 * the store database. Before each test, an in-memory Room database is installed as
 * SolidStoreDatabase's instance, and it is removed and closed afterwards, so no rows carry over
 * between tests. The second test checks an answer that lists the same classify id twice.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.belsaren.picku.free.store.database.CategoryBean;
import com.belsaren.picku.free.store.database.SolidStoreDatabase;
import com.belsaren.picku.free.store.database.StoreRepository;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store classify answer parsed against the materials on the device and its topics kept in the store database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreCategorySyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every openDatabase and closed in closeDatabase.
     */
    private SolidStoreDatabase database;

    @Before
    public void openDatabase() {
        // allowMainThreadQueries is needed because the parser and topics() run on Robolectric's
        // main thread, where Room otherwise throws.
        database = Room.inMemoryDatabaseBuilder(app, SolidStoreDatabase.class).allowMainThreadQueries().build();
        SolidStoreDatabase.setInstance(database);
    }

    @After
    public void closeDatabase() {
        // The singleton is cleared before close, so nothing reaches the closed database through
        // getInstance.
        SolidStoreDatabase.setInstance(null);
        database.close();
    }

    /**
     * Builds a two-classify answer: classify 5, with the given name, icon "i5" and material list,
     * and classify 6 "Dogs" with author "Bob" and no materials. Only the first name and its list
     * change between calls.
     */
    private static JSONObject answer(String firstName, String materials) throws Exception {
        return new JSONObject("{\"data\":{\"dataList\":["
                + "{\"classifyId\":5,\"classifyName\":\"" + firstName + "\",\"icon\":\"i5\",\"list\":[" + materials + "]},"
                + "{\"classifyId\":6,\"classifyName\":\"Dogs\",\"author\":\"Bob\",\"list\":[]}]}}");
    }

    private List<CategoryBean> topics() {
        // Reads back the stored categories of type 900, the same type the parser is built with.
        return StoreRepository.INSTANCE.getCategories(app, 900);
    }

    @Test
    public void materialsOnTheDeviceComeBackDownloadedAndTopicsAreStoredOnce() throws Exception {
        // Material 12 is saved with a file path, so the parser finds it already on the device.
        DatabaseWriter.INSTANCE.saveSticker(app, "/files/m12.png", new ResourceItem("12", "", MaterialType.NORMAL));
        // Material 13 is saved only as a store bean with an empty path, the unlocked-before case.
        DatabaseWriter.INSTANCE.saveStoreBean(app, "", new StoreMaterial(new JSONObject("{\"materialId\":\"13\"}")));
        ClassifyMaterialListParser parser = new ClassifyMaterialListParser(app, 900);

        List<ResourceCategory> parsed = parser.parseList(answer("Cats",
                "{\"materialId\":12,\"author\":\"Studio A\",\"classifyList\":\"3,17,42\",\"threeClassifyName\":\"A,Cats,C\",\"price\":2},"
                + "{\"materialId\":13,\"classifyList\":\"8\",\"threeClassifyName\":\"Dogs\",\"price\":3},"
                + "{\"materialId\":14,\"classifyList\":\"8\",\"threeClassifyName\":\"Dogs\",\"price\":4,\"stickerType\":1}"), true);
        ResourceCategory cats = parsed.get(0);
        assertEquals("Studio A", cats.getAuthor()); // no author of its own: the first material's
        ResourceItem onDevice = cats.getList().get(0);
        assertTrue(onDevice.isPayed());
        assertEquals("/files/m12.png", onDevice.getFilePath());
        // From classifyList "3,17,42" and threeClassifyName "A,Cats,C", the item takes the entries
        // at index 1: id 17 and the name "Cats".
        assertEquals(17, onDevice.getTopicId());
        assertEquals("Cats", onDevice.getTopicName());
        ResourceItem unlocked = cats.getList().get(1);
        assertEquals(0, unlocked.getVersion()); // unlocked before: free
        assertTrue(unlocked.isDownloaded());
        ResourceItem paid = cats.getList().get(2);
        // Material 14 is not on the device, so its price of 4 becomes its version.
        assertEquals(4, paid.getVersion());
        assertFalse(paid.isDownloaded());
        // stickerType 1 in the answer maps to MaterialType.MUSCLE.
        assertEquals(MaterialType.MUSCLE, paid.getStickerType());

        // One row for each of the two classifies; the index asserts below rely on rows coming back
        // in answer order.
        assertEquals(2, topics().size());
        long catsRow = topics().get(0).getId();
        assertEquals("Bob", topics().get(1).getTopicAuthor());

        // a renamed topic updates its row; one the answer leaves out stays
        parser.parseList(answer("Kittens", ""), true);
        assertEquals(2, topics().size());
        // The same row id after the rename means the row was updated in place, not deleted and
        // inserted again.
        assertEquals(catsRow, topics().get(0).getId());
        assertEquals("Kittens", topics().get(0).getChildName());

        // a material without a classify list still parses, and the answer is written
        assertEquals(-1, parser.parseList(answer("Lions", "{\"materialId\":15}"), true).get(0).getList().get(0).getTopicId());
        // The rename to "Lions" is stored even though this answer's only material had no topic.
        assertEquals("Lions", topics().get(0).getChildName());
    }

    @Test
    public void aTopicTheAnswerListedTwiceIsUpdatedAndTheNextTopicsStored() throws Exception {
        ClassifyMaterialListParser parser = new ClassifyMaterialListParser(app, 900);
        parser.parseList(new JSONObject("{\"data\":{\"dataList\":["
                + "{\"classifyId\":5,\"classifyName\":\"Cats\",\"list\":[]},"
                + "{\"classifyId\":5,\"classifyName\":\"Cats\",\"list\":[]}]}}"), true);
        // Classify 5 listed twice gives two rows, not one.
        assertEquals(2, topics().size());

        parser.parseList(answer("Kittens", ""), true);
        assertEquals("Kittens", topics().get(0).getChildName());
        // Three rows afterwards: the first renamed to "Kittens", the second copy of classify 5
        // kept, and classify 6 "Dogs" added as the third.
        assertEquals(3, topics().size());
        assertEquals("Dogs", topics().get(2).getChildName());
    }
}
