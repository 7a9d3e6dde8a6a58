/*
 * Runs every registered task type in the registry's own order, with filters and startup tasks
 * mixed.
 */
package renmera;

import java.util.Collection;

/**
 * 混合模式，收集全部组件
 *
 */
class MixTaskStrategy extends TaskStrategy {

    @Override
    public Collection<StartupTask> collectTasks(RouteContext routeRequest) {
        return StartupRegistry.getInstance().getItems(ProcessorType.ALL);
    }
}
