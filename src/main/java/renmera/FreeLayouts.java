package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * The free-form (slanted) collage layouts offered for a photo count; there are two for two to
 * four photos and none otherwise.
 */
public class FreeLayouts {

    public static List<PhotoPiece> getLayouts(int photoCount) {
        List<PhotoPiece> layouts = new ArrayList<>();
        if (photoCount >= 2 && photoCount <= 4) {
            layouts.add(new DiagonalLayout(photoCount, 0));
            layouts.add(new DiagonalLayout(photoCount, 1));
        }
        return layouts;
    }
}
