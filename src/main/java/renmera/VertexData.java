package renmera;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared values of the camera preview: the full-screen quad and its texture coordinates for each
 * rotation, the map from device angle to icon rotation, and the crop type in use. The arrays are
 * shared; callers copy before writing into them.
 */
public final class VertexData {

    /** Full-screen quad as a triangle strip: bottom-left, bottom-right, top-left, top-right. */
    public static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Texture coordinates for {@link #VERTEX_COORDS}, the image upright (y grows downwards). */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /** The texture coordinates a renderer starts with. */
    public static final float[] TEXTURE_COORDS = TEXTURE_NO_ROTATION;

    /**
     * Device angle (0, 90, 180, 270) to the rotation that keeps icons and watermarks upright: the
     * opposite turn, so 90 gives -90 and 270 gives 90.
     */
    public static final Map<Integer, Integer> orientationMap = new HashMap<>();

    static {
        orientationMap.put(0, 0);
        orientationMap.put(90, -90);
        orientationMap.put(180, 180);
        orientationMap.put(270, 90);
    }

    /** The crop the camera starts with when none is saved. */
    public static CropType defaultCropType = CropType.CROP_TYPE_4_3;

    /** The crop in use, kept in step with the saved setting. */
    public static CropType currentCropType = defaultCropType;

    private VertexData() {
    }
}
