package com.galmera.newhorizons.util;

import java.util.concurrent.Executor;

import renmera.dad;
import renmera.dbm;

final class DelegatingExecutor implements Executor {

    private final dad callback;

    DelegatingExecutor(final dad callback) {
        this.callback = callback;
    }

    /**
     * Runs nothing itself; every runnable goes to the callback given at construction.
     */
    @Override
    public final void execute(final Runnable runnable) {
        dbm.a(this.callback.invoke(runnable), "invoke(...)");
    }
}
