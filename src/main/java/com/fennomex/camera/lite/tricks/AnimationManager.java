package com.fennomex.camera.lite.tricks;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.EditorAppHelper;

import renmera.CloudConfig;

/**
 * Which animation the face functions' loading screens play. The cloud setting
 * "loading_animation" of function_play_type.prop names a raw Lottie resource of the app; without
 * the setting, or when it names none, there is no current config and the screens keep the
 * animation their layouts give.
 */
public final class AnimationManager {
    public static final AnimationManager INSTANCE = new AnimationManager();

    private static final String CLOUD_FILE_NAME = "function_play_type.prop";
    private static final String KEY_LOADING_ANIMATION = "loading_animation";

    private AnimationManager() {
    }

    public AnimationConfig getCurrentConfig() {
        String name = CloudConfig.getStringOr(CLOUD_FILE_NAME, KEY_LOADING_ANIMATION, "");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Context context = EditorAppHelper.getAppContext();
        if (context == null) {
            return null;
        }
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return resId == 0 ? null : new AnimationConfig(name, resId);
    }
}
