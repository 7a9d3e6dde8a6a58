/*
 * Registers FakeMediaStore under the media store's authority, fills its rows, calls
 * MediaQuery.getRecentImagePaths and checks the returned paths plus the sort order and selection
 * arguments the query used. The test and the provider share state only through the static fields.
 */
package renmera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera's album button shows the newest photos that are still on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentPhotosTest {

    /** The media store: answers with the rows the test puts in and keeps the last query. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * Static so the test can set the rows and read the last query without a provider instance;
         * the values persist for the rest of the process.
         */
        static String[] rows = new String[0];
        static String[] lastArgs;
        static String lastOrder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            lastArgs = args;
            lastOrder = order;
            // Each row is an id counting up from 1 followed by the path, so the projection
            // MediaQuery asks for must have exactly two columns, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            long id = 1;
            for (String path : rows) {
                cursor.addRow(new Object[]{id++, path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newestImagesOnDiskComeBackUpToTheLimit() throws Exception {
        // Registering under "media" routes media store URIs to FakeMediaStore.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "a.jpg");
        File second = new File(dir, "b.png");
        first.createNewFile();
        second.createNewFile();
        // Four rows: a.jpg exists, gone.jpg was never created, one is null, and b.png exists; only
        // the two existing files come back, in row order.
        FakeMediaStore.rows = new String[]{first.getPath(), new File(dir, "gone.jpg").getPath(), null, second.getPath()};

        List<String> paths = MediaQuery.getRecentImagePaths(RuntimeEnvironment.getApplication(), 3);
        assertEquals(List.of(first.getPath(), second.getPath()), paths);
        // A limit of 3 is appended to the sort order.
        assertEquals("date_added DESC limit 3", FakeMediaStore.lastOrder);
        // The query's selection arguments are these four image MIME types.
        assertArrayEquals(new String[]{"image/png", "image/jpg", "image/jpeg", "image/bmp"}, FakeMediaStore.lastArgs);

        MediaQuery.getRecentImagePaths(RuntimeEnvironment.getApplication(), -1);
        // With -1 no limit is added, leaving only the sort and a trailing space.
        assertEquals("date_added DESC ", FakeMediaStore.lastOrder);
    }
}
