/*
 * Uses the task list from the request's own TaskProvider instead of the registry.
 */
package renmera;

import java.util.Collection;

/**
 * 提供任务的策略
 */
class ProvidedTaskStrategy extends TaskStrategy {

    @Override
    public Collection<StartupTask> collectTasks(RouteContext routeRequest) {
        return routeRequest.getTaskProvider().getTasks();
    }
}
