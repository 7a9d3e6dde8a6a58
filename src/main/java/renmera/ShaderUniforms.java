/*
 * Static helpers that push shader uniform values to OpenGL. setUniform forwards a value and key to
 * a FilterHolder's filter, while applyUniforms walks a UniformSource's map and chooses the GLES20
 * uniform call from the runtime type of each stored value. Because glUniform calls apply to the
 * program in use, applyUniforms must run on the GL thread after the target program is bound.
 */
package renmera;

import android.opengl.GLES20;
import android.util.Log;

import com.core.graphics.GraphicsFlag;

import java.nio.FloatBuffer;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class ShaderUniforms {
    public static final void setUniform(FilterHolder filterHolder, Object value, String key) {
        Intrinsics.checkNotNullParameter(filterHolder, "<this>");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(key, "key");
        filterHolder.getFilter().setUniform(value, key);
    }

    public static final void applyUniforms(UniformSource uniformSource) {
        Intrinsics.checkNotNullParameter(uniformSource, "<this>");
        // Map keys are ignored; each ShaderAttribute's stored location is used as is.
        for (Map.Entry entry : uniformSource.getUniforms().entrySet()) {
            int location = ((ShaderAttribute) entry.getValue()).getLocation();
            Object value = ((ShaderAttribute) entry.getValue()).getValue();
            // Type order matters only for matching: a Float becomes one float uniform, an Integer
            // one int uniform, which also suits sampler units.
            if (value instanceof Float) {
                GLES20.glUniform1f(location, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                GLES20.glUniform1i(location, ((Number) value).intValue());
            } else if (value instanceof float[]) {
                float[] fArr = (float[]) value;
                // Sends the whole array with one element per entry, so a 3-element array sets a
                // count of 3.
                GLES20.glUniform1fv(location, fArr.length, FloatBuffer.wrap(fArr));
            } else if (value instanceof CGPoint) {
                float[] fArr2 = new float[2];
                CGPoint cGPoint = (CGPoint) value;
                fArr2[0] = cGPoint.getX();
                fArr2[1] = cGPoint.getY();
                // A CGPoint becomes one vec2 of x and y.
                GLES20.glUniform2fv(location, 1, fArr2, 0);
            } else if (value instanceof RgbColor) {
                float[] fArr3 = new float[3];
                RgbColor rgbColor = (RgbColor) value;
                fArr3[0] = rgbColor.getR();
                fArr3[1] = rgbColor.getG();
                fArr3[2] = rgbColor.getB();
                // An RgbColor becomes one vec3 of r, g and b.
                GLES20.glUniform3fv(location, 1, fArr3, 0);
            } else if (value instanceof Matrix2D) {
                // Matrix2D.toArray is copied into a new direct buffer and sent as a single 3x3
                // matrix uniform.
                GLES20.glUniformMatrix3fv(location, 1, true, GlHelper.INSTANCE.toFloatBuffer(((Matrix2D) value).toArray()));
            } else if (GraphicsFlag.INSTANCE.isEnabled()) {
                Log.e("error", Intrinsics.stringPlus("not supported data type: ", value.getClass().getSimpleName()));
            }
        }
    }
}
