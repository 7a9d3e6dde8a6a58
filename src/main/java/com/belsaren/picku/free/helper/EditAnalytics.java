package com.belsaren.picku.free.helper;

import android.text.TextUtils;

import renmera.StatEvents;

/**
 * Named events of the editor and its entry points (a page shown, a button used). Each goes to
 * the app's analytics as an event of that name alone; clicks go as a click event of that name. Empty names
 * are dropped.
 */
public final class EditAnalytics {

    private EditAnalytics() {
    }

    public static void logEvent(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StatEvents.logNameOnlyEvent(name);
    }

    /** Same as {@link #logEvent(String)}. */
    public static void log(String name) {
        logEvent(name);
    }

    /** Same as {@link #logEvent(String)}. */
    public static void track(String name) {
        logEvent(name);
    }

    /** A tap on the named control. */
    public static void logClick(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StatEvents.logNameSourceEvent(name, null);
    }
}
