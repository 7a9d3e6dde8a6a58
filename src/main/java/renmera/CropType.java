/*
 * Lists the crop shapes, maps them to AspectRatio values and to string keys, and parses stored
 * names back. The 16:9 and 9:16 shapes read shared mutable defaults that
 * CameraHolder.getFullScreenSize overwrites with the chosen full-screen picture size.
 */
package renmera;

import android.text.TextUtils;

import com.belsaren.picku.free.model.AspectRatio;

public enum CropType {
    CROP_TYPE_FREE,
    CROP_TYPE_1_1,
    CROP_TYPE_3_4,
    CROP_TYPE_4_3,
    CROP_TYPE_9_16,
    CROP_TYPE_16_9;

    /**
     * Start as 16:9 until a full-screen size is picked; changing them changes what later
     * toAspectRatio calls return.
     */
    public static int defaultRatioWidth = 16;
    public static int defaultRatioHeight = 9;

    /**
     * Null or empty gives null; any name that is not a constant falls back to CROP_TYPE_FREE.
     */
    public static CropType fromString(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        } else {
            try {
                return CropType.valueOf(name);
            } catch (Exception e) {
                return CROP_TYPE_FREE;
            }
        }
    }

    /**
     * CROP_TYPE_FREE has no fixed shape and gives null, and 9_16 swaps the defaults; a null type
     * throws from the switch.
     */
    public static AspectRatio toAspectRatio(CropType type) {
        switch (type) {
            case CROP_TYPE_1_1:
                return AspectRatio.of(1, 1);
            case CROP_TYPE_3_4:
                return AspectRatio.of(3, 4);
            case CROP_TYPE_4_3:
                return AspectRatio.of(4, 3);
            case CROP_TYPE_16_9:
                return AspectRatio.of(defaultRatioWidth, defaultRatioHeight);
            case CROP_TYPE_9_16:
                return AspectRatio.of(defaultRatioHeight, defaultRatioWidth);
        }
        return null;
    }

    public static String toKey(CropType type) {
        switch (type) {
            case CROP_TYPE_FREE:
                return "crop_free";
            case CROP_TYPE_1_1:
                return "crop_1_1";
            case CROP_TYPE_3_4:
                return "crop_3_4";
            case CROP_TYPE_4_3:
                return "crop_4_3";
            case CROP_TYPE_16_9:
                return "crop_16_9";
            case CROP_TYPE_9_16:
                return "crop_9_16";
        }
        return null;
    }
}
