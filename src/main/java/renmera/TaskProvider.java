/*
 * Supplies a request's own task list, which ProvidedTaskStrategy uses instead of the registry.
 */
package renmera;

import java.util.List;

/**
 * 提供任务
 */
public interface TaskProvider {

    List<StartupTask> getTasks();

}
