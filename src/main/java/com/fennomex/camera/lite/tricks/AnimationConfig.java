package com.fennomex.camera.lite.tricks;

/**
 * One loading animation: its name and the raw Lottie resource that plays it.
 */
public final class AnimationConfig {
    private final String name;
    private final int resId;

    public AnimationConfig(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
