/*
 * Checks the adapter behind the strip of pictures picked in the gallery. Picks are added in order,
 * and moveItem reorders them and reports through the onItemMoved callback. removePicture drops a
 * pick, matching by path. paths reads the adapter's order back as path strings.
 */
package renmera;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The strip of pictures picked in the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryPickTest {

    /**
     * A picture with only its path set, enough for the adapter to match on.
     */
    private static Picture picture(String path) {
        Picture picture = new Picture();
        picture.path = path;
        return picture;
    }

    private static List<String> paths(SelectedAlbumAdapter adapter) {
        List<String> paths = new ArrayList<>();
        for (Picture picture : adapter.getPictures()) {
            paths.add(picture.path);
        }
        return paths;
    }

    @Test
    public void pickedPicturesReorderAndRemoveByPath() {
        SelectedAlbumAdapter adapter = new SelectedAlbumAdapter();
        for (String path : new String[]{"a", "b", "c", "d"}) {
            adapter.addPicture(picture(path));
        }
        List<String> moved = new ArrayList<>();
        // The listener records each reported pair as "from>to" using the paths of the two pictures
        // it is given.
        adapter.setOnItemMoved((from, to) -> {
            moved.add(from.path + ">" + to.path);
            return Unit.INSTANCE;
        });

        // Moving a to the end gives b c d a, and the listener receives b and a.
        adapter.moveItem(0, 3);
        assertEquals(List.of("b", "c", "d", "a"), paths(adapter));
        assertEquals(List.of("b>a"), moved);
        // Moving it back restores a b c d.
        adapter.moveItem(3, 0);
        assertEquals(List.of("a", "b", "c", "d"), paths(adapter));

        // A new Picture object with path c removes the pick, so removal matches by path and not by
        // object identity.
        adapter.removePicture(picture("c"));
        assertEquals(List.of("a", "b", "d"), paths(adapter));
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void removingAPictureThatWasNotPickedKeepsThePicks() {
        SelectedAlbumAdapter adapter = new SelectedAlbumAdapter();
        adapter.addPicture(picture("a"));
        adapter.addPicture(picture("b"));

        // An unknown path leaves the picks untouched and throws nothing.
        adapter.removePicture(picture("z"));
        assertEquals(List.of("a", "b"), paths(adapter));
    }
}
