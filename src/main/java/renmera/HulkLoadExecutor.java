/*
 * Shared pool that runs ad loads off the caller's thread.
 */
package renmera;

import com.didiglobal.booster.instrument.ShadowThread;
import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HulkLoadExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 cores give 4 core threads and at most 9.
     */
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    /**
     * Up to 128 tasks wait here. Threads beyond the core count start only when the queue is full,
     * and tasks past that are dropped by the discard handler.
     */
    private static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers the threads in creation order, starting at 0.
        final AtomicInteger counter = new AtomicInteger();

        @Override
        public final Thread newThread(Runnable r) {
            return new ShadowThread(r, "hulk load" + counter.getAndIncrement(),
                    "\u200borg.hulk.mediation.core.utils.HulkLoadExecutor$1");
        }
    };
    
    /**
     * Threads beyond the core count stop after 1 second idle.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ShadowThreadPoolExecutor(
            CPU_COUNT,
            MAX_POOL_SIZE,
            1, TimeUnit.SECONDS,
            workQueue,
            threadFactory, new DiscardRejectedHandler(), 
            "\u200borg.hulk.mediation.core.utils.HulkLoadExecutor", false);

}
