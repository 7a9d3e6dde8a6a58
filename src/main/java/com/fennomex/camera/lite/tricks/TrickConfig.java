/*
 * Static accessors over one cloud config file, function_play_type.prop, read through CloudConfig
 * on every call; TrickConfig keeps no copy of its own. Most methods pass a key and a default
 * argument, and some then clamp the result to a floor. getPlayValue combines a trick type and a
 * numeric choice with the lists built by the three offset getters to produce a play value string.
 * No state is held beyond the constant key names.
 */
package com.fennomex.camera.lite.tricks;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import renmera.CloudConfig;

//和云控相关的写这里
public class TrickConfig {

    private static final String CLOUD_FILE_NAME = "function_play_type.prop";
    /**
     * These are the serve-select keys. Their getters all pass 0 as the default and apply no range
     * check, so any integer that CloudConfig returns is passed on as is.
     */
    private static final String KEY_GROW_OLD_SERVE_SELECT = "grow_old_serve_select";
    private static final String KEY_GROW_YOUNGER_SERVE_SELECT = "grow_younger_serve_select";
    private static final String KEY_MAGIC_FACE_SERVE_SELECT = "magic_face_serve_select";
    private static final String KEY_EXCHANGE_GENDER_SERVE_SELECT = "exchange_gender_serve_select";
    private static final String KEY_FACE_VALUE_SERVE_SELECT = "face_value_serve_select";
    private static final String KEY_FACE_FUSION_SERVE_SELECT = "face_fusion_serve_select";
    private static final String KEY_FUSION_YOUNGER_SERVE_SELECT = "fusion_younger_serve_select";
    private static final String KEY_FUSION_OLD_SERVE_SELECT = "fusion_old_serve_select";
    private static final String KEY_MULTI_FACE_FUSION_SERVE_SELECT =
            "multi_fusion_serve_select";
    private static final String KEY_BABY_PREDICT_SERVE_SELECT = "baby_predict_serve_select";

    public static int getBabyPredictAge() {
        int age = CloudConfig.getIntOr(CLOUD_FILE_NAME, "baby_predict_age", 3);
        // Zero or negative values are replaced with 3, so the method never returns less than 1; a
        // stored 5 passes through, while a stored -1 becomes 3.
        if (age <= 0) {
            age = 3;
        }
        return age;
    }

    public static int getGrowOldServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_GROW_OLD_SERVE_SELECT, 0);
    }

    public static int getGrowYoungerServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_GROW_YOUNGER_SERVE_SELECT, 0);
    }

    public static int getMagicFaceServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_MAGIC_FACE_SERVE_SELECT, 0);
    }

    public static int getExchangeGenderServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_EXCHANGE_GENDER_SERVE_SELECT, 0);
    }

    public static int getFaceValueServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_FACE_VALUE_SERVE_SELECT, 0);
    }

    public static int getFaceFusionServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_FACE_FUSION_SERVE_SELECT, 0);
    }

    public static int getFusionYoungerServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_FUSION_YOUNGER_SERVE_SELECT, 0);
    }

    public static int getFusionOldServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_FUSION_OLD_SERVE_SELECT, 0);
    }

    public static int getMultiFusionServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_MULTI_FACE_FUSION_SERVE_SELECT, 0);
    }

    public static int getBabyPredictServeSelect() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, KEY_BABY_PREDICT_SERVE_SELECT, 0);
    }

    public static String getPlayValue(String type, int commend) {
        // Early exits all give now: a negative choice, an empty or null type, choice 0 for any
        // type but change_gender, and choice 1 for change_gender. TextUtils.isEmpty covers both
        // null and empty, which also keeps the string switch below from seeing null.
        if (commend < 0) {
            return "now";
        }
        if (TextUtils.isEmpty(type)) {
            return "now";
        } else if (commend == 0 && !"change_gender".equals(type)) {
            return "now";
        } else if (commend == 1 && "change_gender".equals(type)) {
            return "now";
        }
        String playValue = "now";
        int position = 0;
        // Maps the type to a position so the second switch can pick its source; an unknown type
        // gets -1, which no case matches, leaving now.
        switch (type) {
            case "grow_old":
                position = 0;
                break;
            case "younger":
                position = 1;
                break;
            case "cartoon_face":
                position = 2;
                break;
            case "photo_age":
                position = 3;
                break;
            case "change_gender":
                position = 4;
                break;
            default:
                position = -1;
                break;
        }
        List<Integer> offsets;
        switch (position) {
            case 0:
                offsets = TrickConfig.getGrowOldOffsets();
                // The choice is a 1-based index here, and the early exits ensure it is at least 1.
                // With the default offsets, choice 2 gives -4, and choice 4 exceeds the three
                // entries and leaves now.
                if (offsets.size() >= commend) {
                    playValue = String.valueOf(offsets.get(commend - 1));
                }

                break;
            case 1:
                offsets = TrickConfig.getYoungOffsets();
                if (offsets.size() >= commend) {
                    playValue = String.valueOf(offsets.get(commend - 1));
                }
                break;
            case 2:
                // These are fixed values independent of the choice; they are reached only for a
                // choice of at least 1, since choice 0 returned earlier for these types.
                playValue = "1";
                break;
            case 3:
                playValue = "";
                break;
            case 4:
                offsets = TrickConfig.getChangeGenderOffsets();
                if (offsets.size() >= commend) {
                    // Choice 1 already exited, so only 0 or 2 and above arrive here: 0 takes index
                    // 0 (default 6), 2 takes index 1 (default -6), and 3 or more exceeds the two
                    // entries and leaves now.
                    if (commend == 0) {
                        playValue = String.valueOf(offsets.get(0));
                    } else {
                        playValue = String.valueOf(offsets.get(commend - 1));
                    }
                }
                break;
        }
        return playValue;
    }

    public static List<Integer> getGrowOldOffsets() {
        // Builds a new three-entry list on each call, in key order 1 to 3; getPlayValue relies on
        // this order for its 1-based indexing.
        int offset1 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "grow_old_1", -2);
        int offset2 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "grow_old_2", -4);
        int offset3 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "grow_old_3", -6);
        List<Integer> list = new ArrayList<>();
        list.add(offset1);
        list.add(offset2);
        list.add(offset3);
        return list;
    }

    public static List<Integer> getYoungOffsets() {
        int offset1 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "young_1", 2);
        int offset2 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "young_2", 4);
        int offset3 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "young_3", 6);
        List<Integer> list = new ArrayList<>();
        list.add(offset1);
        list.add(offset2);
        list.add(offset3);
        return list;
    }

    public static List<Integer> getChangeGenderOffsets() {
        // Two entries: index 0 is the man offset and index 1 the woman offset, matching choices 0
        // and 2 in getPlayValue.
        int offset1 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "change_gender_man", 6);
        int offset2 = CloudConfig.getIntOr(CLOUD_FILE_NAME, "change_gender_woman", -6);
        List<Integer> list = new ArrayList<>();
        list.add(offset1);
        list.add(offset2);
        return list;
    }

    public static boolean isOtherTricksDisabled() {
        // Returns a constant result, and no config key is read.
        return false;
    }

    public static boolean isBabyPredictDisabled() {
        return false;
    }

    public static Boolean hasFaceValueFortune() {
        // Any positive value means true, and 0 or negative means false; the default argument 1
        // gives true. The Boolean comes from autoboxing a comparison, so it is never null.
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "face_value_has_fortune", 1) > 0;
    }

    public static int getDelayMagicFace() {
        // Delay values are returned without clamping, unlike the unlock counts and loading times
        // below.
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "delay_magic_face", 5);
    }

    public static int getDelayMagicFace3d() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "delay_magic_face_3d", 5);
    }

    public static int getDelayGrowOld() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "delay_grow_old", 5);
    }

    public static int getDelayGrowYoung() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "delay_grow_young", 5);
    }

    public static int getDelayChangeGender() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "delay_change_gender", 5);
    }


    public static int getFaceFusionUnlockCount() {
        // Math.max keeps unlock counts and select indexes at 1 or more; a stored 0 or -3 becomes
        // 1, while a stored 4 stays 4.
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "face_fusion_unlock_count", 1), 1);
    }

    public static int getMultiFaceFusionUnlockCount() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "multi_face_fusion_unlock_count",
                1), 1);
    }

    public static int getFusionAgeOldUnlockCount() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_age_old_unlock_count", 1)
                , 1);
    }

    public static int getFusionAgeYoungerUnlockCount() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_age_younger_unlock_count"
                , 1), 1);
    }

    public static int getFusionYoungerV3UnlockCount() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME,
                "fusion_younger_v3_unlock_count", 1), 1);
    }

    public static int getFusionOldV3UnlockCount() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_old_v3_unlock_count", 1)
                , 1);
    }

    public static int getFusionAgeOldSelectIndex() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_age_old_select_index", 1), 1);
    }

    public static int getFusionAgeYoungerSelectIndex() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_age_younger_select_index",
                1), 1);
    }

    public static boolean isFaceFusionUnlockCategory() {
        // Category flags are true only for a value above 0, and the default argument is 0.
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "face_fusion_unlock_category", 0) > 0;
    }


    public static boolean isMultiFaceFusionUnlockCategory() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "multi_face_fusion_unlock_category"
                , 0) > 0;
    }

    public static boolean isFusionYoungerV3UnlockCategory() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_younger_v3_unlock_category", 0) > 0;
    }

    public static boolean isFusionOldV3UnlockCategory() {
        return CloudConfig.getIntOr(CLOUD_FILE_NAME, "fusion_old_v3_unlock_category", 0) > 0;
    }

    public static int getFaceFusionLoadingMinTime() {
        // The loading minimum time is floored at 4, so a stored 2 becomes 4 while 6 stays 6.
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "face_fusion_loading_min_time",
                4), 4);
    }

    public static int getOtherTricksLoadingMinTime() {
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "other_tricks_loading_min_time",
                4), 4);
    }

    public static String getFaceFusionUnlockTopicName(Context context) {
        // context.getString runs before CloudConfig is called, so the default text is always
        // resolved, and context must be non-null even when the file has its own value.
        return CloudConfig.getStringOr(CLOUD_FILE_NAME, "face_fusion_unlock_topic_name",
                context.getString(R.string.face_fusion_default_unlock_name));
    }

    public static String getMultiFaceFusionUnlockTopicName(Context context) {
        return CloudConfig.getStringOr(CLOUD_FILE_NAME, "multi_face_fusion_unlock_topic_name",
                context.getString(R.string.multi_face_fusion_default_unlock_name));
    }

    public static int getSaveLoadingMinTime() {
        // The floor of 5 equals the default, so nothing below 5 is returned.
        return Math.max(CloudConfig.getIntOr(CLOUD_FILE_NAME, "save_loading_min_time", 5), 5);
    }
}
