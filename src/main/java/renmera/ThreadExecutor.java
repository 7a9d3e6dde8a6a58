/*
 * Lazily created singleton that runs work on a background pool of two threads, or posts it to the
 * main looper through a Handler created on first use. The static main and work executors forward
 * to the singleton, so callers such as ResponseJoiner can pass them as plain Executors.
 */
package renmera;

import android.os.Handler;
import android.os.Looper;

import com.didiglobal.booster.instrument.ShadowExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Convenience executor of heavy tasks or runnable in main thread.
 *
 */
public class ThreadExecutor {

    private static final Executor mainExecutor = command -> getInstance().postToMain(command);
    private static final Executor workExecutor = command -> getInstance().runInBackground(command);

    private final Object lock = new Object();
    /**
     * At most two tasks run at once, and further tasks wait in the pool's queue.
     */
    private final ExecutorService workerPool = ShadowExecutors.newFixedThreadPool(2,
            "\u200borg.hulk.mediation.utils.ThreadTaskExecutor");
    private volatile Handler handler;

    private volatile static ThreadExecutor instance = null;

    private ThreadExecutor() {
    }

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static ThreadExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ThreadExecutor.class) {
            if (instance == null) {
                instance = new ThreadExecutor();
            }
        }
        return instance;
    }

    public static Executor mainThreadExecutor() {
        return mainExecutor;
    }

    public void runInBackground(Runnable task) {
        workerPool.execute(task);
    }

    public void postToMain(Runnable task) {
        // The handler is created once, with the same double-check under a private lock, so
        // concurrent first posts share one Handler.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // post always queues the task, even when it is called on the main thread.
        handler.post(task);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void runOnMain(Runnable task) {
        // Runs synchronously when already on the main thread; otherwise the task is posted and
        // runs later.
        if (isMainThread()) {
            task.run();
        } else {
            postToMain(task);
        }
    }
}
