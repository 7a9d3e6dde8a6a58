/*
 * Runs work on two background HandlerThreads, one for callbacks and one for database tasks, each
 * running its posts one at a time in posting order. startWorkerThreads must run before the first
 * post. Each Handler is built lazily from its thread's Looper, and HandlerThread.getLooper returns
 * null for a thread that was never started, which makes the Handler constructor fail.
 */
package renmera;

import android.os.Handler;
import android.os.HandlerThread;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;

public class BackgroundExecutor {

    private static HandlerThread callbackWorkerThread =
            new ShadowHandlerThread("callback-worker", "\u200borg.hulk.mediation.am.util.ThreadHelper");
    private static Handler callbackHandler;

    private static HandlerThread dbWorkerThread = new ShadowHandlerThread("db-worker", "\u200borg.hulk.mediation.am.util.ThreadHelper");
    private static Handler dbHandler;

    public static void startWorkerThreads() {
        // Booster's ShadowThread sets each thread's name before it starts. Call this once only,
        // since starting the same Thread twice throws IllegalThreadStateException.
        ShadowThread.setThreadName(dbWorkerThread, "\u200borg.hulk.mediation.am.util.ThreadHelper").start();
        ShadowThread.setThreadName(callbackWorkerThread, "\u200borg.hulk.mediation.am.util.ThreadHelper").start();
    }

    public static void postToCallbackThread(Runnable runnable) {
        if (callbackWorkerThread == null) {
            callbackWorkerThread = new ShadowHandlerThread("callback-worker", "\u200borg.hulk.mediation.am.util.ThreadHelper");
             }
        // Built on the first post and reused, so every later callback runs on the same looper.
        if (callbackHandler == null) {
            callbackHandler = new Handler(callbackWorkerThread.getLooper());
        }
        callbackHandler.post(runnable);
    }

    /**
     * Posts runnables for db operation to the db worker thread.
     */
    public static void postToDbThread(Runnable runnable) {
        if (dbWorkerThread == null) {
            dbWorkerThread = new ShadowHandlerThread("db-worker", "\u200borg.hulk.mediation.am.util.ThreadHelper");
         }
        if (dbHandler == null) {
            dbHandler = new Handler(dbWorkerThread.getLooper());
        }
        dbHandler.post(runnable);
    }
}
