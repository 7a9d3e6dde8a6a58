/*
 * Rejection handler with an empty body, so any task the pool refuses is silently dropped.
 */
package renmera;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拒绝策略：直接丢弃任务
 *
 */

public class DiscardRejectedHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
    }
}
