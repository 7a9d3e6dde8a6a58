/*
 * Checks two pieces of colour math under Robolectric. ColorMatrixFactory turns a ColorAdjust into
 * a ColorMatrixColorFilter, and the test reads that filter back through apply.
 * SplineUtils.sampleSplineDeltas turns curve points into one output-minus-input offset for each of
 * the 256 levels.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Colour adjustments of a layer and the tone curve of the curve tool. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterMathTest {

    /**
     * Reads the filter's 4x5 row-major matrix and computes red, green and blue as m[row*5+0..3]
     * dotted with (r, g, b, 255), plus the offset m[row*5+4]. The alpha row is skipped.
     */
    private static float[] apply(ColorMatrixColorFilter filter, float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        filter.getColorMatrix(matrix);
        float[] m = matrix.getArray();
        // Alpha is fixed at 255, so the matrix's alpha column adds its full weight.
        float[] in = {r, g, b, 255};
        float[] out = new float[3];
        for (int row = 0; row < 3; row++) {
            out[row] = m[row * 5 + 4];
            for (int col = 0; col < 4; col++) {
                out[row] += m[row * 5 + col] * in[col];
            }
        }
        return out;
    }

    @Test
    public void brightnessThenContrastThenSaturation() {
        ColorAdjust adjust = new ColorAdjust();
        // A default ColorAdjust makes no filter at all, so callers must handle null.
        assertNull(ColorMatrixFactory.createColorFilter(adjust)); // neutral: no filter at all

        adjust.contrast = 1.5f;
        float[] contrasted = apply(ColorMatrixFactory.createColorFilter(adjust), 200, 128, 0);
        // 128 + 1.5 × (200 − 128) = 128 + 108 = 236.
        assertEquals(236f, contrasted[0], 0.01f);
        assertEquals(128f, contrasted[1], 0.01f); // contrast pivots on 128

        adjust.brightness = 1.2f;
        // Brightness first, then contrast: 100 × 1.2 = 120, then 128 + 1.5 × (120 − 128) = 116.
        assertEquals(116f, apply(ColorMatrixFactory.createColorFilter(adjust), 100, 100, 100)[0], 0.01f);

        ColorAdjust gray = new ColorAdjust();
        gray.exposure = 0f;
        // Pure red comes out with all three channels equal, that is, grey.
        float[] out = apply(ColorMatrixFactory.createColorFilter(gray), 255, 0, 0);
        assertEquals(out[0], out[1], 0.01f);
        assertEquals(out[1], out[2], 0.01f);
    }

    @Test
    public void toneCurveGivesOneOffsetPerLevel() {
        List<Float> flat = SplineUtils.sampleSplineDeltas(new CGPoint[]{new CGPoint(0, 0), new CGPoint(255, 255)});
        assertEquals(256, flat.size());
        for (float delta : flat) {
            assertEquals(0f, delta, 0f);
        }

        // points in any order; the curve passes through them and brightens the mid tones
        List<Float> lifted = SplineUtils.sampleSplineDeltas(new CGPoint[]{
                new CGPoint(255, 255), new CGPoint(128, 160), new CGPoint(0, 0)});
        assertEquals(256, lifted.size());
        assertEquals(0f, lifted.get(0), 0f);
        // 160 − 128 = 32, because each entry is output minus input.
        assertEquals(32f, lifted.get(128), 0f);
        assertEquals(0f, lifted.get(255), 0f);
        assertEquals(true, lifted.get(64) > 0 && lifted.get(200) > 0);

        // a curve starting above black keeps black below its first point
        List<Float> late = SplineUtils.sampleSplineDeltas(new CGPoint[]{new CGPoint(10, 40), new CGPoint(255, 255)});
        // At level 5 the delta is −5, so the output is 0: levels below the first point at x=10 map
        // to black.
        assertEquals(-5f, late.get(5), 0f);
    }
}
