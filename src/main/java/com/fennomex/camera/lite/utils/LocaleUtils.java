package com.fennomex.camera.lite.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The locale for texts and dates: {@link #getLocale()} is the one this app runs in, and
 * {@link #getDefaultLocale()} the one the user chose for the device.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** The locale the app formats with (the process default, which follows the app's resources). */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Same as {@link #getLocale()}. */
    public static Locale getCurrentLocale() {
        return getLocale();
    }

    /** The first locale of the device's settings, whatever the app may have set for itself. */
    public static Locale getDefaultLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        return locale != null ? locale : Locale.getDefault();
    }
}
