package com.fennomex.camera.lite.utils;

/**
 * The process-wide switch of the app's optional extras: the home screen's ad-backed tags,
 * banners and play list entry, and the media scan that follows a processed save. On unless a
 * restricted run (or a test) turns it off before the screens read it.
 */
public final class AppFlags {

    /** Whether the optional extras are offered. */
    public static boolean enabled = true;

    private AppFlags() {
    }
}
