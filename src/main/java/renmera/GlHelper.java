/*
 * Provides a singleton of OpenGL ES 2.0 helpers: a cached query of the maximum texture size,
 * conversion of float and short arrays into direct native-order buffers that GL calls can read,
 * and builders for the Matrix2D transforms that move between normalized, texture-pixel,
 * render-pixel and clip coordinates.
 */
package renmera;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class GlHelper {
    public static final GlHelper INSTANCE = new GlHelper();
    /**
     * Null until the first getMaxTextureSize call, then reused, so GL is queried once per process;
     * that first call needs a current GL context on the calling thread.
     */
    private static Integer maxTextureSize;

    private GlHelper() {
    }

    public final int getMaxTextureSize() {
        if (maxTextureSize == null) {
            int[] nArray = new int[1];
            // GL_MAX_TEXTURE_SIZE
            GLES20.glGetIntegerv(3379, nArray, 0);
            maxTextureSize = nArray[0];
        }
        return maxTextureSize;
    }

    public final FloatBuffer toFloatBuffer(float[] fArray) {
        Intrinsics.checkNotNullParameter(fArray, "values");
        // Direct buffer of 4 bytes per float in native byte order, the layout GL reads from client
        // memory.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(fArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        // The put leaves the position at the end, so it is reset to 0 or GL would read from past
        // the data.
        floatBuffer.put(fArray);
        ((Buffer) floatBuffer).position(0);
        Intrinsics.checkNotNullExpressionValue(floatBuffer, "floatBuffer");
        return floatBuffer;
    }

    public final ShortBuffer toShortBuffer(short[] sArray) {
        Intrinsics.checkNotNullParameter(sArray, "values");
        // Same layout as toFloatBuffer with 2 bytes per short, typically used for index data.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(sArray.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(sArray);
        ((Buffer) shortBuffer).position(0);
        Intrinsics.checkNotNullExpressionValue(shortBuffer, "shortBuffer");
        return shortBuffer;
    }

    /**
     * Reading the six values as x scale, two shears, y scale, then x and y shift, this maps
     * normalized coordinates to texture pixels: for a 200x100 size, (-1, 1) goes to (0, 0) and (1,
     * -1) to (200, 100).
     */
    public final Matrix2D textureMatrix(CGSize cGSize) {
        Intrinsics.checkNotNullParameter(cGSize, "textureSize");
        return new Matrix2D(cGSize.getWidth() * 0.5f, 0.0f, 0.0f, cGSize.getHeight() * -0.5f, cGSize.getWidth() * 0.5f, cGSize.getHeight() * 0.5f);
    }

    public final Matrix2D renderMatrix(CGSize cGSize) {
        Intrinsics.checkNotNullParameter(cGSize, "renderSize");
        // Maps render pixels to clip space, x' = 2x/w - 1 and y' = 1 - 2y/h: for 200x100, (0, 0)
        // goes to (-1, 1) and (200, 100) to (1, -1); a zero width or height yields infinite scale.
        return new Matrix2D(2.0f / cGSize.getWidth(), 0.0f, 0.0f, (float) (-2) / cGSize.getHeight(), -1.0f, 1.0f);
    }

    public final Matrix2D orientationMatrix(ImageOrientation imageOrientation, boolean bl) {
        Intrinsics.checkNotNullParameter(imageOrientation, "textureOrientation");
        // A unit size keeps the orientation transform in normalized coordinates; the boolean is
        // passed to orientationTransform unchanged.
        CGSize cGSize = new CGSize(1.0f, 1.0f);
        return OrientationKt.orientationTransform(imageOrientation, bl).matrixForSize(cGSize);
    }
}
