// Stand-in for the startup library's helpers (org.trade.gemini, not served by any registry).
package org.trade.gemini.startup.util;

import org.trade.gemini.startup.service.XLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GeminiUtils {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final XLoader LOADER = new XLoader();

    private GeminiUtils() {
    }

    /** Runs the task on the library's worker thread, in order. */
    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    public static XLoader getXLoader() {
        return LOADER;
    }
}
