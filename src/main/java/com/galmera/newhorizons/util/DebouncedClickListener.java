/*
 * Drops repeat clicks through one static enabled flag shared by every subclass instance. An
 * accepted click clears the flag and posts ResetClickRunnable to the main looper, which sets it
 * back after the current message finishes. Until then, clicks on any DebouncedClickListener are
 * ignored.
 */
package com.galmera.newhorizons.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 公共 点击去重 View.OnClickListener
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final Companion Companion = new Companion(null);
    private static final Handler handler;
    private static final Runnable resetRunnable;
    private static boolean enabled = true;

    static {
        resetRunnable = ResetClickRunnable.INSTANCE;
        handler = new Handler(Looper.getMainLooper());
    }

    public static final void setEnabled(final boolean b) {
        enabled = b;
    }

    @Override
    public void onClick(final View v) {
        if (enabled) {
            // The flag is cleared before onDebouncedClick runs, so a click triggered inside the
            // callback is also dropped.
            enabled = false;
            handler.post(resetRunnable);
            onDebouncedClick(v);
        }

    }

    public abstract void onDebouncedClick(View v);

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
