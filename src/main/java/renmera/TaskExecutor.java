package renmera;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared background threads: one looper thread for receivers, and a pool for short tasks. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private static HandlerThread handlerThread;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** The shared looper thread, started on first use. */
    public static synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("renmera-task");
            handlerThread.start();
        }
        return handlerThread;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
