/*
 * Holds one shared cached thread pool, built once when the class loads; the public field and
 * getExecutor return that same instance.
 */
package com.fennomex.camera.common;

import com.didiglobal.booster.instrument.ShadowExecutors;

import java.util.concurrent.ExecutorService;

/** The app's shared pool for background work. */
public final class ThreadPools {
    /**
     * A cached pool starts threads as tasks arrive and reuses idle ones.
     */
    public static final ExecutorService executor =
            ShadowExecutors.newCachedThreadPool("\u200bcom.fennomex.camera.common.ThreadPools");

    private ThreadPools() {
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
