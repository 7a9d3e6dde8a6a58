/*
 * Two separate checks. One round-trips a CameraIconConfig through toJson and fromJson and checks
 * how its icon state steps and wraps; the other maps corner points of a 4 x 2 size through
 * orientationTransform's matrices, for the back and front camera, and checks every orientation
 * lands at the origin of its output frame.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Camera toolbar icons saved and restored, and stored photo orientations turned upright. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraSettingsTest {

    @Test
    public void toolbarIconRoundTripsThroughJson() {
        CameraIconConfig flash = new CameraIconConfig(true);
        flash.setId(20005);
        flash.setIconStates(new int[]{10, 11, 12});
        flash.setIconState(2);
        flash.setLocation(new Rect(1, 2, 30, 40));
        flash.setInTopSheet(true);

        CameraIconConfig restored = new CameraIconConfig().fromJson(flash.toJson().toString());
        assertEquals(20005, restored.getId());
        assertEquals("flash", restored.getIconName());
        assertEquals(2, restored.getIconState());
        assertEquals(new Rect(1, 2, 30, 40), restored.getLocation());
        assertTrue(restored.getInTopSheet());
        assertFalse(restored.getLock());

        // The current state is the entry at the state index: index 2 of {10, 11, 12} is 12; the
        // next index wraps, 2 + 1 = 3 becomes 0, and from 0 it is 1.
        assertEquals(12, flash.getCurrentState());
        assertEquals(0, flash.getNextStateIndex()); // the last state wraps round
        flash.setIconState(0);
        assertEquals(1, flash.getNextStateIndex());
        // A config with no states set reports 0.
        assertEquals(0, new CameraIconConfig().getCurrentState());
    }

    /**
     * A tolerance of 1e-4 absorbs float error from the matrix product.
     */
    private static void assertMaps(Matrix2D m, float x, float y, float toX, float toY) {
        CGPoint p = new CGPoint(x, y).transform(m);
        assertEquals(toX, p.getX(), 1e-4f);
        assertEquals(toY, p.getY(), 1e-4f);
    }

    @Test
    public void storedOrientationsAreTurnedUpright() {
        CGSize size = new CGSize(4, 2);
        // LEFT on the back camera turns the 4 x 2 image into a 2 x 4 one: corner (0, 0) goes to
        // (2, 0) and (4, 2) to (0, 4).
        Matrix2D back = OrientationKt.orientationTransform(ImageOrientation.LEFT, false).matrixForSize(size);
        assertMaps(back, 0, 0, 2, 0);
        assertMaps(back, 4, 2, 0, 4);
        // The front camera's flag mirrors the result: (0, 0) stays put and (4, 2) goes to (2, 4).
        Matrix2D front = OrientationKt.orientationTransform(ImageOrientation.LEFT, true).matrixForSize(size);
        assertMaps(front, 0, 0, 0, 0);
        assertMaps(front, 4, 2, 2, 4);
        // DOWN keeps the 4 x 2 frame: (1, 0) goes to (3, 2).
        Matrix2D down = OrientationKt.orientationTransform(ImageOrientation.DOWN, false).matrixForSize(size);
        assertMaps(down, 1, 0, 3, 2);

        // every orientation lands in the output frame, and its flipped form is the upright
        // image of the mirrored photo turned half round
        for (ImageOrientation orientation : ImageOrientation.values()) {
            Matrix2D plain = OrientationKt.orientationTransform(orientation, false).matrixForSize(size);
            Matrix2D flipped = OrientationKt.orientationTransform(orientation, true).matrixForSize(size);
            CGPoint a = new CGPoint(0, 0).transform(plain);
            CGPoint b = new CGPoint(4, 2).transform(plain);
            // The smaller mapped coordinate of the two opposite corners must be 0 on each axis, so
            // no orientation leaves the output frame offset.
            assertEquals(orientation.name(), 0f, Math.min(a.getX(), b.getX()), 1e-4f);
            assertEquals(orientation.name(), 0f, Math.min(a.getY(), b.getY()), 1e-4f);
            float width = Math.max(a.getX(), b.getX());
            float height = Math.max(a.getY(), b.getY());
            // (3, 0.5) is (1, 0.5) mirrored across the width of 4; the flipped transform must send
            // (1, 0.5) to the output size minus this point's plain image.
            CGPoint mirrored = new CGPoint(4 - 1, 0.5f).transform(plain);
            assertMaps(flipped, 1, 0.5f, width - mirrored.getX(), height - mirrored.getY());
        }
    }
}
