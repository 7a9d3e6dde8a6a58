/*
 * Schedules work either on the main thread, through one lazily created Handler, or on a bounded
 * worker pool. The worker pool hands each task straight to a thread. When all five of its threads
 * are busy, the rejection handler creates a second five-thread pool with an unbounded queue, once,
 * and sends the task there. Both pools name their threads from one shared counter. runOnMainThread
 * runs a task inline when already on the main thread and posts it otherwise.
 */
package com.galmera.newhorizons.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowThread;
import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TaskExecutor {

    public static final TaskExecutor INSTANCE = new TaskExecutor();

    private static final Object mainLock = new Object();
    private static volatile Handler mainHandler;
    /**
     * The counter starts at 1 and is shared by both pools, so thread names stay unique across
     * them.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            return new ShadowThread(r, "VakandaTaskExecutor #" + counter.getAndIncrement(),
                    "\u200bcom.inland.newhorizons.util.BlackWidowTaskExecutor$sThreadFactory$1");
        }
    };
    private static ThreadPoolExecutor serialExecutor;
    private static LinkedBlockingQueue<Runnable> serialQueue;
    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(final Runnable r, final ThreadPoolExecutor e) {
            Log.w("BlackWidowTaskExecutor", "Exceeded ThreadPoolExecutor pool size");
            // Fall back to a queued backup pool when the main pool is saturated
            synchronized (this) {
                if (serialExecutor == null) {
                    serialQueue = new LinkedBlockingQueue<>();
                    // Five fixed threads with an unbounded queue mean this pool queues extra tasks
                    // instead of rejecting them.
                    ThreadPoolExecutor executor = new ShadowThreadPoolExecutor(5, 5, 3L,
                            TimeUnit.SECONDS, serialQueue, threadFactory,
                            "\u200bcom.inland.newhorizons.util.BlackWidowTaskExecutor$sRunOnSerialPolicy$1", false);
                    // Lets even core threads end after 3 seconds idle.
                    executor.allowCoreThreadTimeOut(true);
                    serialExecutor = executor;
                }
            }
            serialExecutor.execute(r);
        }
    };
    private static final Executor poolExecutor;

    static {
        // A SynchronousQueue holds no tasks, so each task needs an idle or new thread. At most 5
        // threads exist, and a sixth concurrent task goes to rejectionHandler.
        ThreadPoolExecutor executor = new ShadowThreadPoolExecutor(1, 5,
                3L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                threadFactory, "\u200bcom.inland.newhorizons.util.BlackWidowTaskExecutor", false);
        executor.setRejectedExecutionHandler(rejectionHandler);
        poolExecutor = executor;
    }

    private TaskExecutor() {
    }

    public final void postToMainThread(final Runnable runnable) {
        // Double-checked creation under mainLock; the volatile field publishes the handler to
        // other threads.
        if (mainHandler == null) {
            synchronized (mainLock) {
                if (mainHandler == null) {
                    mainHandler = INSTANCE.createHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    public final void executeOnWorkThread(final Runnable runnable) {
        poolExecutor.execute(runnable);
    }

    public final void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs before this method returns; elsewhere it is queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    public final boolean isMainThread() {
        // Compares threads rather than loopers, so this works on threads that have no Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private Handler createHandler(final Looper looper) {
        // From API 28, createAsync builds a handler whose messages are not held back by sync
        // barriers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Before API 28, the same async handler is built by reflection through the
                // three-argument constructor, with async set to true.
                return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class,
                        boolean.class).newInstance(looper, null, true);
            } catch (IllegalAccessException ignored) {
            } catch (InstantiationException ignored) {
            } catch (NoSuchMethodException ignored) {
            } catch (InvocationTargetException ignored) {
                // Only InvocationTargetException returns here; the other caught exceptions fall
                // through to the plain Handler below, with the same result.
                return new Handler(looper);
            }
        }
        return new Handler(looper);
    }

    /**
     * Executor views over the worker pool and the main handler; the lambdas return Unit, so
     * DelegatingExecutor's non-null check passes.
     */
    private static final Executor workExecutor = new DelegatingExecutor(
            (Function1<Runnable, Unit>) runnable -> {
                INSTANCE.executeOnWorkThread(runnable);
                return Unit.INSTANCE;
            });

    private static final Executor mainExecutor = new DelegatingExecutor(
            (Function1<Runnable, Unit>) runnable -> {
                INSTANCE.postToMainThread(runnable);
                return Unit.INSTANCE;
            });
}
