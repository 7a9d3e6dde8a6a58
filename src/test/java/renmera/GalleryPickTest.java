package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.belsaren.picku.free.model.AspectRatio;
import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The strip of picked pictures and the crop ratios the gallery offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryPickTest {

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
        adapter.setOnItemMoved((from, to) -> {
            moved.add(from.path + ">" + to.path);
            return Unit.INSTANCE;
        });

        adapter.moveItem(0, 3);
        assertEquals(List.of("b", "c", "d", "a"), paths(adapter));
        assertEquals(List.of("b>a"), moved);
        adapter.moveItem(3, 0);
        assertEquals(List.of("a", "b", "c", "d"), paths(adapter));

        adapter.removePicture(picture("c"));
        assertEquals(List.of("a", "b", "d"), paths(adapter));
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void savedCropKeysGiveTheirRatios() {
        assertEquals(CropType.CROP_TYPE_3_4, CropType.fromString("CROP_TYPE_3_4"));
        assertEquals(CropType.CROP_TYPE_FREE, CropType.fromString("CROP_TYPE_5_7"));
        assertNull(CropType.fromString(""));
        assertNull(CropType.toAspectRatio(CropType.CROP_TYPE_FREE));

        AspectRatio portrait = CropType.toAspectRatio(CropType.CROP_TYPE_3_4);
        assertEquals(3, portrait.getX());
        assertEquals(4, portrait.getY());
        AspectRatio tall = CropType.toAspectRatio(CropType.CROP_TYPE_9_16);
        assertEquals(CropType.defaultRatioHeight, tall.getX());
        assertEquals(CropType.defaultRatioWidth, tall.getY());
        assertEquals("crop_9_16", CropType.toKey(CropType.CROP_TYPE_9_16));
    }
}
