/*
 * Builds one color filter from a ColorAdjust by chaining up to three matrices: a per-channel scale
 * for brightness, a contrast matrix centered on 128, and a saturation matrix driven by the
 * exposure value. Each matrix is added only when its value differs from 1, and the method returns
 * null when none apply, so callers must handle a null filter.
 */
package renmera;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorMatrixFactory {

    public static ColorMatrixColorFilter createColorFilter(ColorAdjust adjustValue) {

        float brightness = adjustValue.brightness;
        float contrast = adjustValue.contrast;
        float exposure = adjustValue.exposure;

        ColorMatrix result = new ColorMatrix();
        result.reset();

        boolean flag = false;
        ColorMatrix temp = new ColorMatrix();

        if (brightness != 1) {
            flag = true;
            temp.reset();
            temp.setScale(brightness, brightness, brightness, 1);
            // postConcat applies temp after whatever result already holds, so the effects run in
            // the order brightness, contrast, saturation.
            result.postConcat(temp);
        }
        if (contrast != 1) {
            flag = true;
            temp.reset();
            float scale = contrast;
            // The offset of (1 - scale) * 128 keeps mid-gray fixed: a scale of 1.5 gives -64, so
            // channel 200 becomes 1.5 * 200 - 64 = 236.
            float translate = (1.0f - scale) * 128.0f;
            float[] cmArray = new float[]{
                    scale, 0, 0, 0, translate,
                    0, scale, 0, 0, translate,
                    0, 0, scale, 0, translate,
                    0, 0, 0, 1, 0
            };
            temp.set(cmArray);
            result.postConcat(temp);
        }
        if (exposure != 1) {
            flag = true;
            temp.reset();
            temp.setSaturation(exposure);
            result.postConcat(temp);
        }

        // flag is false only when all three values equal 1.
        return flag ? new ColorMatrixColorFilter(result) : null;
    }
}
