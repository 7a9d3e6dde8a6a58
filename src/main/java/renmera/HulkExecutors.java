/*
 * Builds bounded thread pools for background work and holds one shared pool for logging.
 */
package renmera;

import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HulkExecutors {
    public static final ThreadPoolExecutor LOGGER_EXECUTOR = createExecutor("hulk-logger-background", 2, 20);

    public static ThreadPoolExecutor createExecutor(
            final String threadName, final int coreSize, final int maxSize) {
        // Up to coreSize threads run before tasks queue. Extra threads start only after the
        // 10-slot queue fills, end as soon as they are idle, and any further tasks are discarded.
        // For example, the logger runs 2 tasks and queues 10 before a third thread starts.
        return new ShadowThreadPoolExecutor(
                coreSize, maxSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10),
                new NamedThreadFactory(threadName), new DiscardRejectedHandler(), 
                "\u200borg.hulk.mediation.core.utils.HulkExecutors", false);
    }

}
