package com.fennomex.camera.lite.utils;

import android.os.SystemClock;

/**
 * Throttles taps across the app: a click is accepted when the given window (500 ms unless told)
 * has passed since the last accepted click, and an accepted click starts a new window. Rejected
 * clicks leave the window as it is. Every method here answers true for an accepted click.
 */
public final class ClickUtils {
    public static final long DEFAULT_INTERVAL = 500L;

    /** Time of the last accepted click on the elapsed-realtime clock; none yet when negative. */
    private static long lastClickTime = -1L;

    private ClickUtils() {
    }

    /** Accepts the click when {@code intervalMillis} has passed since the last accepted one. */
    public static synchronized boolean isClickAllowed(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // A clock that went back (a reset in tests) counts as a new start.
        if (lastClickTime < 0 || now < lastClickTime || now - lastClickTime >= intervalMillis) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean isClickAllowed() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean canClick() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean canClick(long intervalMillis) {
        return isClickAllowed(intervalMillis);
    }

    public static boolean allowClick(long intervalMillis) {
        return isClickAllowed(intervalMillis);
    }

    public static boolean isAllowed() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean isAllowedClick() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean isClickValid() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean isClickable() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    /** Accepted click, as the callers read it: true means go on. */
    public static boolean isFastClick() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean isFastClick(long intervalMillis) {
        return isClickAllowed(intervalMillis);
    }

    public static boolean isNotFastClick() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean isNotFastClick(long intervalMillis) {
        return isClickAllowed(intervalMillis);
    }

    public static boolean isValidClick() {
        return isClickAllowed(DEFAULT_INTERVAL);
    }

    public static boolean isValidClick(long intervalMillis) {
        return isClickAllowed(intervalMillis);
    }
}
