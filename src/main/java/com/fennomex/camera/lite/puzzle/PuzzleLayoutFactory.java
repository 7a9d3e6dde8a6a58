/*
 * Maps a category and a layout number to a concrete split layout sized for a photo count, and
 * collects the full list of available layouts for that count. Numbers outside the known range fall
 * back to the first layout of each group instead of failing.
 */
package com.fennomex.camera.lite.puzzle;

import java.util.ArrayList;
import java.util.List;

import renmera.CollageLayouts;
import renmera.FreeLayouts;
import renmera.PhotoPiece;
import renmera.SplitLayoutType0;
import renmera.SplitLayoutType1;
import renmera.SplitLayoutType10;
import renmera.SplitLayoutType11;
import renmera.SplitLayoutType2;
import renmera.SplitLayoutType3;
import renmera.SplitLayoutType4;
import renmera.SplitLayoutType5;
import renmera.SplitLayoutType6;
import renmera.SplitLayoutType7;
import renmera.SplitLayoutType8;
import renmera.SplitLayoutType9;

public class PuzzleLayoutFactory {

    /**
     * Category 0 picks from three layouts and any other category picks from nine. For example,
     * createLayout(2, 4, 3) takes the else branch and returns SplitLayoutType6 for three photos,
     * while layoutId 4 in category 0 falls back to SplitLayoutType0.
     */
    public static PhotoPiece createLayout(int category, int layoutId, int photoCount) {
        if (category == 0) {
            if (layoutId == 1) {
                return new SplitLayoutType0(photoCount);
            }
            else if (layoutId == 2) {
                return new SplitLayoutType5(photoCount);
            }
            else if (layoutId == 3) {
                return new SplitLayoutType4(photoCount);
            }
            else {
                return new SplitLayoutType0(photoCount);
            }
        }
        else {
            switch (layoutId) {
                case 1:
                    return new SplitLayoutType1(photoCount);

                case 2:
                    return new SplitLayoutType2(photoCount);

                case 3:
                    return new SplitLayoutType3(photoCount);

                case 4:
                    return new SplitLayoutType6(photoCount);

                case 5:
                    return new SplitLayoutType7(photoCount);

                case 6:
                    return new SplitLayoutType8(photoCount);

                case 7:
                    return new SplitLayoutType9(photoCount);

                case 8:
                    return new SplitLayoutType10(photoCount);

                case 9:
                    return new SplitLayoutType11(photoCount);

                default:
                    return new SplitLayoutType1(photoCount);
            }
        }
    }

    // @returns List<PhotoPiece>
    public static List<PhotoPiece> getPuzzleLayouts(int photoCount) {
        // Collage layouts come first and free layouts after them, so list positions follow that
        // order.
        List items = new ArrayList();
        items.addAll(CollageLayouts.getLayouts(photoCount));
        items.addAll(FreeLayouts.getLayouts(photoCount));
        return items;
    }

}
