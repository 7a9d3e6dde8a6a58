/*
 * Builds the list of collage layout variants for a numeric layout type. Each case makes a fixed
 * number of split layouts of one class, passing the loop index as the theme, so each list holds
 * themes 0 to n-1 of that class.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

public class CollageLayouts {

    /**
     * Counts per type are 6, 6, 6, 8, 17, 12, 9, 11 and 8 for types 1 to 9; for example, type 4
     * gives eight SplitLayoutType4 objects with themes 0 to 7.
     */
    public static List<PhotoPiece> getLayouts(int layoutType) {

        List<PhotoPiece> collageLayouts = new ArrayList<>();

        switch (layoutType) {

            case 1:


                for (int i = 0; i < 6; i++) {
                    collageLayouts.add(new SplitLayoutType1(i));
                }

                break;

            case 2:

                for (int i = 0; i < 6; i++) {
                    collageLayouts.add(new SplitLayoutType2(i));
                }

                break;
            case 3:

                for (int i = 0; i < 6; i++) {
                    collageLayouts.add(new SplitLayoutType3(i));
                }

                break;
            case 4:

                for (int i = 0; i < 8; i++) {
                    collageLayouts.add(new SplitLayoutType4(i));
                }


                break;
            case 5:

                for (int i = 0; i < 17; i++) {
                    collageLayouts.add(new SplitLayoutType5(i));
                }

                break;
            case 6:

                for (int i = 0; i < 12; i++) {
                    collageLayouts.add(new SplitLayoutType6(i));
                }

                break;
            case 7:

                for (int i = 0; i < 9; i++) {
                    collageLayouts.add(new SplitLayoutType7(i));
                }


                break;
            case 8:

                for (int i = 0; i < 11; i++) {

                    collageLayouts.add(new SplitLayoutType8(i));
                }


                break;
            case 9:

                for (int i = 0; i < 8; i++) {

                    collageLayouts.add(new SplitLayoutType9(i));
                }

                // With no default branch, any type outside 1 to 9 falls through and the method
                // returns an empty list, never null.
                break;
        }
        return collageLayouts;
    }

}
