/*
 * Re-enables clicks for every DebouncedClickListener; one shared instance is posted after each
 * accepted click.
 */
package com.galmera.newhorizons.util;

final class ResetClickRunnable implements Runnable {

    public static final ResetClickRunnable INSTANCE = new ResetClickRunnable();

    @Override
    public final void run() {
        DebouncedClickListener.setEnabled(true);
    }
}
