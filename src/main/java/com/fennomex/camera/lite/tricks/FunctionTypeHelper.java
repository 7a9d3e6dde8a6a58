package com.fennomex.camera.lite.tricks;

/**
 * What differs between the face functions (grow old, younger, change gender, cartoon face, face
 * fusion, …): which server variant a request asks for (its select mode, from the cloud config),
 * which native ad the loading screen shows, and how long that screen stays at least.
 */
public final class FunctionTypeHelper {
    public static final FunctionTypeHelper INSTANCE = new FunctionTypeHelper();

    /**
     * Native ad of the face-fusion loading screens; the multi-face fusion has its own.
     */
    private static final int AD_TYPE_FUSION_NATIVE = 75;
    private static final int AD_TYPE_MULTI_FUSION_NATIVE = 89;

    private FunctionTypeHelper() {
    }

    /**
     * The select mode sent with the function's requests; 0 for a function without a variant.
     */
    public int getTag(String functionType) {
        if (functionType == null) {
            return 0;
        }
        switch (functionType) {
            case "grow_old":
                return TrickConfig.getGrowOldServeSelect();
            case "younger":
            case "grow_young":
                return TrickConfig.getGrowYoungerServeSelect();
            case "change_gender":
                return TrickConfig.getExchangeGenderServeSelect();
            case "cartoon_face":
            case "magic_face":
                return TrickConfig.getMagicFaceServeSelect();
            case "photo_age":
            case "face_value":
                return TrickConfig.getFaceValueServeSelect();
            case "face_fusion":
                return TrickConfig.getFaceFusionServeSelect();
            case "younger_fusion_v3":
                return TrickConfig.getFusionYoungerServeSelect();
            case "old_fusion_v3":
                return TrickConfig.getFusionOldServeSelect();
            case "multi_face_fusion":
                return TrickConfig.getMultiFusionServeSelect();
            case "baby_predict":
                return TrickConfig.getBabyPredictServeSelect();
            default:
                return 0;
        }
    }

    /**
     * The native ad type the function's loading screen shows.
     */
    public int getAdType(String functionType) {
        return "multi_face_fusion".equals(functionType) ? AD_TYPE_MULTI_FUSION_NATIVE : AD_TYPE_FUSION_NATIVE;
    }

    /**
     * The least time, in milliseconds, the function's loading screen stays up.
     */
    public int getMinDuration(String functionType) {
        boolean fusion = "face_fusion".equals(functionType) || "multi_face_fusion".equals(functionType)
                || "younger_fusion_v3".equals(functionType) || "old_fusion_v3".equals(functionType);
        int seconds = fusion ? TrickConfig.getFaceFusionLoadingMinTime() : TrickConfig.getOtherTricksLoadingMinTime();
        return seconds * 1000;
    }

    /** The result screen shows the result alone. */
    public static final int RESULT_MODE_SINGLE = 1;
    /** The result screen shows the result beside the original, with its description. */
    public static final int RESULT_MODE_COMPARISON = 2;

    /**
     * How a function's result is shown: beside the original when the function changes the same
     * face (older, younger, the other gender, the face's age), alone when it makes a new picture.
     */
    public int getResultMode(String functionType) {
        if (functionType == null) {
            return RESULT_MODE_SINGLE;
        }
        switch (functionType) {
            case "grow_old":
            case "younger":
            case "grow_young":
            case "change_gender":
            case "photo_age":
            case "face_value":
                return RESULT_MODE_COMPARISON;
            default:
                return RESULT_MODE_SINGLE;
        }
    }
}
