/*
 * Checks the six two-photo collage layouts and the gap that padding opens between the photos. Each
 * layout from CollageLayouts.getLayouts(2) is laid out in a 300 x 600 frame, and its first area's
 * size is compared with a table indexed by theme. A layout built by PuzzleLayoutFactory is then
 * laid out with 10 px of padding, and its area edges and hit tests are checked.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;

import com.fennomex.camera.lite.puzzle.PuzzleLayoutFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Two-photo collages: where each theme cuts the frame, and the gap (padding) between the photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageTwoPhotoTest {

    /**
     * Mutates and returns the same layout object. The order is fixed: bounds first, then layout(),
     * then padding. The 300 x 600 frame makes the expected sizes easy to read: a half cut gives
     * 300 x 300 or 150 x 600, and a third gives 300 x 200 or 100 x 600.
     */
    private static PhotoPiece laidOut(PhotoPiece layout, float padding) {
        layout.setOuterBounds(new RectF(0, 0, 300, 600));
        layout.layout();
        layout.setPadding(padding);
        return layout;
    }

    @Test
    public void themesCutAtHalvesAndThirdsAndPaddingOpensAGap() {
        List<PhotoPiece> layouts = CollageLayouts.getLayouts(2);
        assertEquals(6, layouts.size());
        // Each row is the expected width and height of area 0 for that theme. For example, theme 2
        // takes a third of the height (600 / 3 = 200) across the full 300 width, and theme 3 takes
        // the other two thirds (400).
        float[][] firstArea = {{300, 300}, {150, 600}, {300, 200}, {300, 400}, {100, 600}, {200, 600}};
        for (int theme = 0; theme < 6; theme++) {
            PhotoPiece layout = laidOut(layouts.get(theme), 0);
            assertEquals("1-2-" + theme, layout.getLayoutName());
            assertEquals(2, layout.getAreaCount());
            // The 0.5 tolerance absorbs float rounding in the cut positions.
            assertEquals(layout.getLayoutName(), firstArea[theme][0], layout.getArea(0).getWidth(), 0.5f);
            assertEquals(layout.getLayoutName(), firstArea[theme][1], layout.getArea(0).getHeight(), 0.5f);
        }

        // the factory's second table, id 2, is the same family; a 10 px padding insets both photos
        PhotoPiece rows = laidOut(PuzzleLayoutFactory.createLayout(1, 2, 2), 10);
        assertEquals("1-2-2", rows.getLayoutName());
        PuzzleArea top = rows.getArea(0);
        // Layout 1-2-2 cuts at y = 200. With 10 px of padding, the top area runs from 10 to 190
        // and the lower one starts at 210.
        assertEquals(10f, top.getTop(), 0.01f);
        assertEquals(190f, top.getBottom(), 0.01f);
        assertEquals(210f, rows.getArea(1).getTop(), 0.01f);
        // Point (150, 100) lies well inside the top area, but y = 200 falls in the 20 px band
        // between 190 and 210.
        assertTrue(top.contains(150, 100));
        assertFalse(top.contains(150, 200)); // in the gap: neither photo
        assertFalse(rows.getArea(1).contains(150, 200));
    }
}
