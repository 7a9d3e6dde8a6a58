/*
 * Collects the registry's filter tasks followed by its startup tasks into one fresh list, so
 * TaskStrategy.execute checks every filter before any startup task runs; intent processors are
 * left out.
 */
package renmera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 默认的任务策略，收集过滤器任务和启动任务
 *
 */
class DefaultTaskStrategy extends TaskStrategy {

    @Override
    public Collection<StartupTask> collectTasks(RouteContext routeRequest) {
        final List<StartupTask> tasks = new ArrayList<>();
        final List filterTask = StartupRegistry.getInstance().getItems(ProcessorType.FILTER);
        final List startupTask = StartupRegistry.getInstance().getItems(ProcessorType.STARTUP);
        tasks.addAll(filterTask);
        tasks.addAll(startupTask);
        return tasks;

    }
}
