package renmera;

import android.util.SparseIntArray;

/**
 * Constants of the camera preview renderer: the full-screen quad (as VertexData) and the table
 * of the device orientation (0, 90, 180, 270) to the turn given to the watermark of a photo
 * taken in it.
 */
public final class GlConstants {
    public static final float[] VERTEX_COORDS = VertexData.VERTEX_COORDS;
    public static final float[] TEXTURE_COORDS = VertexData.TEXTURE_COORDS;
    public static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        ROTATION_DEGREES.append(0, 0);
        ROTATION_DEGREES.append(90, 90);
        ROTATION_DEGREES.append(180, 180);
        ROTATION_DEGREES.append(270, 270);
    }

    private GlConstants() {
    }
}
