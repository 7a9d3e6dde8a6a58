/*
 * Robolectric test of resource items against an in-memory Room database, installed as the shared
 * instance before the test and removed and closed after it. Each item is built from JSON together
 * with a fixed 3 and "Summer". A paid item starts at version 1, not downloaded, with an
 * interest-ad pay type. After lockResourcesAsync caches t1 and t2 and the test polls for t2, a
 * freshly built t1 counts as downloaded. An unpaid item is downloaded at once with no pay type and
 * a width of 120 in place of -1, and a priced item with pay type 1 maps to SUBSCRIBE.
 */
package com.belsaren.picku.free.resource.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.fennomex.camera.lite.store.StoreContext;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.PayType;
import renmera.ResourceItem;

/** Paid templates unlocked once (by an ad, a share, a purchase) stay unlocked in the resource database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ResourceDataBase database;

    @Before
    public void openDatabase() {
        StoreContext.init(app);
        // allowMainThreadQueries keeps Room from throwing when the test's synchronous checks read
        // on the main thread.
        database = Room.inMemoryDatabaseBuilder(app, ResourceDataBase.class).allowMainThreadQueries().build();
        ResourceDataBase.setInstance(database);
    }

    @After
    public void closeDatabase() {
        // The shared instance is cleared before the close, so it never points at a closed
        // database.
        ResourceDataBase.setInstance(null);
        database.close();
    }

    private static ResourceItem template(String json) throws Exception {
        return new ResourceItem(new JSONObject(json), 3, "Summer");
    }

    private static void awaitCached(String id) throws InterruptedException {
        // Polls at most 100 times at 20 ms, about 2 s, and returns silently on timeout; the
        // assertions that follow report it.
        for (int i = 0; i < 100 && !ResourceCacheKt.isResourceCached(id); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void paidTemplatesCountAsDownloadedOnlyOnceUnlocked() throws Exception {
        String paid = "{\"id\":\"t1\",\"isPayed\":1,\"price\":0,\"payType\":4}";
        ResourceItem before = template(paid);
        assertEquals(1, before.getVersion()); // paid at price 0 still goes through the lock check
        assertFalse(before.isDownloaded());
        assertEquals(PayType.INTEREST_AD, before.getPayType());

        ResourceCacheKt.lockResourcesAsync(List.of("t1", "t2"));
        // Only t2 is waited for; t1 is asserted right after, through a freshly built item.
        awaitCached("t2");
        assertTrue(template(paid).isDownloaded());
        assertTrue(ResourceCacheKt.isResourceCached("t2"));
        assertFalse(ResourceCacheKt.isResourceCached("t3"));
        // Unknown and empty ids are not cached.
        assertFalse(ResourceCacheKt.isResourceCached(""));

        ResourceItem free = template("{\"id\":\"t3\",\"price\":0,\"payType\":4,\"width\":-1}");
        assertTrue(free.isDownloaded()); // nothing to unlock
        assertEquals(PayType.NONE, free.getPayType());
        // The width given as -1 comes back as 120.
        assertEquals(120, free.getWidth());
        // A positive price with pay type 1 maps to SUBSCRIBE.
        assertEquals(PayType.SUBSCRIBE, template("{\"id\":\"t4\",\"isPayed\":1,\"price\":5,\"payType\":1}").getPayType());
    }
}
